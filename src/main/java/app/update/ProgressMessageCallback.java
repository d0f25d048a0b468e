/*
 * Updates the ApkUpdater's download screen from DownloadManager status codes posted as message
 * what values. A running status refreshes the progress dialog and shows it, success closes it, and
 * failure starts a new version check thread.
 */
package app.update;

import android.app.DownloadManager;
import android.os.Handler;
import android.os.Message;

class ProgressMessageCallback implements Handler.Callback {
    final ApkUpdater owner;

    ProgressMessageCallback(ApkUpdater updater) {
        this.owner = updater;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case DownloadManager.STATUS_RUNNING:
                owner.progressBar.setProgress((int) owner.progress);
                // Rounds to two decimals: progress 42.567 gives round(4256.7) = 4257, which is
                // shown as 42.57%.
                float percent = Math.round(owner.progress * 100) / 100f;
                owner.progressText.setText(percent + "%");
                if (!owner.progressDialog.isShowing()) owner.progressDialog.show();
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                if (owner.progressDialog.isShowing()) owner.progressDialog.dismiss();
                break;
            case DownloadManager.STATUS_FAILED://线程检测版本
                // The old checker is interrupted before its replacement starts, so
                // versionCheckThread only ever refers to the newest one.
                if (owner.versionCheckThread != null) owner.versionCheckThread.interrupt();
                owner.versionCheckThread = owner.new VersionCheckThread();
                owner.versionCheckThread.start();
                break;
        }
        return false;
    }
}
