/*
 * Receives the results of the dex archive download that DexEngine.downloadDex starts. It turns
 * them into progress reports and status codes, and on success records the dex version and sends
 * message 26.
 */
package app.update.manager;

import lyzt.update.R;

import app.update.UpdateLauncher;
import app.update.UpdateManager;
import app.update.download.DownloadListener;
import app.util.AppUtils;
import app.util.Logger;

class DexDownloadCallback implements DownloadListener {

    final DexEngine owner;
    final boolean showProgress;
    /**
     * Captured when the download starts, so success records exactly the version that was
     * requested.
     */
    final String dexVersion;

    DexDownloadCallback(DexEngine owner, boolean showProgress, String dexVersion) {
        this.owner = owner;
        this.showProgress = showProgress;
        this.dexVersion = dexVersion;
    }

    @Override
    public void onSuccess() {
        Logger.logDebug("Dex资源下载完成");
        AppUtils
                .sendProgress(owner.context,
                        3, 1, 1, R.string.soft_update_dex);
        // The version is recorded only here, after a successful unpack. A failed download leaves
        // the old local version, so a later downloadDex call passes the version check again.
        UpdateLauncher.versionInfo.dexVersion.localVersion = dexVersion;
        UpdateLauncher.versionInfo.commitIfReady();
        UpdateManager.getInstance().sendEmptyMsg(
                26);
    }

    @Override
    public void onHttpError(int status) {
        // The HTTP status is offset into the 4001000 range; for example, 404 becomes 4001404.
        AppUtils.sendStatus(status + 4001000);
    }

    @Override
    public void onProgress(int progress, int total) {
        if (showProgress) {
            AppUtils.sendProgress(owner.context,
                    3, progress, total,
                    R.string.soft_update_dex);
        }
    }

    @Override
    public void onError(Exception e) {
        AppUtils.sendStatus(4002);
    }


    @Override
    public void onUnzipError(Exception e) {
        AppUtils.sendStatus(4003);
    }
}
