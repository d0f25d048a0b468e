/*
 * Process-wide mutable update settings and state, kept in static fields, plus enums that name
 * update steps and splash stages. Other classes read and write these fields directly. For example,
 * UpdateLauncher sets cpuAbi and updateNeeded, and ResourceDownloader appends dlZipSuffix to each
 * download URL.
 */
package app.update;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新基本配置信息
 **/
public class UpdateConfig {

    public static String apkVersionCode = "";
    public static String serverConfigData = "";
    public static String soVersion = "";
    public static String unzippedAssetsVersion = "";
    public static String apkVersionName = "";
    public static String dllDir = "";
    public static int unzippedZipCount = 0;
    public static String defaultPackageName = "";
    public static String apkInfoUrl = "";
    /**
     * Stays null until UpdateLauncher.init runs initCpuAbi; ZTEngineHelper uses it to pick the
     * patch library path.
     */
    public static String cpuAbi;

    /**
     * Boxed Boolean, unlike the other flags.
     */
    public static Boolean forceUpdate = false;
    public static int channelId = 0;

    public static int voiceVersion = 2;


    public static boolean apkChanged = false;
    public static boolean firstStart = false;
    public static String packageName = "";
    public static String versionUrl = "";
    /**
     * Appended as it is to the download address, so the empty default leaves the address
     * unchanged.
     */
    public static String dlZipSuffix = "";
    public static String[] assetZipPaths = {"/assets/First.zip", "/assets/Second.zip"};
    public static String specialResZipPath = "/assets/SpecialRes.zip";
    public static String errorText = "";
    public static boolean assetsReady = false;
    public static boolean directDownloadDll = false;
    public static String pendingUrl = "";
    public static List<String> pendingFiles = new ArrayList<String>();
    public static boolean specialResReady = false;
    public static boolean originalApkUnzipped = false;
    public static boolean openPush = true;
    /**
     * UpdateLauncher.checkUpdate sets this to true when dex, so or assets is behind; nothing shown
     * here resets it.
     */
    public static boolean updateNeeded = false;
    public static int restartAfterUpdate = 0;
    public static int sizePromptMb = 10;
    public static boolean splashFinished = false;

    /**
     * Progress and outcome states of the update pipeline, mostly grouped as a start, finish and
     * failure state for each stage.
     */
    public enum UpdateStep {
        //更新。配置加载
        Failed,        //更新失败
        LoadVersion,   // "检查版本"
        LoadVersionFinish,    //检查版本完成
        LoadVersionFailed,    //检查版本失败


        MoveDLL,      // 拷贝动态库
        MoveDLLFinish,       //拷贝动态库 完成
        MoveDLLFailed,       //拷贝动态库 失败
        MoveResFinish, //拷贝资源文件 完成
        MoveResFailed, //拷贝资源文件 失败

        LoadDLL,      // 加载动态库
        LoadDLLFinish,       //加载动态库 完成
        LoadDLLFailed,       //加载动态库 失败


        UnZip,      // 解压资源文件
        UnZipFinish,       //解压资源文件 完成
        UnZipFailed,       //解压资源文件 失败

        DownResFinish, //下载资源文件 完成
        DownResFailed, //下载资源文件 失败

        // 必备资源 状态
        NecessaryRes_Load_Success,
        NecessaryRes_Load_Failed,
        // 安卓资源更新回调
        androidAssest_Success,
        androidAssest_failed,
        // 源APK解压回调
        sourceAPK_Unzip_Success,
        sourceAPK_Unzip_Failed
    }

    public enum SplashStage {
        first, splashFinish, gotoMain
    }



}
