/*
 * Shows a long toast on the owning ApkUpdater's context for message 1 (download link created) or 2
 * (already downloading) and ignores every other code, then returns false so the Handler's own
 * handleMessage also runs.
 */
package app.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ToastMessageCallback implements Handler.Callback {
    final ApkUpdater owner;

    ToastMessageCallback(ApkUpdater updater) {
        this.owner = updater;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Toast.makeText(owner.context, "创建下载链接成功", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(owner.context, "该应用正在下载中,请稍后", Toast.LENGTH_LONG).show();
                break;

        }
        return false;
    }
}
