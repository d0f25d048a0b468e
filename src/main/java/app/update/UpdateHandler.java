package app.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    UpdateHandler(ResourceDownloader that) {
        super();
        this.that=that;
    }
    final ResourceDownloader that;
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            UpdateView.getInstance().setProgress(that.progress);
        }
    }
};
