/*
 * Launch activity that gates a hot update behind storage permissions. onCreate first asks
 * splashAction whether this instance should run, then stores the channel id, initialises the SDK
 * and checks permissions. Missing permissions are requested with code 321. A denial shows a
 * non-cancelable dialog whose buttons either open app settings (code 123, rechecked in
 * onActivityResult) or finish the activity. Once the checked permissions are granted, the
 * subclass's startHotUpdate runs.
 */
package app.hotupdate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import zt.sdk.SdkInitializer;
import app.update.UpdateConfig;
import app.update.UpdateManager;
import app.util.AppUtils;

public abstract class FirstActivityBase extends Activity {

    /**
     * Static, so it outlives single instances: true means the next onCreate is treated as the
     * first launch. splashAction clears it and FinishAppListener sets it back.
     */
    protected static boolean isFrist = true;
    protected Activity mactivity;
    /**
     * Rebuilt on each CheckPermissions call, holding only the entries of PrivacyPermissions not
     * yet granted.
     */
    private List<String> permissionList = null;
    /**
     * Kept so onActivityResult can dismiss the settings prompt once permissions are granted.
     */
    private AlertDialog dialog;
    /**
     * Protected, so a subclass can change the list; the result handlers also react to
     * READ_PHONE_STATE, which this default list leaves out.
     */
    protected String[] PrivacyPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Called once the checked permissions are held, or straight away below API 23, where there are
     * no runtime permissions.
     */
    protected abstract void startHotUpdate();

    /**
     * 检查权限
     */
    private void CheckPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionList = new LinkedList<>();
            for (int i = 0; i < PrivacyPermissions.length; i++) {
                // 有没有这个权限，如果没有就
                if (ContextCompat.checkSelfPermission(this, PrivacyPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(PrivacyPermissions[i]);// 添加还未授予的权限到permissionList中
                }
            }
            if (permissionList.size() > 0) {//有权限没有通过，需要申请
                String[] permissions = new String[permissionList.size()];
                // Code 321 is what onRequestPermissionsResult matches on; the flow pauses here
                // until that callback arrives.
                ActivityCompat.requestPermissions(this, permissionList.toArray(permissions), 321);
            } else {
                //说明权限都已经通过
                startHotUpdate();
            }
        } else {
            startHotUpdate();
        }
    }

    // 去系统设置界面
    final void goToAppSetting() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    private void showDialogTipUserGoToAppSettting(String title, String message) {
        // setCancelable(false) leaves the two buttons as the only way out, so the user either goes
        // to settings (code 123) or the activity finishes.
        dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("立即开启", new GoToSettingsListener(this))
                .setNegativeButton("取消", new FinishAppListener(this))
                .setCancelable(false).show();
    }

    /**
     * 设置沉浸式状态栏
     */
    public void SetFullScreen() {
        try {
            // Sticky immersive mode hides both system bars, and a swipe shows them only briefly;
            // any exception is ignored.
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

    public String getChannelID() {
        // Reads the integer meta-data entry CHANNELID as a decimal string, which onCreate parses
        // straight back into an int.
        return String.valueOf(AppUtils.getMetaDataInt(FirstActivityBase.this, "CHANNELID"));
    }

    public String getVersionName(String version) {
        String[] arrLet = version.split("\\.");
        int itemCount = 3;
        if (arrLet.length <= 3) {
            itemCount = arrLet.length - 1;
        }
        String prefixStr = "v";
        for (int i = 0; i < itemCount; i++) {
            prefixStr += arrLet[i];
            if (i < (itemCount - 1)) {
                prefixStr += ".";
            }
        }
        return prefixStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 123) {//是否开启
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String showText;
                String goToText;
                // Adding the two results works because PERMISSION_GRANTED is 0 and a denial is
                // negative, so the sum is 0 only when both are granted.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        + ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    showText = "存储权限不可用";
                    goToText = "请开启存储权限";
                    showDialogTipUserGoToAppSettting(showText, goToText);
                } else if (Arrays.asList(PrivacyPermissions).contains(Manifest.permission.READ_PHONE_STATE)
                        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Reached only when a subclass has put READ_PHONE_STATE into
                    // PrivacyPermissions and it is still denied.
                    showText = "无法获取设备信息";
                    goToText = "请开启设备信息权限";
                    showDialogTipUserGoToAppSettting(showText, goToText);
                } else {
                    // All checked permissions are now granted, so the earlier prompt is closed if
                    // it is still showing before the update starts.
                    if (this.dialog != null && this.dialog.isShowing()) {
                        this.dialog.dismiss();
                    }
                    startHotUpdate();
                }
            }
        } else if (requestCode == 100) {
            //处理app安装，回调dialog消失
            if (UpdateManager.getInstance() != null && UpdateManager.getInstance().apkUpdater != null) {
                // Dismisses the updater's dialog whatever the resultCode, and only when both the
                // UpdateManager instance and its apkUpdater exist.
                UpdateManager.getInstance().apkUpdater.dismiss();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // *1 检测容器初始化是
        if (!splashAction()) {
            // *2  如果被新实例替代就直接返回
            return;
        }
        mactivity = this;
        // Must run before anything reads UpdateConfig.channelId.
        UpdateConfig.channelId = Integer.parseInt(getChannelID());
        // The SDK init and the permission check run after the channel id is set; CheckPermissions
        // may call startHotUpdate synchronously from here.
        SdkInitializer.getInstance().init(getApplicationContext());
        CheckPermissions();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including for instances that returned early from onCreate.
        UpdateManager.getInstance().unregisterDownloadReceiver();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String showText, goToText;
        if (requestCode == 321) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                //判断所有权限是否都允许了
                boolean hasPermissionDismiss = false;
                // Stops at the first denied storage or phone-state permission and shows the
                // matching settings prompt. A denial of any other permission is ignored, so the
                // update still starts.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //有权限没有通过
                        if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                permissions[i].equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            hasPermissionDismiss = true;
                            showText = "存储权限不可用";
                            goToText = "请开启存储权限";
                            showDialogTipUserGoToAppSettting(showText, goToText);
                            break;
                        } else if (permissions[i].equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                            hasPermissionDismiss = true;
                            showText = "无法获取设备信息";
                            goToText = "请开启设备信息权限";
                            showDialogTipUserGoToAppSettting(showText, goToText);
                            break;
                        }
                    }
                }
                if (!hasPermissionDismiss) {
                    startHotUpdate();
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            SetFullScreen();
        }
    }

    /**
     * Returns whether onCreate should go on. The first call clears isFrist and returns true. Later
     * calls return true only when UpdateManager's stage is gotoMain; otherwise they finish this
     * instance and return false.
     */
    protected boolean splashAction() {
        if (isFrist) {
            isFrist = false;
        } else {
            if (UpdateManager.getInstance().stage == UpdateConfig.SplashStage.gotoMain) {
                return true;
            } else {
                finish();
            }
            return false; //如果已经处于finish过程，禁止执行初始化.
        }
        return true;
    }

}
