/*
 * Keeps two version records: localConfig, read from version_folder/LocalConfig.txt in the
 * constructor and written back by writeConfigFile, and remoteConfig, filled on a worker thread
 * from UpdateConfig.versionUrl. The constructor also puts the APK's versionName, versionCode and
 * the asset-unzip state into UpdateConfig. When the handler gets message 2, the compare methods
 * and apkUnzipNeeded weigh the two records; message 3 means the fetch failed and remoteConfig
 * keeps its previous value.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import app.hotupdate.resources.VersionInfo;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.Logger;
import zt.update.keymap.CharMap;

/**
 * 版本检测: loads the server's version JSON (UpdateConfig.versionUrl) into remoteConfig
 * (msg 2 when loaded, 3 when not) and keeps this install's own state in localConfig, saved in
 * version_folder/LocalConfig.txt with the keys of the server JSON.
 */
public class VersionUpdater {

    /**
     * Replaced whole, and only after a reply has been fully parsed.
     */
    public VersionInfo remoteConfig = new VersionInfo();
    public VersionInfo localConfig;
    // 需要下载的补丁总字节数
    public int downloadSize;

    private final Context context;
    private final Handler handler;
    private final File configFile;
    /**
     * True when the config file did not exist at construction; checkInstallation copies it into
     * UpdateConfig.
     */
    private boolean firstStart;
    /**
     * The last thread started by startLoading.
     */
    private Thread loadThread;

    public VersionUpdater(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.configFile = new File(context.getDir("version_folder", Context.MODE_PRIVATE), "LocalConfig.txt");
        UpdateConfig.apkVersionName = AppUtils.getVersionName(context);
        try {
            UpdateConfig.apkVersionCode = String.valueOf(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure apkVersionCode keeps whatever value it had.
            Logger.logException("应用版本号获取失败", e);
        }
        readConfigFile();
    }

    private void readConfigFile() {
        // Tested before anything writes the file, so it tells a first start apart.
        firstStart = !configFile.exists();
        // readJson gives an empty object for a missing or unparseable file, so a first start
        // parses empty JSON.
        JSONObject json = FileUtils.readJson(configFile);
        try {
            localConfig = new VersionInfo(json);
        } catch (JSONException e) {
            Logger.logException("本地配置解析失败", e);
            localConfig = new VersionInfo();
        }
        // 首次启动: 本地dll就是安装包自带的版本
        if (firstStart) {
            // Empty string when the DLLVERSION meta-data is absent.
            localConfig.dllVersion = AppUtils.getMetaDataString(context, "DLLVERSION");
        }
        UpdateConfig.unzippedAssetsVersion = localConfig.assestVersion;
        // optInt gives 0 when "progress" is absent.
        UpdateConfig.unzippedZipCount = json.optInt("progress");
        // With three asset zip paths and progress 2, assetsReady is false even when the versions
        // match.
        UpdateConfig.assetsReady = UpdateConfig.unzippedAssetsVersion.equals(UpdateConfig.apkVersionName)
                && UpdateConfig.unzippedZipCount >= UpdateConfig.assetZipPaths.length;
    }

    /**
     * synchronized serializes calls on this instance; "progress" written here is what
     * readConfigFile reads back.
     */
    public synchronized void writeConfigFile() {
        JSONObject json = new JSONObject();
        try {
            json.put("dllVersion", localConfig.dllVersion);
            json.put("specialResVersion", localConfig.specialResVersion);
            json.put("apkVersion", localConfig.apkVersion);
            json.put("isOriginalAPKUnziped", localConfig.isOriginalApkUnziped);
            json.put("unzipcount", localConfig.unzipCount);
            json.put("assestVersion", UpdateConfig.unzippedAssetsVersion);
            json.put("progress", UpdateConfig.unzippedZipCount);
        } catch (JSONException e) {
            // A failed put still writes the keys added before it.
            Logger.logException("本地配置存储失败", e);
        }
        FileUtils.writeString(json.toString(), configFile);
    }

    /** Fetches the version JSON on a worker thread. */
    public void startLoading() {
        // The previous thread is only interrupted, not joined.
        interruptUpdateThread();
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                loadRemoteConfig();
            }
        }, "VersionUpdater");
        loadThread.start();
    }

    public void interruptUpdateThread() {
        if (loadThread != null) {
            loadThread.interrupt();
        }
    }

    private void loadRemoteConfig() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(UpdateConfig.versionUrl).openConnection();
            // Seven seconds each for connecting and for reading.
            conn.setConnectTimeout(7000);
            conn.setReadTimeout(7000);
            // Any status but 200 becomes an IOException, reported through the catch as message 3.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            // Body lines are joined with '\n' and passed through CharMap.translate before JSON
            // parsing.
            String text = CharMap.translate(FileUtils.readFully(
                    new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))));
            VersionInfo remote = new VersionInfo(new JSONObject(text));
            // 未配置apkVersion时不要求更新安装包
            if (remote.apkVersion.isEmpty()) {
                remote.apkVersion = UpdateConfig.apkVersionName;
            }
            remoteConfig = remote;
            // The translated text is kept as is in serverConfigData.
            UpdateConfig.serverConfigData = text;
            UpdateConfig.apkInfoUrl = remote.newApkUrl;
            if (remote.isOpenAndroidUpdate) {
                // Recomputed only when isOpenAndroidUpdate is set; otherwise downloadSize keeps
                // its earlier value.
                downloadSize = UpdateLauncher.getDownloadSize(remote);
            }
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            Logger.logException("版本信息获取失败:" + UpdateConfig.versionUrl, e);
            handler.sendEmptyMessage(3);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** True when the installed APK must be unpacked (again) before the asset patch. */
    public boolean apkUnzipNeeded() {
        // Example: local unzipCount 1 and remote 2 gives true even when the APK was unpacked
        // before.
        return !localConfig.isOriginalApkUnziped || localConfig.unzipCount < remoteConfig.unzipCount;
    }

    /** firstStart: first start of this install; apkChanged: the APK was replaced since the last start. */
    public void checkInstallation() {
        UpdateConfig.firstStart = firstStart;
        // False on a first start; recorded "1.2.0" against installed "1.3.0" gives -1, so true.
        UpdateConfig.apkChanged = !firstStart
                && AppUtils.compareVersion(localConfig.apkVersion, UpdateConfig.apkVersionName) != 0;
    }

    /** The installed APK's version becomes the recorded one. */
    public void saveApkVersion() {
        localConfig.apkVersion = UpdateConfig.apkVersionName;
        writeConfigFile();
    }

    /** Records how far the asset zips are unpacked (UpdateConfig.unzippedZipCount) for this APK version. */
    public void saveProgress() {
        UpdateConfig.unzippedAssetsVersion = UpdateConfig.apkVersionName;
        // Recomputed here because the progress now belongs to the installed APK version.
        UpdateConfig.assetsReady = UpdateConfig.unzippedZipCount >= UpdateConfig.assetZipPaths.length;
        writeConfigFile();
    }

    /** -1: the server has a newer Assembly-CSharp.dll than this install. */
    public int compareDllVersion() {
        // compareVersion ranks "" below any version, so an empty local dll version against a set
        // server one gives -1.
        return AppUtils.compareVersion(localConfig.dllVersion, remoteConfig.dllVersion);
    }

    /** -1: the special resources the APK carries are older than the server's. */
    public int compareApkSpecialVersion() {
        return AppUtils.compareVersion(AppUtils.getMetaDataString(context, "SPECIALVERSION"),
                remoteConfig.specialResVersion);
    }

    /** -1: this install's special resources are older than the server's. */
    public int compareSpecialVersion() {
        return AppUtils.compareVersion(localConfig.specialResVersion, remoteConfig.specialResVersion);
    }
}
