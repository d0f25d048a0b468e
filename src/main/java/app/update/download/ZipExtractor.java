/*
 * Runs on its own thread to unpack a zip stream into a target directory and report to an
 * ExtractListener. extract() walks the entries in order, skips directory entries and any entry
 * whose path resolves outside the target, and writes each remaining file through fresh buffered
 * streams. Progress adds each entry's compressed size against the stream's available byte count,
 * which is read once at the start. After all streams are closed, the listener gets onFinish on
 * success or onError with the caught IOException; a null stream gives onNoInput instead.
 */
package app.update.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.update.config.StatusCodes;
import app.util.FileUtils;
import app.util.Logger;

public class ZipExtractor extends Thread {

    /**
     * When false, an entry whose file already exists is left untouched and only counted toward
     * progress; when true, the old file is deleted and rewritten.
     */
    boolean overwrite = true;
    //当前的状态
    int state = StatusCodes.STATE_READY;
    //输入流
    InputStream input;
    //目标目录
    String targetDir;
    //回调监听
    ExtractListener listener;
    //zip解压文件总长度
    public int totalSize;
    //zip解压文件总进度
    private int progress;

    //需要拷贝的目标文件名
    private List<String> fileNames = null;
    //解压文件根目录名称
    private String rootPrefix;

    public ZipExtractor(InputStream input, String targetDir, ExtractListener listener)
    {
        this.input = input;
        this.targetDir = targetDir;
        this.listener = listener;
    }

    //解压进度，未完成前不超过总长度减一
    private void addProgress(int extSize)
    {
        // Clamps so progress never reaches the total before the end: with totalSize 1000 and
        // progress 900, adding 200 gives 1100, which is stored as 999. Only the final
        // onProgress(1, 1) reports completion.
        progress += extSize;
        if(progress >= totalSize)
            progress = totalSize - 1;
        listener.onProgress(progress, totalSize);
    }

    //执行解压
    public void extract()
    {
        Logger.logDebug("解压到路径:"+targetDir);
        if(input == null)
        {
            Logger.logError("输入流为空");
            if(listener != null)
                listener.onNoInput();
            return;
        }
        ZipInputStream zipInputStream = new ZipInputStream(input);
        try {
            // Taken once as the total for progress; if it fails, the total falls back to 1 so the
            // reported max is never zero.
            totalSize = input.available();
        } catch (IOException e) {
            totalSize = 1;
            Logger.logException("获取输入流大小失败",e);
        }

        Logger.logDebug("UNZip解压到   " + targetDir + "/n压缩文件大小::" + totalSize);
        // Declared outside the try so the exception can be handed to the listener after the
        // finally block has closed the streams.
        IOException iOException = null;
        BufferedOutputStream outputBuffer = null;
        FileOutputStream fileOutputStream = null;

        try {
            ZipEntry entry;
            String entryName;
            //遍历压缩包
            while ((entry = zipInputStream.getNextEntry()) != null)
            {
                entryName = entry.getName();

                //如果当前记录是目录
                if(entry.isDirectory())
                {
                    // Directory entries create nothing here; the parent directories of each file
                    // entry are made on demand below.
                    continue;
                }
                //如果当前文件名含有根名称，去掉根名称
                if(rootPrefix != null && entryName.substring(0, rootPrefix.length()).equals(rootPrefix)){
                    // Strips the leading root name, so with prefix "root/" the entry "root/a.txt"
                    // is written as "a.txt".
                    entryName = entryName.substring(rootPrefix.length());
                }
                //文件压缩大小字节
                int entrySize = (int) entry.getCompressedSize();
                //目标文件
                File entryFile = new File(targetDir + File.separator + entryName);

                //防止条目路径跳出目标目录
                String targetPath = new File(targetDir).getCanonicalPath() + File.separator;
                // Canonical paths resolve ".." segments, and the trailing separator stops a
                // sibling such as /data/outx from matching /data/out. An entry like ../a.txt fails
                // the check and is logged and skipped, but it still counts toward progress.
                if(!entryFile.getCanonicalPath().startsWith(targetPath))
                {
                    Logger.logError("非法的压缩条目：" + entryName);
                    addProgress(entrySize);
                    continue;
                }

                //判断父级存在不存在
                File parent = entryFile.getParentFile();
                if(!parent.exists())
                    parent.mkdirs();

                if(entryFile.exists())
                {
                    if(!overwrite)
                    {
                        addProgress(entrySize);
                        continue;
                    }
                    else
                    {
                        FileUtils.delete(entryFile, false);
                    }
                }

                entryFile.createNewFile();

                byte[] data = new byte[2048];
                int byteCount;
                // The stream fields are reassigned for each entry, so the finally block can close
                // whichever stream was open when an exception was thrown.
                fileOutputStream = new FileOutputStream(entryFile);
                outputBuffer = new BufferedOutputStream(fileOutputStream);
                // ZipInputStream returns -1 at the end of the current entry, not of the whole
                // archive, so this loop copies exactly one entry.
                while ((byteCount = zipInputStream.read(data, 0, 2048)) != -1) {
                    outputBuffer.write(data, 0, byteCount);
                }
                addProgress(entrySize);
                outputBuffer.close();
                fileOutputStream.close();
            }
            // 返回完成
            listener.onProgress(1, 1);
            state = StatusCodes.STATE_READY;
        }
        catch (IOException e)
        {
            iOException = e;
            // STATE_DONE marks the failure path here; below, it selects onError, while STATE_READY
            // selects onFinish.
            state = StatusCodes.STATE_DONE;
            Logger.logError("解压进程异常："+e);
        }
        finally {
            if(outputBuffer != null)
            {
                //关闭
                try {
                    outputBuffer.close();
                } catch (IOException e) {
                    Logger.logError("关闭输出流缓冲区buffer异常："+e);
                }
            }
            if(fileOutputStream != null)
            {
                //关闭
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.logError("关闭输出流异常："+e);
                }
            }
            try {
                zipInputStream.close();
            } catch (IOException e) {
                Logger.logError("关闭压缩输入流异常："+e);
            }
            try {
                if(input != null)
                    input.close();
            } catch (IOException e) {
                Logger.logError("关闭输入流异常："+e);
            }
        }

        // Callbacks come only after every stream has been closed, so the written files are closed
        // by the time the listener sees them.
        if(listener != null)
        {
            if (state == StatusCodes.STATE_READY)
                listener.onFinish();
            if (state == StatusCodes.STATE_DONE)
                listener.onError(iOException);
        }

    }

    /**
     * 设置需要拷贝的目标文件名
     */
    public void setFileNames(List<String> fileNames)
    {
        this.fileNames = fileNames;
    }

    /**
     * start() runs extract() on this new thread, so listener callbacks arrive off the caller's
     * thread; calling extract() directly runs it on the caller's thread instead.
     */
    @Override
    public void run() {
        extract();
    }
}
