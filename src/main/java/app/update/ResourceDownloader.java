/*
 * Downloads one file over HTTP on a background thread into the app's internal files directory, and
 * reports progress and outcome through two Handlers. download() or restart() interrupts any
 * running thread, names the target file after the URL's last path segment and starts a new
 * DownloadThread, which appends UpdateConfig.dlZipSuffix to the URL. While bytes arrive, the
 * thread writes the shared progress field and posts message 1 to updateHandler. At the end of the
 * stream it posts 4 to the caller's handler; a bad response, unmounted external storage or an I/O
 * error posts 5. cancel() interrupts the thread, which then stops between reads without posting
 * either code.
 */
package app.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.util.FileUtils;

public class ResourceDownloader {
    public ResourceDownloader(Context context, Handler handler){
        this.context=context;
        this.callbackHandler = handler;
    }
    DownloadThread downloadThread;
    IdleThread idleThread;

    /**
     * Receives the outcome codes: 4 once the whole body was read, and 5 on each failure path.
     */
    private Handler callbackHandler;
    String dllPath = "";
    private Context context;
    private String   downloadUrl = "";
    private  String packageName = "";
    /**
     * Percentage written by the download thread and read by UpdateHandler when it handles message
     * 1.
     */
    float progress;
    /**
     * UpdateHandler calls the no-argument Handler constructor, so this handler runs on the looper
     * of the thread that constructs the ResourceDownloader.
     */
    Handler updateHandler =new UpdateHandler(this);

    /** 停止下载 */
    public void cancel() {
        // An interrupted thread leaves the read loop at its next check, or ends during the final
        // sleep. No code is posted in that case, because the loop exits with count not equal to
        // -1.
        if(downloadThread != null){
            downloadThread.interrupt();
        }
        if(idleThread != null){
            idleThread.interrupt();
        }
    }

    /** 开始下载 */
    public void download(String downloadUrl) {
        // Null or empty addresses are ignored, and any running download is left untouched.
        if(downloadUrl == null || downloadUrl.equals("")){
            return;
        }
        this.downloadUrl=downloadUrl;
        if(downloadThread != null){ //如果存在download线程，停止掉。
            downloadThread.interrupt();
        }
        if(idleThread != null){
            idleThread.interrupt();
        }
        try {
            downloadThread =new DownloadThread();
            // The file name is the part after the last slash, so an address ending in
            // /res/pack.zip gives pack.zip. String.split drops trailing empty parts, so a trailing
            // slash takes the segment before it.
            String[] segments = this.downloadUrl.split("/");
            downloadThread.fileName = segments[segments.length -1];
            downloadThread.start();
        } catch (Exception e) {
            // Any failure while setting up the thread is only printed here and no code is posted,
            // whereas restart also posts 5.
            e.printStackTrace();

        }
    }

    /**
     * Starts again with the last address given to download(); idleThread is not interrupted here.
     */
    public void restart() {
        try {
            if(downloadThread != null){ //如果存在download线程，停止掉。
                downloadThread.interrupt();
            }
            downloadThread =new DownloadThread();
            String[] segments = downloadUrl.split("/");
            downloadThread.fileName = segments[ segments.length -1];
            downloadThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            callbackHandler.sendEmptyMessage(5);
        }
    }

    /**
     * 本地路径
     */
    private String savePath;

    /**
     *  下载线程
     */
    private class DownloadThread extends Thread{

        public String fileName = "";

        @Override
        public void run() {
            URL           url               = null;
            File          file              = null;
            HttpURLConnection conn = null;
            InputStream        inStream = null;
            BufferedOutputStream outStream = null;
            long len = 0;
            long readlength = 0;
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // The check is on external storage, but the save directory is the app's
                    // internal files directory.
                    savePath = context.getFilesDir().getPath();
                    url = new URL(downloadUrl + UpdateConfig.dlZipSuffix);
                    //get file path
                    File saveDir = new File(savePath);
                    if (!saveDir.exists()) {
                        saveDir.mkdirs();
                    }

                    file = new File(savePath, fileName);
                    //delete the file if exist
                    if (file.exists()) {
                        FileUtils.delete(file,false);
                    }
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(60 * 1000);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.addRequestProperty("range", "bytes=" + readlength + "-");
                    conn.connect();
                    // The range starts at 0, so a plain 200 with the whole body will do too.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL && conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        // On a status other than 200 or 206, the dll directory under external
                        // storage, named after the package, is deleted recursively before failure
                        // is reported.
                        packageName = context.getPackageName();
                        dllPath = Environment.getExternalStorageDirectory() + "/" + packageName + "/dll";
                        FileUtils.delete(new File(dllPath),true);
                        callbackHandler.sendEmptyMessage(5);
                    } else {
                        //compute package length
                        len += conn.getContentLength();
                        // len holds the Content-Length and is the divisor for progress.
                        inStream = conn.getInputStream();
                        // Append mode writes after any existing bytes; the earlier delete makes
                        // the file start empty.
                        outStream = new BufferedOutputStream(new FileOutputStream(file, true));

                        // read data
                        byte[] buffer = new byte[2048];

                        int count = -1;
                        try {
                            // Stops once cancel() or a restart interrupts this thread.
                            while (!isInterrupted() && (count = inStream.read(buffer)) != -1) {
                                outStream.write(buffer, 0, count);
                                readlength += count;
                                // Each chunk of up to 2048 bytes advances readlength and progress;
                                // for example, with len 4,000, after 1,000 bytes progress is 25.0.
                                progress = ((readlength * 1.0f / len) * 100.0f);
                                updateHandler.sendEmptyMessage(1);
                            }
                            // count is -1 only when the loop reached the end of the stream, not
                            // when an interrupt stopped it.
                            if (count == -1) {
                                callbackHandler.sendEmptyMessage(4);
                            }

                        } catch (Exception e) {
                            Log.d("Android", "Read warm");
                            callbackHandler.sendEmptyMessage(5);
                        }
                        // The streams are closed here and again in finally; the finally pass
                        // covers the paths that skip this line.
                        outStream.close();
                        inStream.close();
                    }
                    conn.disconnect();
                } else {
                    callbackHandler.sendEmptyMessage(5);
                }

                //sleep thread 30ms
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // 线程被中断, 结束下载
            } catch (IOException e) {
                // Covers URL, connection and file errors outside the read loop, which has its own
                // catch.
                e.printStackTrace();
                callbackHandler.sendEmptyMessage(5);
                return;
            } finally {
                // Runs on every exit, including an interrupt during the sleep, and closes whatever
                // was opened.
                try {
                    if(outStream != null){
                        outStream.close();
                    }
                    if(inStream != null){
                        inStream.close();
                    }
                    if(conn != null){
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private class IdleThread extends Thread{
    }
}
