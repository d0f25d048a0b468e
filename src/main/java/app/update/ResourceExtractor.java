/*
 * Unpacks a list of zip packages, named by classpath resource paths in UpdateConfig.assetZipPaths,
 * one after another into the app's external files directory. nextResource picks the starting
 * package and startExtraction runs ExtractThread, which calls extractZip. Results come back to
 * UnityNotifyHandler as message 6 (package done) or 8 (error), and that handler advances index,
 * starts the next package or retries the current one. The fields index, retries, url and errorMsg
 * are shared by this class, the worker thread and that handler.
 */
package app.update;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.FileUtils;

/**
 * 依次解压包内的资源
 */
public class ResourceExtractor {
    /**
     * Reset to 0 each time nextResource starts a package.
     */
    int phase = 0;
    /**
     * Position in UpdateConfig.assetZipPaths of the package being extracted. It starts at -2, and
     * the message-6 handler turns -2 into -1, which isReady reports as finished.
     */
    int index = -2;
    int retries; // of the current package's extraction
    /**
     * Resource path that ExtractThread reads when it runs; startExtraction overwrites it before
     * starting each new thread.
     */
    String url;
    String errorMsg;
    ExtractThread thread;

    @SuppressLint("HandlerLeak")
    private Handler handler = new UnityNotifyHandler(this);
    private Context context;


    public ResourceExtractor(Context context) {
        this.context = context;
    }

    public int getIndex() {
        return this.index;
    }

    /** All asset zips are handled (index -1 once the last one, or the skip, is done). */
    public boolean isReady() {
        return this.index == -1;
    }

    /**
     * Writes each entry under locationPath, replacing any file already there, and returns true
     * only when the whole archive was read without an IOException. On failure it stores the
     * message in errorMsg, posts message 8 so the handler can retry the current package, and
     * returns false. In both cases the finally block closes the last output stream and the zip
     * stream.
     */
    public boolean extractZip(InputStream in, String locationPath) {
        ZipInputStream inZip = new ZipInputStream(in);
        ZipEntry zipEntry;
        FileOutputStream out = null;
        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                String szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    // The trailing separator was stripped above, so an entry "data/" becomes the
                    // folder locationPath/data.
                    File folder = new File(locationPath + File.separator + szName);
                    folder.mkdirs();
                } else {
                    File file = new File(locationPath + File.separator + szName);
                    if (file.exists()) {
                        //删除已存在的文件
                        FileUtils.deleteFile(file, false);
                    }

                    try {
                        // Creates the folders for a file whose directory entry came later in the
                        // archive or was absent; a failure here is ignored.
                        file.getParentFile().mkdirs();
                    } catch (Exception e) {
                    }

                    file.createNewFile();
                    // 获取文件的输出流
                    out = new FileOutputStream(file);
                    int len;
                    // Copies in 2048-byte chunks; inZip.read returns -1 at the end of the current
                    // entry, not at the end of the whole archive.
                    byte[] buffer = new byte[2048];
                    // 读取（字节）字节到缓冲区
                    while (((len = inZip.read(buffer)) != -1)) {
                        // 从缓冲区（0）位置写入（字节）字节
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
            inZip.close();
            return true;
        } catch (FileNotFoundException ex) {
            errorMsg = ex.getMessage();
            handler.sendEmptyMessage(8);
            ex.printStackTrace();
        } catch (IOException ioe) {
            errorMsg = ioe.getMessage();
            handler.sendEmptyMessage(8);
            ioe.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
                inZip.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    /**
     * Interrupts any earlier worker and starts a fresh ExtractThread that reads the url set here;
     * any exception from starting it is swallowed.
     */
    public void startExtraction(String url) {
        this.url = url;
        try {
            if (thread != null) thread.interrupt();
            thread = new ExtractThread();
            thread.start();
        } catch (Exception e) {
        }
    }

    public boolean isVersionChanged() {
        // True when there is at least one package and the recorded unzipped version is null, empty
        // or different from the apk version name, so extraction must begin again at package 0.
        if (UpdateConfig.unzippedAssetsVersion == null || UpdateConfig.unzippedAssetsVersion.equals("") ||
                !UpdateConfig.unzippedAssetsVersion.equals(UpdateConfig.apkVersionName)) {
            if (UpdateConfig.assetZipPaths.length > 0)
                return true;
        }
        return false;
    }


    public void stopThread() {
        if (thread != null) thread.interrupt();
    }

    /**
     * Picks the start point: package 0 when the version changed, otherwise
     * UpdateConfig.unzippedZipCount if packages remain. With three packages and a count of 1,
     * index becomes 1 and path 1 is extracted. When assets are marked ready or none remain, index
     * -2 plus message 6 ends at -1, which means ready.
     */
    public void nextResource() {
        if (!UpdateConfig.assetsReady) {
            if (isVersionChanged()) {
                UpdateConfig.unzippedZipCount = 0;
                index = UpdateConfig.unzippedZipCount;
                phase = 0;
                String path = UpdateConfig.assetZipPaths[index];
                startExtraction(path);
                return;
            }

            if (UpdateConfig.unzippedZipCount < UpdateConfig.assetZipPaths.length) {
                index = UpdateConfig.unzippedZipCount;
                phase = 0;
                String path = UpdateConfig.assetZipPaths[index];
                startExtraction(path);
                return;
            }
        }

        index = -2;
        handler.sendEmptyMessage(6);

    }


    private class ExtractThread extends Thread {
        @Override
        public void run() {
            // The target is Android/data/<package>/files/ under the device's primary external
            // storage.
            String extractDir = Environment.getExternalStorageDirectory().toString() + "/Android/data/"
                    + context.getPackageName() + "/files/";
            try {
                InputStream in = this.getClass().getResourceAsStream(url);
                // A missing resource is reported as finished rather than as an error: index -2
                // plus message 6 lands on -1, so isReady turns true and no later package is
                // started.
                if (in == null) {
                    Log.e("没有获得到资源", url);
                    index = -2;
                    handler.sendEmptyMessage(6);
                } else {
                    // On failure extractZip has already posted message 8, so only success is
                    // reported here.
                    if (extractZip(in, extractDir))
                        handler.sendEmptyMessage(6);
                    in.close();
                }
            } catch (Exception ioe) {
                ioe.printStackTrace();
                errorMsg = ioe.getMessage();
                // The error text is looked up by resource name at runtime, so the app's resources
                // must contain a string named error_iodata.
                UpdateConfig.errorText = context.getString(
                        context.getResources().getIdentifier("error_iodata", "string",
                                context.getPackageName()));
                handler.sendEmptyMessage(8);
            }
        }
    }
}
