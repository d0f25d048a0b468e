/*
 * Receives the results of extracting the three archives from the installed APK. Success marks the
 * APK as unzipped in the local config, saves it and sends message 22. Failure and missing input
 * send message 23.
 */
package app.update.manager;

import lyzt.update.R;

import app.hotupdate.resources.ResourcePaths;
import app.update.UpdateManager;
import app.update.download.ExtractListener;
import app.util.AppUtils;
import app.util.Logger;

class UnzipCallback implements ExtractListener {

    final AssetUpdateEngine owner;
    final boolean showProgress;

    UnzipCallback(AssetUpdateEngine owner, boolean showProgress) {
        this.owner = owner;
        this.showProgress = showProgress;
    }

    @Override
    public void onFinish() {
        Logger.logDebug("UNZIPAPK完成原始apk的解压到:" + ResourcePaths.getOriginalResFolder(owner.context));
        // The config is updated and written before message 22 goes out, so the flag and the
        // unzipCount copied from the remote config are saved first.
        UpdateManager.getInstance().task.localConfig.isOriginalApkUnziped = true;
        UpdateManager.getInstance().task.localConfig.unzipCount = UpdateManager.getInstance().task.remoteConfig.unzipCount;
        UpdateManager.getInstance().task.writeConfigFile();
        UpdateManager.getInstance().sendEmptyMsg(22);
        if (showProgress)
            AppUtils.sendProgress(owner.context, 5, 1, 1, R.string.soft_update_unzipapkfinish);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (showProgress)
            AppUtils.sendProgress(owner.context, 5, progress, total, R.string.soft_update_unzipapk);
    }

    @Override
    public void onError(Exception e) {
        AppUtils.sendStatus(2001);
        // Both failure paths send message 23, but only this one also reports status 2001.
        UpdateManager.getInstance().sendEmptyMsg(23);
    }

    @Override
    public void onNoInput() {
        UpdateManager.getInstance().sendEmptyMsg(23);
    }

}
