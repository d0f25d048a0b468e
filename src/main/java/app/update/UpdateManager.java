/*
 * Runs the startup update sequence for a splash activity through a shared singleton. start sets up
 * the screen, views and message handler and begins the version download, and StateMessageCallback
 * feeds worker results back through that handler. advance is called after each result and checks a
 * fixed chain of gates: version loaded, splash done, apk version, download size, original apk
 * unzipped, all parts updated, resources loaded, restart and DLL version. It returns at the first
 * gate not met, and each later message resumes the chain. The last step saves the config and
 * switches to targetClass, starting asset extraction on the way.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import lyzt.update.R;

import app.hotupdate.resources.ResourceIds;
import app.hotupdate.resources.VersionInfo;
import zt.update.keymap.CharMap;
import app.update.manager.AssetUpdateEngine;
import zt.update.manager.registry.ServiceRegistry;
import app.update.marker.UpdateMarker;
import app.util.AppUtils;
import app.util.FileUtils;
import app.util.Logger;

public class UpdateManager {

    private static UpdateManager instance;
    /**
     * advance only prompts or launches while this is splashFinish; gotoMain sends the next start
     * call down the isGotoMain shortcut.
     */
    public UpdateConfig.SplashStage stage = UpdateConfig.SplashStage.first;


    public VersionUpdater task;
    public ResourceUpdater resPatcher;
    public ApkUpdater apkUpdater;
    public ResourceExtractor extractor;
    public UpdateConfig.UpdateStep status;
    public boolean versionLoaded = false;
    public boolean resLoaded = false;
    /**
     * Failed attempts of the current step; canRetry allows a retry while it is below 2, and
     * resetRetry clears it between steps.
     */
    int retryCount;

    boolean updateStarted = false;
    /**
     * Makes sure advance starts the original apk unzip only once per manager.
     */
    boolean assetEngineStarted = false;
    boolean pendingExit = false;
    public int logoFadeMs = 3000;

    private Context context;
    Class<?> targetClass;
    private Handler handler;
    public ResourceDownloader loader;

    /**
     * Set by checkRestart when the restart tip is shown; advance then stops before the DLL step.
     */
    private boolean restartPending = false;


    /**
     * With both strings empty, decorateUrl returns its input unchanged.
     */
    private String urlPrefix = "";
    private String urlSuffix = "";


    public static UpdateManager getInstance() {

        if (instance == null) {

            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 跳转到游戏
     */
    final void gotoMainActivity() {
        // Asset extraction starts here so it runs while the main activity loads; startExtractor
        // creates the extractor only once.
        startExtractor();

        UpdateView.getInstance().resetViews();
        // Marks the flow as done, so a later start call takes the isGotoMain shortcut instead of
        // building the views again.
        stage = UpdateConfig.SplashStage.gotoMain;
        Intent intent = new Intent(context, targetClass);
        context.startActivity(intent);
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.normal);

    }

    private void releaseDownload() {

        // Does nothing before the splash ends or without a remote config, and checks for an apk
        // update only when the remote config enables it.
        if (!UpdateConfig.splashFinished) {

            return;
        }


        if (task != null && task.remoteConfig != null) {
            VersionInfo info = this.task.remoteConfig;
            if (info.isOpenAndroidUpdate) {
                UpdateLauncher.checkUpdate(this.task.remoteConfig);
            }
        }
    }

    final void startDllLoad() {
        // The DLL step starts with a fresh retry count, and the version worker is interrupted. An
        // existing downloader is reused, so a retry after failure goes through the same object.
        resetRetry();
        task.interruptUpdateThread();
        UpdateView.getInstance().showUpdating();
        if (loader == null) {
            loader = new ResourceDownloader(context, handler);
        }

        String url = task.remoteConfig.assemblyCSharpUrl;

        loader.download(url);
    }

    /**
     * 资源包下载失败后，重试
     */
    final boolean canRetry() {
        // Counts of 0 and 1 allow a retry, which gives two retries per step. At 2, the first
        // splash stage fails silently. Later stages show a network dialog for download or move
        // failures and an IO dialog for anything else.
        if (retryCount < 2) return true;
        if (stage == UpdateConfig.SplashStage.first) return false;
        if (status == UpdateConfig.UpdateStep.LoadVersionFailed ||
                status == UpdateConfig.UpdateStep.LoadDLLFailed ||
                status == UpdateConfig.UpdateStep.MoveResFailed ||
                status == UpdateConfig.UpdateStep.DownResFailed) {
            UpdateView.getInstance().showNetworkErrorDialog();
        } else {
            UpdateView.getInstance().showIoErrorDialog();
        }
        return false;
    }

    private void checkRestart() {
        Logger.logDebug("更新完毕，是否需要重启：" + UpdateConfig.updateNeeded);
        if (UpdateConfig.updateNeeded) {
            // The flag is cleared before the tip is shown so the tip appears once; restartPending
            // then blocks advance.
            UpdateConfig.updateNeeded = false;
            restartPending = true;
            UpdateView.getInstance().showRestartTip(UpdateConfig.restartAfterUpdate == 1);
        }
    }


    public String decorateUrl(String url) {
        StringBuilder sb = new StringBuilder();
        sb.append(urlPrefix);
        sb.append(url);
        sb.append(urlSuffix);
        return sb.toString();
    }

    public void advance() {

        // Each gate returns early, and the message that finishes the missing step calls advance
        // again.
        if (!versionLoaded) {
            return;
        }

        if (!UpdateConfig.splashFinished) {

            return;
        }

        //版本都不一致时，提示更新安装包
        if (AppUtils.compareVersion(UpdateConfig.apkVersionCode, task.remoteConfig.apkVersion) != 0 &&
                AppUtils.compareVersion(UpdateConfig.apkVersionName, task.remoteConfig.apkVersion) != 0) {
            if (this.stage == UpdateConfig.SplashStage.splashFinish) {
                apkUpdater = new ApkUpdater(context);
                apkUpdater.promptUpdate(task.remoteConfig.apkVersion);
            }
            return;
        }

        //apk本身，检测更新

        if (task.downloadSize > 0 &&
                task.remoteConfig != null && task.remoteConfig.isOpenAndroidUpdate) {
            float mb = FileUtils.bytesToMb(task.downloadSize);
            // The size is checked once, because downloadSize is cleared first. Tiny sizes count as
            // 0.01 MB, so 0.004 becomes 0.01. Only sizes above sizePromptMb stop the flow for the
            // size prompt.
            task.downloadSize = 0;
            if (mb <= 0.01f) mb = 0.01f;
            if (mb > UpdateConfig.sizePromptMb) {
                UpdateView.getInstance().showDllSize(mb);
                return;
            }
        }

        //解压原始apk
        if (!assetEngineStarted) {
            // The flag is set before the call, so later advance calls do not start the engine
            // again.
            assetEngineStarted = true;
            AssetUpdateEngine engine = ServiceRegistry.getInstance(AssetUpdateEngine.class);
            engine.unzipOriginalApk(task.remoteConfig.updateEnabled);
        }


        Logger.logDebug("CheckProcess  realSourceDirUnzip:::" + UpdateConfig.originalApkUnzipped);
        //apk本身，解压过了吗
        if (!UpdateConfig.originalApkUnzipped) {
            return;
        }

        //检测更新完毕，启动patch
        Logger.logDebug("CheckProcess  androidPatherCheck");

        releaseDownload();

        if (!UpdateLauncher.allPartsUpdated()) {
            return;
        }

        //启动patch
        startPatch();

        // resLoaded becomes true only when message 14 is handled, either posted by startPatch
        // directly or after asset extraction.
        if (!resLoaded) {
            return;
        }

        if (!resPatcher.started) {
            resPatcher.beginUpdate();
        }

        if (!resLoaded) {
            return;
        }

        checkRestart();

        if (restartPending) {
            return;
        }

        // When needDllUpdate holds, the local DLL version is taken from the DLLVERSION manifest
        // meta-data.
        if (needDllUpdate()) {
            this.task.localConfig.dllVersion = AppUtils.getMetaDataString(context, "DLLVERSION");
        }

        if (this.stage == UpdateConfig.SplashStage.splashFinish) {

            // A result of -1 means the remote DLL is newer. It is downloaded at once or after the
            // user confirms a tip; otherwise the config is saved and the game starts.
            if (this.task.compareDllVersion() == -1) {
                if (UpdateConfig.directDownloadDll) {
                    startDllLoad();
                } else {
                    UpdateView.getInstance().showUpdateTip();
                }
            } else {
                this.task.writeConfigFile();
                gotoMainActivity();
            }
        }
    }

    public void sendEmptyMsg(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Order matters: context is stored before setFullscreen and isGotoMain use it, and the handler
     * must exist before the views are bound and VersionUpdater is created with it.
     */
    public void start(Context context, Class<?> target, String url, boolean isUpdate) {

        this.context = context;
        this.targetClass = target;

        setFullscreen();

        CharMap.initialize();

        UpdateConfig.packageName = context.getPackageName();

        //如果即将进入游戏，则直接跳转，无需下次检测
        if (isGotoMain()) {
            // After an earlier jump to the main activity, isGotoMain has already swapped the
            // layout and scheduled UpdateRunnable, so the update is not run again.
            return;
        }

        ((Activity) context).setContentView(ResourceIds.getResourceId(context, "downloaddll",
                ResourceIds.ResourceType.layout));


        initHandler();

        //画面关联，开启监听
        UpdateView.getInstance().bindViews(context, handler);
        UpdateView.getInstance().initViews();


        //初始化检测地址
        //强制更新则直接使用老地址
        if (UpdateConfig.forceUpdate || isUpdate) {
            // Forced updates and isUpdate use the url as given; otherwise the prefix and suffix
            // are added.
            UpdateConfig.versionUrl = url;
        } else {
            UpdateConfig.versionUrl = decorateUrl(url);
        }


        UpdateConfig.versionUrl = CharMap.translate(UpdateConfig.versionUrl);

        // When CharMap.translate yields null there is no usable url, so showNoExitDialog is called
        // and no version check starts.
        if (UpdateConfig.versionUrl == null) {
            UpdateView.getInstance().showNoExitDialog();
            return;
        }
        //初始化版本检测状态
        task = new VersionUpdater(context, handler);
        //开始下载检测文件
        task.startLoading();

    }

    public void sendMessage(Message message) {
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    public void init(final UpdateMarker marker) {
        // Each call replaces handler with a new one that dispatches to StateMessageCallback on the
        // calling thread's looper.
        handler = new Handler(new StateMessageCallback(this));
    }

    public void resetRetry() {
        this.retryCount = 0;
    }

    public void initHandler() {
        init(new OwnerBoundListener(this));
    }

    public void writeConfigFile() {
        task.writeConfigFile();
    }


    /**
     * 开启asset解压
     */
    void startExtractor() {
        // Goes through the singleton, so only one extractor is ever created and started.
        if (getInstance().extractor == null) {
            getInstance().extractor = new ResourceExtractor(context);
            getInstance().extractor.nextResource();
        }
    }

    public boolean isGotoMain() {
        try {
            if (this.stage == UpdateConfig.SplashStage.gotoMain) {
                Activity activity = (Activity) context;
                int id = context.getResources().getIdentifier("black", "layout",
                        context.getPackageName());
                activity.setContentView(id);
                // The black layout is shown and UpdateRunnable runs 500 ms later. Any exception,
                // such as a context that is not an Activity, makes this return false.
                new Handler().postDelayed(new UpdateRunnable(this), 500);
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    public boolean needDllUpdate() {
        // On first start this is true unless the remote DLL is newer (compare != -1). On later
        // starts it is true only when the apk changed and the versions are equal (compare == 0).
        return (UpdateConfig.firstStart && task.compareDllVersion() != -1) ||
                (!UpdateConfig.firstStart && (UpdateConfig.apkChanged) &&
                        task.compareDllVersion() == 0);
    }

    public boolean hasNewVersion() {
        return (UpdateConfig.firstStart && task.compareApkSpecialVersion() != -1) ||
                (!UpdateConfig.firstStart && (UpdateConfig.apkChanged) &&
                        task.compareApkSpecialVersion() != -1);
    }

    /**
     * 通过asset中的资源启动仓库更新
     */
    public void startPatch() {

        if (resPatcher == null) {
            task.checkInstallation();
            resPatcher = new ResourceUpdater(context, handler);

            // Assets are extracted and the apk version saved on first start or after an apk
            // change. Otherwise message 14 is posted at once, marking the resources as moved.
            if (UpdateConfig.firstStart || (!UpdateConfig.firstStart && (UpdateConfig.apkChanged))) {
                resPatcher.startAssetExtract();
                task.saveApkVersion();
            } else {
                handler.sendEmptyMessage(14);
            }
        }
    }

    public void unregisterDownloadReceiver() {
        if (apkUpdater != null)
            apkUpdater.unregisterDownloadReceiver();
    }

    public void setFullscreen() {
        // Keeps the screen on and hides the status and navigation bars in sticky immersive mode;
        // errors such as a non-Activity context are ignored.
        try {
            ((Activity) this.context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            ((Activity) this.context).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            // Set the content to appear under the system bars
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            // Hide the status bar.
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            // Hide the navigation bar.
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {

        }

    }


}
