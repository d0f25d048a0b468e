/*
 * Downloads dex archives into the patch directory and loads the dex files found there. downloadDex
 * validates its inputs, checks the version and starts a UrlUnzipper with DexDownloadCallback,
 * which records the new version. loadDex reads the same folder from getPatchDir, so a later
 * loadDex finds what the download unpacked.
 */
package app.update.manager;

import android.content.Context;

import java.io.File;

import app.hotupdate.resources.ResourcePaths;
import app.update.UpdateLauncher;
import app.update.UpdateView;
import app.update.loader.DexLoader;
import zt.update.manager.registry.ServiceRegistry;
import app.update.download.ThreadRegistry;
import app.update.download.UrlUnzipper;
import app.util.AppUtils;
import app.util.Logger;

public class DexEngine extends ServiceRegistry {


    /**
     * Loads each file whose absolute path ends with "dex", with no dot required. A missing folder
     * loads nothing.
     */
    private void loadLocalDex(String dexZipFolder) {
        File file = new File(dexZipFolder);
        Logger.logDebug("开始遍历加载本地dex目录:" + file.getPath());
        if (file.exists()) {
            for (File item : file.listFiles()) {
                if (item.getAbsolutePath().endsWith("dex")) {
                    Logger.logDebug("加载本地dex:" + item);
                    DexLoader.loadDex(context, item);
                }
            }
        }
    }

    public void initContext(Context context) {
        this.context = context;
    }

    public void downloadDex(String dexUrl, String dexVersion, boolean showProgress) {
        // A null context or a null or empty URL or version returns silently, with no status or
        // message.
        if (context == null || dexUrl == null || dexUrl.isEmpty() || dexVersion == null || dexVersion.isEmpty())
            return;
        // Proceeds only when compareVersion of the local dex version against dexVersion returns
        // -1.
        if (AppUtils.compareVersion(UpdateLauncher.versionInfo.dexVersion.localVersion, dexVersion) != -1) {
            return;
        }
        if (ThreadRegistry.stopped)
            return;
        if (showProgress)
            UpdateView.getInstance().showLoadingWnd();
        final String dexZipFolder = ResourcePaths.getPatchDir(context);
        Thread unzipper = new UrlUnzipper(dexUrl, dexZipFolder, new DexDownloadCallback(DexEngine.this, showProgress, dexVersion));
        ThreadRegistry.register(unzipper);
        unzipper.start();
    }

    /**
     * Loads only when compareVersion of the installed version name against the recorded dex
     * version returns -1.
     */
    public void loadDex() {
        if (AppUtils.compareVersion(AppUtils.getVersionName(context), UpdateLauncher.versionInfo.dexVersion.localVersion) == -1) {
            final String dexZipFolder = ResourcePaths.getPatchDir(context);
            loadLocalDex(dexZipFolder);
        }
    }
}
