/*
 * Downloads and installs a newer APK for the running app. showProgressDialog shows a fixed
 * progress dialog and starts VersionCheckThread. That thread fetches UpdateConfig.apkInfoUrl,
 * passes the body through CharMap.translate, parses it as JSON and reads the APK URL stored under
 * UpdateConfig.packageName. startDownload runs on that worker thread: it reuses a running
 * DownloadManager job for the same URL, installs a finished one whose file still exists, or
 * enqueues a new one. DownloadMonitor then polls the job and posts its status codes, plus the
 * progress field, to downloadHandler. apkName, set by promptUpdate, names the subfolder of apkFile
 * that both the download and installApk use.
 */
package app.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import app.hotupdate.DownApkBroadcast;
import app.util.FileUtils;
import zt.update.keymap.CharMap;

public class ApkUpdater {
    /**
     * Last path segment of the download URL, or the title of a finished job; installApk joins it
     * to apkPath. For example, a URL ending in "/app.apk" gives "app.apk".
     */
    public String fileName = "";
    private String apkName = "";
    private String extraInfo = "";
    private String localUri = "";
    /**
     * Id of the tracked DownloadManager job. DownloadMonitor filters by it, so both paths in
     * startDownload assign it before calling startDownloadMonitor.
     */
    private long downloadId;

    Dialog progressDialog;
    VersionCheckThread versionCheckThread;
    DownloadMonitor downloadMonitor;
    DownApkBroadcast downloadReceiver;
    /**
     * Static, so it is shared by every instance and the last startDownload call decides its value.
     */
    public static String apkPath;
    Context context;
    TextView progressText;
    ProgressBar progressBar;
    /**
     * Download percentage from 0 to 100, written by DownloadMonitor just before each
     * STATUS_RUNNING message.
     */
    float progress;
    /**
     * Handler(Callback) binds to the Looper of the thread that constructs ApkUpdater. That thread
     * must have a Looper, and messages sent from the worker threads are handled there.
     */
    private Handler downloadHandler = new Handler(new ProgressMessageCallback(this));

    /**
     * Receives message 1 right after a new download is enqueued.
     */
    private Handler toastHandler = new Handler(new ToastMessageCallback(this));

    public ApkUpdater(Context context) {
        this.context = context;
    }

    /**
     * On API 26 and later without install permission, opens this package's unknown-sources
     * settings page (request code 100) and returns without installing, so the install needs
     * another call after the user comes back. The context must be an Activity on that path.
     */
    public void installOrRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                Uri packageURI = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                ((Activity) context).startActivityForResult(intent, 100);
                return;
            }
        }
        installApk();
    }

    private void startDownload(String url) {
        // App-specific external folder; mkdir covers the case where the subfolder does not exist
        // yet.
        File apkDir = context.getExternalFilesDir("/apkFile");
        if (!apkDir.exists()) {
            apkDir.mkdir();
        }
        apkPath = apkDir.getAbsolutePath() + "/" + apkName;
        this.fileName = url.substring(url.lastIndexOf('/') + 1);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // apkPath is <external files>/apkFile/<apkName>, not a public directory, which newer Android refuses there
        request.setDestinationInExternalFilesDir(context, "/apkFile", apkName + "/" + this.fileName);
        // The MIME type comes from the URL's file extension, for example "apk".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        request.setMimeType(type);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        // 已在下载的同一地址，继续监视它
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor c = downloadManager.query(query);
        while (c.moveToNext()) {
            String dUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            if (dUrl.equals(url)) {
                // The id column is parsed as an int and widened into downloadId before the monitor
                // starts, because the monitor filters on it.
                this.downloadId = Integer.parseInt(c.getString(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                startDownloadMonitor();
                // This runs only after startDownloadMonitor returns, which is after polling has
                // ended, because the monitor runs on this same thread.
                this.localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                c.close();
                return;
            }
        }
        c.close();
        // 已下载完成且文件还在，直接安装
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        c = downloadManager.query(query);
        while (c.moveToNext()) {
            String dUrl = c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI));
            String dTitle = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
            // A finished job only counts if its URL matches and its file still exists under
            // apkPath. If the file was deleted, the code falls through and enqueues a fresh
            // download.
            if (dUrl.equals(url) && new File(apkPath, dTitle).exists()) {
                this.fileName = dTitle;
                this.localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                c.close();
                installOrRequestPermission();

                // No monitoring follows on this path, so the progress dialog is closed here.
                if (this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }
                return;
            }
        }
        c.close();
        // Enqueue first so downloadId is valid, then send the notice message, then start
        // monitoring.
        downloadId = downloadManager.enqueue(request);
        toastHandler.sendEmptyMessage(1);
        startDownloadMonitor();
    }

    private void installApk() {
        Intent i;
        try {
            // This is the same location the request wrote to: apkPath plus fileName.
            File apkFile = new File(apkPath, this.fileName);
            // If the file is missing, the method returns without any message.
            if (!apkFile.exists()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0以上安装要使用provider
                i = new Intent("android.intent.action.INSTALL_PACKAGE");

                // The authority is the package name plus ".fileProvider" and must match a
                // FileProvider declared in the manifest. getUriForFile throws otherwise, and the
                // catch below swallows that exception.
                Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apkFile);

                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                i.setDataAndType(contentUri, "application/vnd.android.package-archive");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // Before API 24 a plain file URI can be handed to the installer.
                i = new Intent(Intent.ACTION_VIEW);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            ((Activity) context).startActivityForResult(i, 101);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * On the UI thread show() returns at once, so apkName is set before either button's listener
     * can run.
     */
    public void promptUpdate(String name) {
        showUpdateDialog();
        apkName = name;
    }

    /**
     * Resources are looked up by name, so the softupdate_progress layout must contain views with
     * the ids update_progress and textView. getIdentifier returns 0 for a missing name.
     */
    final void showProgressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getIdentifier("soft_updating", "string", context.getPackageName()));
        View v = LayoutInflater.from(context).inflate(context.getResources().getIdentifier("softupdate_progress", "layout", context.getPackageName()), null);
        progressBar = v.findViewById(context.getResources().getIdentifier("update_progress", "id", context.getPackageName()));
        progressText = v.findViewById(context.getResources().getIdentifier("textView", "id", context.getPackageName()));
        builder.setView(v);
        builder.setCancelable(false);
        progressDialog = builder.create();
        progressDialog.setCancelable(false);
        progressDialog.show();

        String status = Environment.getExternalStorageState();
        // Without mounted external storage the dialog stays up, but no version check is started.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        // The null check keeps showProgressDialog from starting a second checker.
        if (versionCheckThread == null) {
            versionCheckThread = new VersionCheckThread();
            versionCheckThread.start();
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getIdentifier("soft_update_title", "string", context.getPackageName()));
        builder.setMessage(context.getResources().getIdentifier("soft_update_info", "string", context.getPackageName()));
        builder.setPositiveButton(context.getResources().getIdentifier("soft_update_updatebtn", "string", context.getPackageName()),
                new DismissClickListener(this));
        builder.setNegativeButton(context.getResources().getIdentifier("soft_update_later", "string", context.getPackageName()),
                new RetryClickListener(this));

        Dialog dialog = builder.create();
        // The dialog can't be cancelled, so it closes only through one of its two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    class VersionCheckThread extends Thread {
        @Override
        public void run() {
            String line;
            HttpURLConnection conn = null;
            boolean success = false;
            InputStream isr = null;
            BufferedReader reader = null;

            try {
                URL url = new URL(UpdateConfig.apkInfoUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");

                // Each of the connect and the read is limited to 7 seconds.
                conn.setConnectTimeout(7000);
                conn.setReadTimeout(7000);
                conn.setUseCaches(true);
                conn.setRequestProperty("Connection", "Keep-Alive");

                // 连接
                conn.connect();

                // 取得返回的数据
                if (conn.getResponseCode() == 200) {
                    isr = conn.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(isr));
                    line = FileUtils.readFully(reader);
                    line = CharMap.translate(line);
                    JSONObject resJSON = new JSONObject(line);
                    // getString throws if the key is absent; the catch then leaves success false,
                    // which triggers a retry.
                    String apkUrl = resJSON.getString(UpdateConfig.packageName);

                    reader.close();
                    isr.close();
                    conn.disconnect();

                    // 得到了新版本信息
                    if (!apkUrl.isEmpty()) {
                        // This call includes the monitor's polling loop, so this thread stays busy
                        // until the download succeeds or fails.
                        startDownload(apkUrl);
                        success = true;
                    }
                }
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // 没有获取到新版本信息时重新检测
            if (!success) {
                // After a failure a new checker replaces this one with no delay between attempts,
                // so each retry is bounded only by the timeouts. The field normally holds this
                // same thread, so interrupt only flags a thread that is about to end.
                if (versionCheckThread != null) {
                    versionCheckThread.interrupt();
                }
                versionCheckThread = new VersionCheckThread();
                versionCheckThread.start();
            }
        }
    }

    /**
     * Both the receiver and the monitor are created at most once; unregisterDownloadReceiver
     * clears the receiver so it can be registered again.
     */
    private void startDownloadMonitor() {
        if (downloadReceiver == null) {
            downloadReceiver = new DownApkBroadcast();
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            context.registerReceiver(downloadReceiver, filter);
        }

        if (downloadMonitor == null) {
            downloadMonitor = new DownloadMonitor(context, downloadHandler);
            // run() is called directly, not on a new thread, so queryStatus occupies the calling
            // thread until the job succeeds, fails or a query throws.
            downloadMonitor.run();
        }
    }

    public void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Counterpart to startDownloadMonitor; setting the field to null lets a later call register
     * again.
     */
    public void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * The home intent is sent first, then the process kills itself.
     */
    final void exitToHome() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(homeIntent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private class DownloadMonitor implements Runnable {
        private Context appContext;
        private Handler handler;
        private DownloadManager downloadManager;

        public DownloadMonitor(Context context, Handler hand) {
            appContext = context;
            handler = hand;
        }

        private void queryStatus() {
            // Polls the single job in a tight loop with no pause between queries.
            downloadManager = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            boolean downloading = true;
            while (downloading) {
                try {
                    Cursor cursor = downloadManager.query(query);
                    // If the job is not found the cursor is empty, no message is sent, and polling
                    // continues.
                    if (cursor != null && cursor.moveToFirst()) {
                        switch (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                            case DownloadManager.STATUS_PAUSED: {
                                handler.sendEmptyMessage(DownloadManager.STATUS_PAUSED);
                                break;
                            }
                            // Pending jobs send nothing and keep being polled.
                            case DownloadManager.STATUS_PENDING: {
                                break;
                            }
                            case DownloadManager.STATUS_RUNNING: {
                                int totalSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int downloadSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // For example, 500000 of 2000000 bytes gives 0.25 × 100 = 25.0.
                                progress = totalSize > 0 ? (downloadSize * 1.0f / totalSize) * 100 : 0; // -1 or 0 until the size is known
                                handler.sendEmptyMessage(DownloadManager.STATUS_RUNNING);
                                break;
                            }
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                downloading = false;
                                // localUri is stored before SUCCESSFUL is posted, so the handler
                                // can read it.
                                localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                handler.sendEmptyMessage(DownloadManager.STATUS_SUCCESSFUL);
                                break;
                            }
                            case DownloadManager.STATUS_FAILED: {
                                downloading = false;
                                handler.sendEmptyMessage(DownloadManager.STATUS_FAILED);
                                break;
                            }
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }

        @Override
        public void run() {
            queryStatus();
        }
    }
}
