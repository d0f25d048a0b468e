/*
 * Handles the resource archive download for AssetUpdateEngine. Success hands control to mergeApk,
 * and each failure reports its own status code.
 */
package app.update.manager;

import lyzt.update.R;

import app.update.download.DownloadListener;
import app.util.AppUtils;
import app.util.Logger;

class ResCallback implements DownloadListener {

    final AssetUpdateEngine owner;

    ResCallback(AssetUpdateEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        Logger.logDebug("unZip  HotRes.zip下载并解压完毕");
        if (owner.showProgress)
            AppUtils.sendProgress(owner.context, 4, 1, 1, R.string.soft_update_res);
        // The next step in the chain; it packs the folder this download just filled.
        owner.mergeApk();

    }

    @Override
    public void onHttpError(int status) {
        // For example, HTTP 500 becomes status 3003500.
        AppUtils.sendStatus(status + 3003000);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (owner.showProgress)
            AppUtils.sendProgress(owner.context, 4, progress, total, R.string.soft_update_res);
    }

    @Override
    public void onError(Exception e) {
        AppUtils.sendStatus(3004);
    }

    @Override
    public void onUnzipError(Exception e) {
        AppUtils.sendStatus(3005);
    }

}
