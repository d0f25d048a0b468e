/*
 * Starts the hot-update flow and compares remote version info with local. init() must run first.
 * It records the host Application, sets the CPU ABI and builds the VersionManager that the other
 * methods read. Then it loads patched dex, re-initialises the update engines by reflection,
 * instantiates the real Application class by name and attaches the host as its base context.
 * checkUpdate() hands each outdated part (dex, so, assets) to its engine. getDownloadSize() sums
 * the remote sizes of the outdated parts, including the special resource package.
 */
package app.update;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import app.hotupdate.resources.VersionInfo;
import app.update.manager.AssetUpdateEngine;
import app.update.manager.DexEngine;
import app.update.manager.SoEngine;
import zt.update.manager.registry.ServiceRegistry;
import app.update.version.VersionManager;
import app.util.AppUtils;
import app.util.Logger;

/**
 * 热更新逻辑启动类, 负责构建热更新整体流程, 检查新版本信息
 **/
public class UpdateLauncher {

    // 更新资源时, 真实Application
    private static Application realApplication;
    private static ContextWrapper realAppWrapper;
    private static Context appContext;
    private static String realAppClassName;


    /**
     * reinitEngine loads this class by name and casts it to ZTEngineHelper, so it must name that
     * class or a subclass.
     */
    private static String helperClassName = "app.update.ZTEngineHelper";

    public static String apkSourceDir;

    //热更新版本信息管理
    public static VersionManager versionInfo;

    /**
     *  计算下载所有文件的大小
     **/
    public static int getDownloadSize(VersionInfo newVersion){
        // A part counts only when its local version compares as older (-1); a part whose size
        // request fails adds 0 after logging. For example, local dex 1.0.0 against remote 1.0.1 of
        // 2,000,000 bytes, with everything else current, gives 2,000,000.
        int downloadSize = 0;
        // versionInfo must already be set by init, because the comparisons below dereference it.
        if (newVersion==null) return 0;

        //计算dex
        if(AppUtils.compareVersion(versionInfo.dexVersion.newVersion,newVersion.dexVersion) ==-1){
            try {
                downloadSize += contentLength(newVersion.hotDexUrl);
            } catch (IOException e) {
                Logger.logException("dexSize获取异常",e);
            }
        };

        //计算so
        if(AppUtils.compareVersion(versionInfo.libSoVersion.newVersion,newVersion.libVersion) ==-1){
            try {
                downloadSize += contentLength(newVersion.hotLibUrl);
            } catch (IOException e) {
                Logger.logException("SoSize获取异常",e);
            }
        };

        //计算res
        if(AppUtils.compareVersion(versionInfo.assetsVersion.newVersion,newVersion.androidAssetVersion) ==-1){
            try {
                downloadSize += contentLength(newVersion.hotResUrl);
            } catch (IOException e) {
                Logger.logException("hotres Size获取异常",e);
            }
        };

        //计算 特殊资源文件
        if (UpdateManager.getInstance().task.compareSpecialVersion() == -1){
            try {
                downloadSize += contentLength(UpdateManager.getInstance().task.remoteConfig.specialResUrl);
            } catch (IOException e) {
                Logger.logException("specialres Size获取异常",e);
            }
        }


        return downloadSize;
    }

    /** The size a GET of the address would bring, as its Content-Length; 0 when none is given. */
    private static int contentLength(String address) throws IOException {
        // getContentLength sends the request, a GET by default, and reads the response header; the
        // body is not read before disconnecting.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        int length = connection.getContentLength(); // -1: no length given
        connection.disconnect();
        // Clamps the -1 "unknown" value to 0 so it never lowers the sum.
        return Math.max(0, length);
    }





    public static Application getApplication() {
        return realApplication;
    }


    /**
     * 初始化热更新流程: 加载Dex, 重新初始化引擎, 创建并关联真实Application
     */
    public static void init(Application application, String appClassName) {
        appContext             = application;
        realAppClassName          = appClassName;
        apkSourceDir = appContext.getApplicationInfo().sourceDir;
        // Must run before reinitEngine, because ZTEngineHelper.reinit builds the patch library
        // path from UpdateConfig.cpuAbi.
        initCpuAbi();

        // 创建版本管理类, 读取旧版本的信息
        versionInfo = new VersionManager(appContext);

        //1. 加载热更新文件
        //2. 重新初始化引擎
        //3. 启动 application
        DexEngine dex = ServiceRegistry.getInstance(DexEngine.class);
        // DexEngine setup is skipped when the registry returns null.
        if(null != dex){
            dex.initContext(appContext);
            dex.loadDex();
        }

        // ZTEngineHelper.reinit clears ServiceRegistry and sets the engines up again with
        // appContext.
        reinitEngine();               // 重新 初始化 inject相关 manager
        // attachBaseContext below invokes on realAppWrapper, so this step must succeed first. If
        // it fails, the invoke on null throws and surfaces as IllegalStateException.
        initRealApplication();        // 获取 真实application
        attachBaseContext();          // 热更新程序调用 application.attachBaseContext
    }

    /**
     * 反射调用真实Application的attachBaseContext
     */
    private static void attachBaseContext() {
        try {
            Class[]       parameterTypes    = {Context.class};
            // attachBaseContext is protected in ContextWrapper, which is why it is looked up
            // reflectively and made accessible.
            Method method = ContextWrapper.class.getDeclaredMethod("attachBaseContext", parameterTypes);
            method.setAccessible(true);
            method.invoke(realAppWrapper, appContext);
        } catch (Exception e) {
            // Unlike the other setup steps, a failure here is rethrown, which stops init.
            throw new IllegalStateException(e);
        }
    }

    //重新初始化管理
    private static void reinitEngine() {
        try {
            ZTEngineHelper helper = (ZTEngineHelper) Class.forName(helperClassName).newInstance();
            Class[] parameterTypes = {Context.class};
            //执行方法
            Method reinit =  ZTEngineHelper.class.getDeclaredMethod("reinit",parameterTypes);
            reinit.setAccessible(true);
            reinit.invoke(helper,appContext);
        } catch (Exception e) {
            // Failures are only logged, so init continues with whatever engine state exists.
            Logger.logException("真实application重新初始化异常",e);
        }
    }

    /**
     * 反射创建真实Application
     */
    private static Application initRealApplication() {
        try {
            // Uses the public no-argument constructor of the named class; the same object is kept
            // both as a ContextWrapper and as an Application.
            realAppWrapper = (ContextWrapper) Class.forName(realAppClassName).newInstance();
            realApplication   = (Application) realAppWrapper;
        } catch (Exception e) {
            Logger.logException("反射真实application异常", e);
        }

        return realApplication;
    }

    public static void reserved() {
    }

    /**
     * 检查各部分版本, 版本落后时开始下载
     * @param newVersion     新版本信息
     */
    public static void checkUpdate(VersionInfo newVersion) {
        //检查Dex文件版本号 -1版本落后
        Logger.logDebug("检查Dex更新"+" 当前为"+versionInfo.dexVersion.newVersion+"   ->>>   "+newVersion.dexVersion);
        // Each outdated part sets updateNeeded and records its new version in versionInfo before
        // its engine is started with the URL, the version and the updateEnabled flag.
        if (AppUtils.compareVersion(versionInfo.dexVersion.newVersion,newVersion.dexVersion)==-1){
            UpdateConfig.updateNeeded = true;
            versionInfo.dexVersion.newVersion = newVersion.dexVersion;
            ServiceRegistry.getInstance(DexEngine.class).downloadDex(newVersion.hotDexUrl,newVersion.dexVersion,newVersion.updateEnabled);
        }

        //检查So文件版本
        Logger.logDebug("检查So更新"+" 当前为"+versionInfo.libSoVersion.newVersion+"   ->>>   "+newVersion.libVersion);
        if (AppUtils.compareVersion(versionInfo.libSoVersion.newVersion,newVersion.libVersion)==-1){
            UpdateConfig.updateNeeded = true;
            versionInfo.libSoVersion.newVersion = newVersion.libVersion;
            ServiceRegistry.getInstance(SoEngine.class).startSo(newVersion.hotLibUrl,newVersion.libVersion,newVersion.updateEnabled);

        }

        //检查androidres文件版本
        Logger.logDebug("检查Assest更新"+" 当前为"+versionInfo.assetsVersion.newVersion+" ->>> "+newVersion.androidAssetVersion);
        // Only these three parts are started; the special resource package counted in
        // getDownloadSize is not checked here.
        if (AppUtils.compareVersion(versionInfo.assetsVersion.newVersion,newVersion.androidAssetVersion)==-1){
            UpdateConfig.updateNeeded = true;
            versionInfo.assetsVersion.newVersion = newVersion.androidAssetVersion;
            ServiceRegistry.getInstance(AssetUpdateEngine.class).startUpdate(newVersion.hotResUrl,newVersion.androidAssetVersion,newVersion.updateEnabled);
        }
    }
    /*
     * 判断资源, so, dex 是否都处于安卓层更新状态
     * @return boolean
     */
    public static boolean allPartsUpdated(){
        Logger.logDebug("是否正在安卓层更新"
                +"    AssetsVersion::"+ UpdateLauncher.versionInfo.assetsVersion.hasNewerVersion()
                +"\nLibSoVersion :"+UpdateLauncher.versionInfo.libSoVersion.hasNewerVersion()
                +"\nDexVersion : "+UpdateLauncher.versionInfo.dexVersion.hasNewerVersion()
        );

        // True only when all three parts report hasNewerVersion; if any one is false, the result
        // is false.
        return UpdateLauncher.versionInfo.assetsVersion.hasNewerVersion()
                && UpdateLauncher.versionInfo.libSoVersion.hasNewerVersion()
                && UpdateLauncher.versionInfo.dexVersion.hasNewerVersion();
    }

    private static void initCpuAbi(){
        // On API 21 and above, the first SUPPORTED_ABIS entry, the device's preferred ABI, is
        // used; older devices fall back to CPU_ABI.
        UpdateConfig.cpuAbi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0]:Build.CPU_ABI;
        Logger.logError("appCpu:"+UpdateConfig.cpuAbi);

    }

}
