/*
 * Handles the native library download for SoEngine. Success passes the owner's soVersion on to
 * moveSo, and each failure reports a status code.
 */
package app.update.manager;

import lyzt.update.R;

import app.update.download.DownloadListener;
import app.util.AppUtils;
import app.util.Logger;

class SoDownloadCallback implements DownloadListener {

    final SoEngine owner;

    SoDownloadCallback(SoEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        Logger.logDebug("So文件下载完成,准备移动至对应目录");
        if (owner.showProgress)
            AppUtils.sendProgress(owner.context,
                    1, 1, 1, R.string.soft_update_libso);
        // soVersion was set in startSo; moveSo hands it to SoMoveCallback, which records it once
        // the move finishes.
        owner.moveSo(owner.soVersion);
    }

    @Override
    public void onHttpError(int status) {
        // For example, HTTP 404 becomes status 5001404.
        AppUtils.sendStatus(status + 5001000);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (owner.showProgress) {
            AppUtils.sendProgress(owner.context,
                    1, progress, total,
                    R.string.soft_update_libso);
        }
    }

    @Override
    public void onError(Exception e) {
        AppUtils.sendStatus(5002);
    }


    @Override
    public void onUnzipError(Exception e) {
        AppUtils.sendStatus(5003);
    }
}
