/*
 * Runs on its own thread to pack every file under a source directory into a zip archive at the
 * given path, reporting progress and a final success or error to a BuildListener. buildApk first
 * counts the files so progress can be given as processed out of total, then walks the tree through
 * addToZip, which shares both counters with it. Start the thread to build; every listener call is
 * made from that worker thread.
 */
package app.update.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.update.config.StatusCodes;
import app.util.FileUtils;
import app.util.Logger;

//打包APK，生成安装包文件
public class ApkBuilder extends Thread{
	//	生成安装包，需要的相关参数信息
	int sourceMode= StatusCodes.STATE_READY;
	File sourceDir;
	File outputFile;
	BuildListener listener;
	
	/**
	 * Holds the total from FileUtils.countFiles, set before the walk starts; processedCount rises
	 * by one per written file, so a listener sees (1, n) through (n, n).
	 */
	private int fileCount=0;
	private int processedCount=0;
	
	public ApkBuilder(File sourceDir, String filePath,BuildListener listener) {
		this.sourceDir = sourceDir;
		this.outputFile = new File(filePath);
		this.listener = listener;
	}

	@SuppressWarnings("resource")
	private void buildApk(){
		if(!outputFile.getParentFile().exists())
			outputFile.getParentFile().mkdirs();
		FileOutputStream fos;
		ZipOutputStream zos = null;
		try {
			fos = new FileOutputStream(outputFile);
			zos = new ZipOutputStream(new BufferedOutputStream(fos));
			fileCount=FileUtils.countFiles(sourceDir);
			Logger.logDebug("Unzip  开始构建APK，文件数量："+this.fileCount);
			processedCount=0;
			// An empty prefix makes the source directory's children top-level entries, with no
			// entry for the source directory itself.
			addToZip(zos, sourceDir, "");
			// Closing writes the zip's central directory, so onSuccess follows only a finished
			// archive.
			zos.close();
			listener.onSuccess();
		} catch (IOException e) {
			Logger.logException("构建APK异常", e);
			try {
				if (zos != null) zos.close();
			} catch (IOException closeError) {
			}
			listener.error();
		}

		
	}


	/**
	 * 对源文件进行压缩（单文件、目录） 
	 * @param zos ZipOutputStream 
	 * @param file 源文件目录
	 * @param parentPath 父路径
	 * @throws IOException
	 */ 
	public void addToZip(ZipOutputStream zos, File file, String parentPath)
			throws IOException {
		if (file.isDirectory()) { // 处理目录
			File[] files = file.listFiles();
			if (parentPath.length() != 0) // 非根目录则添加目录条目
				zos.putNextEntry(new ZipEntry(parentPath + "/"));
			// Example: a child directory "res" of the root gets entry "res/", and its file a.png
			// becomes "res/a.png"; at the root the prefix stays empty, so names carry no leading
			// slash.
			parentPath = parentPath.length() == 0 ? "" : parentPath + "/";
			for (int i = 0; i < files.length; i++)
				addToZip(zos, files[i], parentPath + files[i].getName());
		} else {
			FileInputStream fis = new FileInputStream(file);
			// By this point parentPath holds the file's full relative name, not the name of its
			// folder.
			zos.putNextEntry(new ZipEntry(parentPath));  
		  	byte[] buffer = new byte[1024];  
	     	int length = 0;  
	     	try {
	     		while((length = fis.read(buffer)) > 0) {  
	     			zos.write(buffer, 0, length);  
	     		} 
	     	} finally {
	     		fis.close();  
	     	}
	        processedCount ++;
	        listener.onProgress(processedCount,fileCount);
		}
	}

	@Override
	public void run() {
		buildApk();				
	}
}
