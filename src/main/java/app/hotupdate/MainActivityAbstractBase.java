/*
 * Unity player activity that bridges native code and the game. Results reach Unity through
 * sendCallback, which calls a named method with a string on the GameObject in
 * CALLBACK_GAMEOBJECT_NAME; the public getters and actions are there for the game to call.
 * onCreate runs initSystem (screen-on flag, battery receiver, telephony service, immersive mode,
 * memory monitor), then the subclass's initOnCreate, then the emulator check, which reports "1" or
 * "0" through CheckIsVirtual. Login, pay and account hooks are abstract. Update, version and unzip
 * state are read from UpdateConfig and the UpdateManager singleton.
 */
package app.hotupdate;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.update.UpdateConfig;
import app.update.UpdateManager;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.EmulatorDetector;
import app.util.FileUtils;
import app.util.MemoryMonitor;
import app.util.PermissionUtils;
import app.util.ProcessEntry;

public abstract class MainActivityAbstractBase extends UnityPlayerActivity {

    /**
     * Starts at -1, which getBattery reports until something assigns it.
     */
    int intLevel = -1;
    int intScale;// 最大电量
    /**
     * Registered for ACTION_BATTERY_CHANGED in initSystem and unregistered in onDestroy.
     */
    private BroadcastReceiver mBatInfoReveiver = new BatteryReceiver(this);

    public static String TAG_LOG = "LYZT-LOG";
    /**
     * Each CALLBACK_ string below is a method name on this GameObject, passed as the second
     * argument of UnitySendMessage.
     */
    public static String CALLBACK_GAMEOBJECT_NAME = "(AndroidSDKCallback)";
    public static String CALLBACK_INIT = "OnInitSuc";
    public static String CALLBACK_LOGIN = "OnAndroidLoginSuccess";
    public static String CALLBACK_PAY = "OnPaySuc";
    public static String CALLBACK_CREATEROLE = "OnSDKCreateRole";
    public static String CALLBACK_LOGOUT = "OnLogoutAccount";
    public static String CALLBACK_DOWNLOADING = "DownLoading";
    public static String CALLBACK_OPENQUITWND = "QuitGame";
    public static String CALLBACK_MOVING = "OnMovingFile";
    public static String CALLBACK_MOVESUCCESS = "CopyFileComplete";
    public static String CALLBACK_BATTERY = "ACTION_BATTERY_CHANGED";
    public static String CALLBACK_BINDPHONE = "BindPhone";
    public static String CALLBACK_CHECKVIRTUAL = "CheckIsVirtual";
    public static String CALLBACK_TOTALSIZE = "GetFileTotalSize";

    TelephonyManager tm;

    /**
     * 内存管理
     */
    MemoryMonitor memoryUtility;
    /**
     * Set from memoryUtility in initSystem; GetProcessMemoryInfo queries memory for this id.
     */
    public int Pid;

    public abstract void login();

    public abstract void login(String lastLoginAreaId);

    public abstract void logoutAccount();

    public abstract void changeAccount();

    public abstract void pay(String payInfo);

    public abstract void logout();

    public abstract void setFloatWindowState(boolean show);

    public abstract void submitExtendData(String jsonStr);

    /**
     * 设置沉浸式状态栏
     */
    public void SetFullScreen() {
        try {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide
                            // nav
                            // bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Exception e) {
        }
    }

    public void sendInitCallback(String data) {
        sendCallback(CALLBACK_INIT, data);
    }

    public void sendLoginCallback(String data) {
        sendCallback(CALLBACK_LOGIN, data);
    }

    public void sendLogoutCallback(String data) {
        sendCallback(CALLBACK_LOGOUT, data);
    }

    public void sendPayCallback(String data) {
        sendCallback(CALLBACK_PAY, data);
    }

    public void sendOnCreateRoleCallback(String data) {
        sendCallback(CALLBACK_CREATEROLE, data);
    }

    public void sendOpenQuitWndCallback(String data) {
        sendCallback(CALLBACK_OPENQUITWND, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystem();
        initOnCreate(savedInstanceState);
        // The emulator check runs after the subclass setup, so its callback reaches Unity after
        // anything initOnCreate sends.
        checkIsVirtual();
    }

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, which happens if initSystem failed before registering it.
            unregisterReceiver(mBatInfoReveiver); // registered by initSystem, unless it failed
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    public abstract void initOnCreate(Bundle savedInstanceState);

    // 初始化
    public void initSystem() {
        // One try block covers every step, so an exception leaves the later fields unset; the
        // memory getters check for a null memoryUtility for this reason.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕不锁屏
            registerReceiver(mBatInfoReveiver, new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED));// 注册广播接收电池信息
            tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            SetFullScreen();
            memoryUtility = new MemoryMonitor(this);
            Pid = memoryUtility.getPid();
        } catch (Exception e) {
        }
    }

    // 检测是否使用模拟器
    public void checkIsVirtual() {
        EmulatorDetector detector = new EmulatorDetector();
        if (detector.isEmulator(this)) {
            sendCallback(CALLBACK_CHECKVIRTUAL, "1");
            Log.i(TAG_LOG, "使用模拟器");
        } else {
            sendCallback(CALLBACK_CHECKVIRTUAL, "0");
            Log.i(TAG_LOG, "使用真机");
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            SetFullScreen();
        }
    }

    /**
     * A null msg is sent as an empty string. A failure from UnitySendMessage is logged with the
     * method name and not rethrown.
     */
    public void sendCallback(String CallBackFunctionStr, String msg) {
        try {
            if (msg == null) {
                msg = "";
            }
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME,
                    CallBackFunctionStr, msg);
        } catch (Exception e) {
            Log.d(TAG_LOG, "sendCallback " + CallBackFunctionStr + " error : "
                    + msg);
        }
    }

    /**
     * userid and Token are always put; the other four keys are added only when non-null. If a put
     * throws, the JSON built so far is still sent.
     */
    public void onLoginSuccessCallBack(String userID, String Token, String type,
                                       String time, String ext, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", userID);
            json.put("Token", Token);
            if (type != null)
                json.put("type", type);
            if (time != null)
                json.put("time", time);
            if (ext != null)
                json.put("ext", ext);
            if (code != null)
                json.put("Code", code);
        } catch (Exception e) {
        }
        sendCallback(CALLBACK_LOGIN, json.toString());
    }

    /**
     * Posts jsonData to a handler on the main looper, so the update prompt is built on the UI
     * thread whichever thread calls this.
     */
    public void onUpdateClick(String downLoadUrl, String jsonData) {
        Handler updateHandler = new UpdateHandler(this, getMainLooper());
        Message message = new Message();
        message.obj = jsonData;
        updateHandler.sendMessage(message);
    }

    public void copyTextToClipboard(String text) {
        try {
            AppUtils.copyToClipboard(this, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishGame() {
        try {
            System.exit(0);
        } catch (Exception e) {
        }
    }

    /**
     * Schedules the launch intent with an RTC alarm set to the current time, then finishes and
     * kills the process; the pending alarm then starts the app in a fresh process.
     */
    public void restartUnity() {
        Intent intent = getPackageManager()
                .getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent restartIntent = PendingIntent.getActivity(this, 0, intent,
                0);
        //退出程序
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC,
                System.currentTimeMillis(), restartIntent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    // 重新启动app
    public void restartApplication(String msg) {
        // Starts the launch activity with CLEAR_TOP inside the running process, without killing it
        // as restartUnity does.
        Intent intent = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    // 当前apk版本
    public String getCurAPKVersion() {
        // getCurAPKVersion and getVersionCode both return UpdateConfig.apkVersionName.
        return UpdateConfig.apkVersionName;
    }

    // 服务端配置数据
    public String GetServerConfigData() {
        return UpdateConfig.serverConfigData;
    }

    public String getVersionCode() {
        return UpdateConfig.apkVersionName;
    }

    // 默认启动的包名
    public String getDefaultPackageName() {
        return UpdateConfig.defaultPackageName;
    }

    public int getChannelId() {
        return UpdateConfig.channelId;
    }

    public int getVoiceVersion() {
        return UpdateConfig.voiceVersion;
    }

    public String getAndroidID() {
        return AppUtils.getDeviceId(this);
    }

    public int getBattery() {
        return intLevel;
    }

    public String getApplicationName() {
        return getPackageName();
    }

    // 开始下载APK
    public void DownLoadingAPK(float percent) {
        // The percent is sent as its float string, e.g. 12.5f becomes "12.5".
        sendCallback(CALLBACK_DOWNLOADING, String.valueOf(percent));
    }

    /**
     * 查找AssetsZip解压进度
     */
    public int CheckAssestUnZiping() {
        // Returns -1 while UpdateManager has no extractor, otherwise the extractor's current
        // index.
        if (UpdateManager.getInstance().extractor != null) {
            return UpdateManager.getInstance().extractor.getIndex();
        } else {
            return -1;
        }
    }

    /**
     * 查找AssetsZip版本----用来控制gamestart
     */
    public String CheckAssestVersion() {
        // Returns "1" only when an extractor exists and reports ready, else "-1".
        if (UpdateManager.getInstance().extractor != null && UpdateManager.getInstance().extractor.isReady()) {
            return "1";
        } else {
            return "-1";
        }
    }

    /**
     * Expects a JSON object with SourcePath and TargetPath strings. A parse error or a missing key
     * is swallowed, and nothing is moved. The listener is attached before move is called.
     */
    public void copyFile(String jsonStr) {
        try {
            JSONObject object = new JSONObject(jsonStr);
            String SourcePath = object.getString("SourcePath");
            String TargetPath = object.getString("TargetPath");
            FileUtils fileUtils = FileUtils.getInstance(this);
            fileUtils.setMoveListener(new UnityMoveListener(this, TargetPath));
            fileUtils.move(SourcePath, TargetPath);
        } catch (JSONException e) {
        }
    }

    // 获取手机内可用内存大小
    public long SystemAvaialbeMemorySize() {
        // Each memory getter returns 0, or false, when memoryUtility is null, which happens when
        // initSystem failed before creating it.
        if (memoryUtility == null) {
            return 0;
        }
        return memoryUtility.getAvailableMemory();
    }


    // 判断系统内存
    public boolean isLowMemory() {
        if (memoryUtility == null) {
            return false;
        }
        return memoryUtility.isLowMemory();
    }

    // 系统决定判定低内存时候的临界点
    public long getMemoryThreshold() {
        if (memoryUtility == null) {
            return 0;
        }
        return memoryUtility.getLowMemoryThreshold();
    }

    // 获取当前可用内存极限用以和内存警戒值比较
    public long getMemoryLimitResidue() {
        if (memoryUtility == null) {
            return 0;
        }
        return memoryUtility.getUsableMemory();
    }

    // 获取当前进程的内存信息
    public long GetProcessMemoryInfo() {
        if (memoryUtility == null) {
            return 0;
        }
        // Uses the Pid captured in initSystem.
        return memoryUtility.getDalvikPrivateDirty(Pid);

    }

    // 检测当前系统运行的app和服务
    // @name 应用名
    public int CheckProgress(String name) {
        // Collects user-installed apps that have icons and checks name against them through
        // memoryUtility.containsProcess; returns 0 when memoryUtility is null.
        AppScanner ascanner = new AppScanner();
        List<ProcessEntry> applications = ascanner.listApps(getPackageManager());
        if (memoryUtility != null)
            return memoryUtility.containsProcess(name, applications);
        else
            return 0;

    }

    public String getDeviceBrand() {
        return DeviceInfo.getBrand();
    }

    public String getSystemLanguage() {
        return DeviceInfo.getLanguage2();
    }

    public String getSystemModel() {
        return DeviceInfo.getModel();
    }

    public String getSystemVersion() {
        return DeviceInfo.getOsVersion();
    }

    public String getDeviceId_2() {
        String deviceId = "";
        try {
            if (tm == null) {
                tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            }
            // Returns "" when READ_PHONE_STATE is not held. From API 26 (O) getImei is used,
            // before that getDeviceId. Any exception, such as a SecurityException, leaves the
            // result "".
            if (!PermissionUtils.hasPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
                return "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei();
            } else {
                deviceId = tm.getDeviceId();
            }
        } catch (Exception e) {
        }

        return deviceId;
    }

    //获取文件大小
    //path:文件路径
    public long GetFileSize(String path) {
        // Returns what FileInputStream.available() reports, an int so never above
        // Integer.MAX_VALUE. Returns 0 if the file is missing or if opening or reading it fails;
        // finally closes the stream even after a successful return.
        File file = new File(path);
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    return fis.available();
                } finally {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 发送原来资源迁移百分比
     */
    public void SendPercentCallback(float percent) {
        sendCallback(CALLBACK_MOVING, String.valueOf(percent));
    }

    /**
     * Lists installed packages as ProcessEntry objects named by package name.
     */
    public class AppScanner {
        public List<ProcessEntry> apps = null;

        public List<ProcessEntry> listApps(PackageManager pm) {
            List<ProcessEntry> apps = new ArrayList<ProcessEntry>();

            try {
                List<PackageInfo> infos = pm.getInstalledPackages(0);
                for (int i = 0; i < infos.size(); ++i) {
                    PackageInfo info = infos.get(i);
                    // An unset FLAG_SYSTEM marks a user-installed app; packages whose icon loads
                    // as null are skipped as well.
                    boolean out = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
                    if (out) {
                        ProcessEntry app = new ProcessEntry();
                        app.setName(info.packageName);
                        if (info.applicationInfo.loadIcon(pm) != null)
                            apps.add(app);
                    }
                }
            } catch (Exception e) {
                // On failure, the entries gathered so far are still returned.
                android.util.Log.e("unity", "===============获取应用包信息失败");
            }
            return apps;
        }
    }
}
