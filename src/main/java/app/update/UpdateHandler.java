/*
 * Handler on the looper of the thread that constructs it; for message 1 it pushes the downloader's
 * progress to UpdateView and ignores other codes.
 */
package app.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    UpdateHandler(ResourceDownloader downloader) {
        super();
        this.downloader=downloader;
    }
    final ResourceDownloader downloader;
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            UpdateView.getInstance().setProgress(downloader.progress);
        }
    }
}
