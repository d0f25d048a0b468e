/*
 * Finishes the native library update once the files are moved: it records the version, loads the
 * libraries from the patch lib path, and sends message 24 when progress is shown.
 */
package app.update.manager;

import java.io.File;

import app.hotupdate.resources.ResourcePaths;
import app.update.UpdateConfig;
import app.update.UpdateLauncher;
import app.update.UpdateManager;
import app.update.download.MoveCallback;
import app.util.AppUtils;
import app.util.Logger;

class SoMoveCallback implements MoveCallback {
    final SoEngine owner;
    final String soVersion;

    SoMoveCallback(SoEngine owner, String soVersion) {
        this.owner = owner;
        this.soVersion = soVersion;
    }

    @Override
    public void onMoved(File target) {
        Logger.logDebug("So移动完成，准备加载");
        // The version is recorded and commitIfReady is called before loadSo runs, so they happen
        // whether or not loading succeeds.
        UpdateLauncher.versionInfo.libSoVersion.localVersion = soVersion;
        UpdateLauncher.versionInfo.commitIfReady();
        owner.loadSo(ResourcePaths.getAssetPatchLibPath(owner.context,
                UpdateConfig.cpuAbi));
        // Message 24 is sent only when progress display is on.
        if (owner.showProgress)
            UpdateManager.getInstance().sendEmptyMsg(
                    24);
    }

    @Override
    public void onError(Exception e) {
        AppUtils.sendStatus(5004);
    }
}
