/*
 * Downloads a resource archive, unpacks it, builds a patch APK from the unpacked folder and loads
 * that APK as app resources. A separate path extracts three named archives from the installed APK.
 * startUpdate stores the URL, version and progress flag, then checkAndDownload checks the version
 * and clears the bin folder. downloadRes then starts a UrlUnzipper whose ResCallback calls
 * mergeApk, and ZipCallback finishes by recording the version and calling loadPatch. Each worker
 * thread is registered with ThreadRegistry, and downloadRes, unzipOriginalApk and mergeApk return
 * early once ThreadRegistry.stopped is set.
 */
package app.update.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import app.hotupdate.resources.ResourcePaths;
import app.update.UpdateLauncher;
import app.update.UpdateManager;
import app.update.UpdateView;
import app.update.download.ApkBuilder;
import app.update.download.ThreadRegistry;
import app.update.download.UrlUnzipper;
import app.update.download.ZipExtractor;
import zt.update.loader.ResLoader;
import zt.update.manager.registry.ServiceRegistry;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.Logger;

public class AssetUpdateEngine extends ServiceRegistry {


    /**
     * Read by ResCallback and ZipCallback to decide whether progress is reported; each startUpdate
     * call replaces it.
     */
    boolean showProgress = false;
    public String downloadUrl;
    /**
     * Kept on the engine so ZipCallback can record it as the local assets version once the APK
     * build succeeds.
     */
    public String resVersion;

    public void initContext(Context context) {
        this.context = context;
        Logger.logDebug("AssestEngine");
    }

    public void startUpdate(String resUrl, String resVersion, boolean showProgress) {
        this.downloadUrl = resUrl;
        this.resVersion = resVersion;
        this.showProgress = showProgress;
        checkAndDownload();
    }

    /**
     * Unpacks the download into the original resource folder, the same folder mergeApk later
     * packs.
     */
    void downloadRes(List<String> apkVersions) {
        if (ThreadRegistry.stopped)
            return;
        final String resFolder = ResourcePaths.getOriginalResFolder(context);
        if (showProgress)
            UpdateView.getInstance().showLoadingWnd();
        Thread ziper = new UrlUnzipper(downloadUrl, resFolder, new ResCallback(AssetUpdateEngine.this));
        ThreadRegistry.register(ziper);
        ziper.start();
    }

    /**
     * When no APK unzip is needed or UpdateLauncher.apkSourceDir is null, message 22 is sent at
     * once, the same message UnzipCallback sends on success, so the flow continues either way.
     */
    public void unzipOriginalApk(final boolean showProgress) {
        if (!UpdateManager.getInstance().task.apkUnzipNeeded()) {
            UpdateManager.getInstance().sendEmptyMsg(22);
            return;
        }
        Logger.logDebug("UNZIPAPK进行解压原始资源APK");
        try {
            final String apkSourceDir = UpdateLauncher.apkSourceDir;
            if (apkSourceDir == null) {
                UpdateManager.getInstance().sendEmptyMsg(22);
                return;
            }
            if (ThreadRegistry.stopped)
                return;
            if (showProgress)
                UpdateView.getInstance().showLoadingWnd();
            File apkFile = new File(apkSourceDir);
            // If the APK file cannot be opened, the catch below reports status 2002 and no message
            // is sent.
            FileInputStream inputStream = new FileInputStream(apkFile);
            final String resFolder = ResourcePaths.getOriginalResFolder(context);
            ZipExtractor extractor = new ZipExtractor(inputStream, resFolder, new UnzipCallback(AssetUpdateEngine.this, showProgress));
            List<String> names = new ArrayList();
            names.add("First.zip");
            names.add("Second.zip");
            names.add("SpecialRes.zip");
            extractor.setFileNames(names);
            ThreadRegistry.register(extractor);
            extractor.start();
        } catch (FileNotFoundException e) {
            AppUtils.sendStatus(2002);
            Logger.logException("完成原始apk未找到", e);
        }
    }

    /**
     * Continues only when compareVersion of the local assets version against resVersion returns
     * -1; any other result ends here. The bin folder is deleted first, so the download starts from
     * an emptied folder.
     */
    public void checkAndDownload() {
        if (AppUtils.compareVersion(UpdateLauncher.versionInfo.assetsVersion.localVersion, resVersion) != -1) {
            return;
        }
        File resFolder = new File(ResourcePaths.getOriginalResBinFolder(context));
        FileUtils.deleteFile(resFolder, true);
        downloadRes(null);
    }

    /**
     * Called by ResCallback after the download is unpacked; packs the original resource folder
     * into the file at getAssetPatchApkPath.
     */
    void mergeApk() {
        if (ThreadRegistry.stopped)
            return;
        Logger.logDebug("开始合并生成APK");
        final File resFolder = new File(ResourcePaths.getOriginalResFolder(context));
        Thread builder = new ApkBuilder(resFolder, ResourcePaths.getAssetPatchApkPath(context), new ZipCallback(AssetUpdateEngine.this));
        ThreadRegistry.register(builder);
        builder.start();
    }

    /**
     * Loads only when compareVersion of the installed version name against the recorded assets
     * version returns -1 and the patch APK exists. Any Throwable from either loadRes call is
     * logged and not rethrown.
     */
    public void loadPatch() {
        Logger.logDebug("加载AssestPatcher");
        if (AppUtils.compareVersion(AppUtils.getVersionName(context), UpdateLauncher.versionInfo.assetsVersion.localVersion) == -1) {
            final File apkFile = new File(ResourcePaths.getAssetPatchApkPath(context));
            if (apkFile.exists()) {
                try {
                    ResLoader.loadRes(context);
                    ResLoader.loadRes(context, apkFile.getAbsolutePath());
                } catch (Throwable e) {
                    Logger.logError(e.getMessage());
                }
            }
        }
    }


}
