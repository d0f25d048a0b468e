/*
 * Downloads a native library archive for UpdateConfig.cpuAbi, moves the files into the patch lib
 * path and loads them. Control runs from startSo to checkSo and downloadSo, then through
 * SoDownloadCallback to moveSo, and then through SoMoveCallback to loadSo. The download target and
 * the move source are the same ABI-specific folder, so those steps must run in that order.
 */
package app.update.manager;

import android.content.Context;

import java.io.File;
import java.util.List;

import app.hotupdate.resources.ResourcePaths;
import app.update.UpdateConfig;
import app.update.UpdateLauncher;
import app.update.UpdateView;
import app.update.download.FileMover;
import app.update.download.ThreadRegistry;
import app.update.download.UrlUnzipper;
import app.update.loader.SoLoader;
import zt.update.manager.registry.ServiceRegistry;
import app.util.AppUtils;
import app.util.Logger;

public class SoEngine extends ServiceRegistry {


    /**
     * Read by SoDownloadCallback and SoMoveCallback; each startSo call replaces it.
     */
    boolean showProgress = false;

    public String downloadUrl;
    public String soVersion;

    public void initContext(Context context) {
        this.context = context;
        Logger.logDebug("SoEngine");
    }

    /**
     * Moves from the original resource lib folder to the patch lib path for the same ABI on a
     * registered thread, and returns early once ThreadRegistry.stopped is set.
     */
    void moveSo(String version) {
        if (ThreadRegistry.stopped)
            return;
        Logger.logDebug("移动So文件，从" + ResourcePaths.getOriginalResLibFolder(context, UpdateConfig.cpuAbi)
                + "移动至" + ResourcePaths.getAssetPatchLibPath(context, UpdateConfig.cpuAbi));
        final File fileDir = new File(ResourcePaths.getOriginalResLibFolder(context, UpdateConfig.cpuAbi));
        File patchLibDir = new File(ResourcePaths.getAssetPatchLibPath(context, UpdateConfig.cpuAbi));
        FileMover mover = new FileMover(fileDir, patchLibDir, new SoMoveCallback(SoEngine.this, version));
        ThreadRegistry.register(mover);
        mover.start();
    }

    public void startSo(String jniLibDownloadUrl, String soVersion, boolean showProgress) {
        this.downloadUrl = jniLibDownloadUrl;
        this.soVersion = soVersion;
        this.showProgress = showProgress;
        checkSo();
    }

    /**
     * Unpacks into the folder that moveSo later uses as its source.
     */
    void downloadSo(List<String> apkVersions) {
        final String resFolder = ResourcePaths.getOriginalResLibFolder(context, UpdateConfig.cpuAbi);
        if (showProgress)
            UpdateView.getInstance().showLoadingWnd();
        Thread ziper = new UrlUnzipper(downloadUrl, resFolder, new SoDownloadCallback(SoEngine.this));
        ThreadRegistry.register(ziper);
        ziper.start();
    }

    /**
     * Downloads only when compareVersion of the local so version against soVersion returns -1.
     */
    public void checkSo() {
        if (AppUtils.compareVersion(UpdateLauncher.versionInfo.libSoVersion.localVersion, soVersion) != -1) {
            return;
        }
        downloadSo(null);
    }

    /**
     * Loads only when compareVersion of the installed version name against the recorded so version
     * returns -1. Any Throwable is logged and not rethrown.
     */
    public void loadSo(String libFolder) {
        if (AppUtils.compareVersion(AppUtils.getVersionName(context), UpdateLauncher.versionInfo.libSoVersion.localVersion) == -1) {
            Logger.logDebug("加载SoPatcher,路径：" + libFolder);
            try {
                SoLoader.loadSoLibraries(context, libFolder);
            } catch (Throwable throwable) {
                Logger.logException("加载So异常", throwable);
            }
        }
    }
}
