/*
 * Fills the app's external files folder with a resource archive, either bundled with the classes
 * (AssetExtractThread) or fetched from the remote config's specialResUrl (ResourceDownloadThread).
 * Both threads stream the archive through extractZip, record the new special-resource version in
 * the local config and send message 14 to the shared handler. Failures send 15 on the bundled path
 * and 17 on the network path; inside extractZip the useNetwork flag chooses between them.
 * beginUpdate starts a download only when no new app version exists and compareSpecialVersion
 * returns -1.
 */
package app.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lyzt.update.R;

import app.util.AppUtils;
import app.util.FileUtils;

public class ResourceUpdater {

    String resourceDir;
    public boolean started = false;
    /**
     * Chooses the error code extractZip sends. The start methods set it before their thread
     * starts, and stopThreads clears it.
     */
    boolean useNetwork = false;
    private Handler handler;
    private Context context;

    public ResourceUpdater(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // Builds the external-storage path Android/data/<package>/files/ by hand; both threads
        // extract into it.
        resourceDir = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/files/";
    }

    /**
     * Returns true only after every entry is written. On any IOException, including an entry
     * rejected by resolveEntry, it sends 17 or 15 and returns false, leaving any entries already
     * written on disk.
     */
    public boolean extractZip(InputStream inputStream, String toDir) {
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        ZipEntry zipEntry;
        String entryName;
        FileOutputStream fos = null;
        try {
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                entryName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 获取部件的文件夹名
                    String name = entryName.substring(0, entryName.length() - 1);
                    File directory = resolveEntry(toDir, name);
                    directory.mkdirs();
                } else {
                    File file = resolveEntry(toDir, entryName);
                    if (file.exists()) {
                        // An existing file is deleted and recreated, so it is replaced, not
                        // appended to.
                        FileUtils.delete(file, false);
                    }
                    file.getParentFile().mkdirs(); // an archive need not list its folders
                    file.createNewFile();

                    fos = new FileOutputStream(file);
                    int len = 0;
                    byte[] bufs = new byte[4096];
                    // read returns -1 at the end of the current entry, not the end of the archive;
                    // data is copied in 4096-byte chunks.
                    while ((len = zipInputStream.read(bufs)) != -1) {
                        fos.write(bufs, 0, len);
                        fos.flush();
                    }

                    fos.close();
                }
            }
            zipInputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            if (useNetwork) {
                handler.sendEmptyMessage(17);
            } else {
                handler.sendEmptyMessage(15);
            }
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Throws if the entry's canonical path leaves toDir. For example, toDir "/d/files" and name
     * "../x" resolve to "/d/x", which is rejected, while "a/b.png" resolves to "/d/files/a/b.png",
     * which is accepted.
     */
    private static File resolveEntry(String toDir, String name) throws IOException {
        String basePath = new File(toDir).getCanonicalPath();
        // The trailing separator keeps a sibling such as "/d/filesX" from passing as inside
        // "/d/files".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File file = new File(toDir + File.separator + name);
        String path = file.getCanonicalPath();
        if (!path.equals(basePath) && !path.startsWith(prefix)) {
            throw new IOException("Zip entry outside target directory: " + name);
        }
        return file;
    }

    public AssetExtractThread assetThread;

    private class AssetExtractThread extends Thread {
        @Override
        public void run() {
            try {
                InputStream inputStream = getClass().getResourceAsStream(UpdateConfig.specialResZipPath);
                // A missing bundled archive is logged and still answered with 14, but no version
                // is recorded.
                if (inputStream == null) {
                    Log.e("没有获得到资源", UpdateConfig.specialResZipPath);
                    handler.sendEmptyMessage(14);
                    return;
                }

                // extractZip has already sent its own failure message.
                if (!extractZip(inputStream, resourceDir)) return;
                inputStream.close();
                // Records the version from the SPECIALVERSION metadata key, read through AppUtils,
                // only after a full extraction.
                UpdateManager.getInstance().task.localConfig.specialResVersion = AppUtils.getMetaDataString(context, "SPECIALVERSION");
                handler.sendEmptyMessage(14);
            } catch (Exception io) {
                io.printStackTrace();
                // The error text is set before 15 is sent, for whoever handles that message.
                UpdateConfig.errorText = context.getString(R.string.error_iodata);
                handler.sendEmptyMessage(15);
            }
        }
    }

    public ResourceDownloadThread downloadThread;

    private class ResourceDownloadThread extends Thread {

        @Override
        public void run() {
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;

            try {
                useNetwork = true;

                url = new URL(UpdateManager.getInstance().task.remoteConfig.specialResUrl);
                conn = (HttpURLConnection) url.openConnection();

                conn.setConnectTimeout(10000);
                conn.setUseCaches(true);
                long beginPos = 0;
                conn.setRequestProperty("Connection", "Keep-Alive");
                // beginPos is always 0, so the range asks for the whole body.
                conn.addRequestProperty("range", "bytes=" + beginPos + "-");

                // 连接
                conn.connect();

                int code = conn.getResponseCode();
                Log.d("code", "" + code);
                // The range starts at 0, so a plain 200 with the whole body will do too.
                if (code == HttpURLConnection.HTTP_PARTIAL || code == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();

                    if (!extractZip(is, resourceDir)) return;

                    is.close();
                    // Copies the remote version into the local config only after extraction
                    // succeeded, and before 14 is sent.
                    UpdateManager.getInstance().task.localConfig.specialResVersion = UpdateManager.getInstance().task.remoteConfig.specialResVersion;
                    handler.sendEmptyMessage(14);
                } else {
                    // Any status other than 206 or 200 counts as a network failure.
                    handler.sendEmptyMessage(17);
                }

                conn.disconnect();
                Thread.sleep(30);
            } catch (InterruptedException e) {
                // Stopped (stopThreads after success, or a new download): nothing to report.
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(17);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears useNetwork, then interrupts both workers. An interrupted download thread that reaches
     * Thread.sleep ends there through InterruptedException without sending a message.
     */
    public void stopThreads() {
        useNetwork = false;
        if (assetThread != null) {
            assetThread.interrupt();
        }
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
    }

    /**
     * Marks the updater as started even when neither condition leads to a download.
     */
    public void beginUpdate() {
        started = true;
        if (!UpdateManager.getInstance().hasNewVersion()) {
            if (UpdateManager.getInstance().task.compareSpecialVersion() == -1) {
                UpdateManager.getInstance().resLoaded = false;
                startDownload();
            }
        }
    }

    /**
     * The previous download thread is only interrupted, not awaited, before a fresh one starts.
     */
    public void startDownload() {
        useNetwork = true;
        if (downloadThread != null) {
            downloadThread.interrupt();
        }
        downloadThread = new ResourceDownloadThread();
        downloadThread.start();
    }

    /**
     * Sets useNetwork to false first, so extraction failures report 15.
     */
    public void startAssetExtract() {
        useNetwork = false;
        if (assetThread != null) {
            assetThread.interrupt();
        }
        assetThread = new AssetExtractThread();
        assetThread.start();
    }
}
