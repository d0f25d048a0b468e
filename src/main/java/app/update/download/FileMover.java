/*
 * Copies a file or a whole directory tree to a target location on a worker thread and reports the
 * outcome through MoveCallback. run picks moveFile for a file or moveDirectory for a directory,
 * which recurses and hands each file to moveFile. moveFile opens the file and copyStream writes it
 * out, replacing any existing target. Each failure calls fail, which sets the shared failed flag
 * and calls onError, and onMoved is sent at the end only if no failure was recorded. Source files
 * are copied and left in place.
 */
package app.update.download;

import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.util.FileUtils;
import app.util.Logger;

public class FileMover extends Thread{
	File sourceFile;
	File targetFile;	
	InputStream source;
	MoveCallback callback;
	/**
	 * Set by fail and never cleared, so one failed file suppresses onMoved, while the remaining
	 * files are still copied.
	 */
	boolean failed;
	
	public FileMover(File filePath,File targetPath,MoveCallback callback){
		sourceFile=filePath;
		targetFile=targetPath;
		this.callback=callback;
	}
	/**
	 * 递归移动文件夹
	 * @param src
	 * @param des
	 */
	private void moveDirectory(File src,File des){
		//移动目录
		File[] files = src.listFiles();
		// mkdirs also creates any missing ancestors of the target directory.
		if(!des.exists())
			des.mkdirs();				
		for(int i = 0;i < files.length;i++){
			if(files[i].isFile()){
				//移动文件
				moveFile(files[i], new File(des, files[i].getName()));		
			}else{
				//移动目录
				moveDirectory(files[i], new File(des,files[i].getName()));
			}
		}	
	}
	/**
	 * 输入流拷贝到文件
	 * @param source
	 * @param des
	 */
	private void copyStream(InputStream source,File des){
		if(source==null){
			Logger.logError("输入流为空");
			return;
		}
		if(des==null){
			Logger.logError("未定义输出路径");
			return;
		}		
		// A copy is attempted only while external storage is mounted, whatever path des points at;
		// otherwise the input is closed and the move is marked failed.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			 BufferedOutputStream outputStream=null;
			//创建SD卡上的目录
			File parent=new File(des.getParent());
			if(!parent.exists())
			parent.mkdirs();
			//保存的目标文件存在，先删除
			if(des.exists())
			FileUtils.deleteFile(des);   		
			// 创建新文件
			try{
				des.createNewFile();
				// 2048个byte
				byte[] data = new byte[2048];
				outputStream = new BufferedOutputStream(new FileOutputStream(des, false));
	
				// 开始填充数据
				int rc = 0;
				while ((rc = source.read(data)) != -1) {
					outputStream.write(data, 0, rc);
				}
				outputStream.close();
				
			}catch(Exception e){
				fail(e);
				Logger.logException(String.format("移动文件从%s到%s异常", sourceFile.getAbsoluteFile(),targetFile.getAbsoluteFile()), e);
			}finally{
				if(outputStream!=null)
					 try {
						outputStream.close();					
					} catch (IOException e) {					
						Logger.logException(String.format("移动文件从%s到%s,关闭输出流异常", sourceFile.getAbsoluteFile(),targetFile.getAbsoluteFile()), e);
					}
				// The input stream is closed here once copying ends, whether it succeeded or not,
				// so callers must not reuse it.
				if(source!=null)
					try {
						source.close();
					} catch (IOException e) {						
						Logger.logException(String.format("移动文件从%s到%s,关闭输入流异常", sourceFile.getAbsoluteFile(),targetFile.getAbsoluteFile()), e);
					}				
				
			}		
		}else{
			Logger.logError("SD不存在,或者没有读写权限");
			try {
				source.close();
			} catch (IOException e) {
			}
			fail(new IOException("SD不存在,或者没有读写权限"));
		}
		
	}
	/**
	 * 移动文件
	 * @param src
	 * @param des
	 */
	private void moveFile(File src,File des){
		InputStream fis;
		try {
			fis = new FileInputStream(src);
			copyStream(fis, des);
		} catch (FileNotFoundException e) {			
			Logger.logException(String.format("移动文件异常，文件不存在", sourceFile.getAbsoluteFile(),targetFile.getAbsoluteFile()), e);
			fail(e);
		}

	}
	@Override
	public void run() {
		
		if(source!=null)
		copyStream(source, targetFile);
		// For a file source the target is the destination file, and for a directory source the
		// destination directory. A path that is neither, such as a missing one, copies nothing and
		// still reports onMoved.
		if(sourceFile!=null){
			if(sourceFile.isFile())
			moveFile(sourceFile, targetFile);
			if(sourceFile.isDirectory())
			moveDirectory(sourceFile, targetFile);
		}
		// onMoved fires at most once, after all copying; onError may already have fired several
		// times.
		if(callback!=null && !failed)
			callback.onMoved(targetFile);		
	}

	private void fail(Exception e){
		failed=true;
		if(callback!=null)
			callback.onError(e);
	}
}
