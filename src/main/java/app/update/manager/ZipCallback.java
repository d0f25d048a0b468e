/*
 * Receives the results of the patch APK build started by mergeApk. Success records the assets
 * version, loads the patch and sends message 20; failure reports status 3006.
 */
package app.update.manager;

import lyzt.update.R;

import app.update.UpdateLauncher;
import app.update.UpdateManager;
import app.update.download.BuildListener;
import app.util.AppUtils;
import app.util.Logger;

class ZipCallback implements BuildListener {

    final AssetUpdateEngine owner;

    ZipCallback(AssetUpdateEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess() {
        Logger.logDebug("apk生成完成");
        if (owner.showProgress)
            AppUtils.sendProgress(owner.context, 6, 1, 1, R.string.soft_update_zipapkfinish);
        // This must come before loadPatch, because loadPatch compares the installed version name
        // against this recorded assets version.
        UpdateLauncher.versionInfo.assetsVersion.localVersion = owner.resVersion;
        UpdateLauncher.versionInfo.commitIfReady();
        owner.loadPatch();
        UpdateManager.getInstance().sendEmptyMsg(20);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (owner.showProgress)
            AppUtils.sendProgress(owner.context, 6, progress, total, R.string.soft_update_zipapk);
    }

    @Override
    public void error() {
        AppUtils.sendStatus(3006);
    }
}
