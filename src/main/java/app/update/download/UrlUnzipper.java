/*
 * Downloads a zip archive over HTTP and extracts it into a target directory as the bytes arrive,
 * on its own thread, without saving the archive first. run opens a GET connection and, on status
 * 200, hands the response stream to unzipStream; other statuses go to onHttpError and exceptions
 * thrown in run go to onError. unzipStream writes each file entry under targetDir, skipping names
 * listed in skipNames and any entry that would resolve outside targetDir, and reports progress
 * through addProgress. Extraction failures are stored in error and sent to onUnzipError, which
 * stops run from sending onSuccess.
 */
package app.update.download;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.util.FileUtils;
import app.util.Logger;

public class UrlUnzipper extends Thread {
	public URL url;
	public DownloadListener listener;
	public File targetDir;
	public int state = 0;
	public Exception error = null;
	/**
	 * Exact entry names, folder prefixes included, to leave unextracted; their compressed size
	 * still counts toward progress.
	 */
	public List<String> skipNames = new ArrayList<String>();
	/**
	 * Taken from Content-Length, which HttpURLConnection gives as -1 when the server sends none.
	 */
	int contentLength = 0;
	int downloadedBytes = 0;
	ZipInputStream zipInput;

	public UrlUnzipper(String url, String targetPath, DownloadListener listener) {
		try {
			this.url = new URL(url);
		} catch (MalformedURLException e) {
			Logger.logException("url格式异常" + url, e);
		}
		this.listener = listener;
		targetDir = new File(targetPath);
	}

	private void addProgress(int byteCount) {
		this.downloadedBytes += byteCount;
		// Progress is capped one byte below the total, so onProgress never shows completion. For
		// example, with a total of 1000, a running sum of 1000 or 1200 is reported as 999; only
		// onSuccess signals the end.
		if (this.downloadedBytes >= this.contentLength)
			this.downloadedBytes = this.contentLength - 1;
		if (listener != null)
			this.listener.onProgress(this.downloadedBytes, this.contentLength);
	}

	private void unzipStream(InputStream inputStream) {
		if (inputStream == null) {
			Logger.logError("输入流为空");
			return;
		}

		zipInput = new ZipInputStream(inputStream);
		BufferedOutputStream currentBuffer = null;
		try {
			ZipEntry entry;
			FileOutputStream currentStream;
			while ((entry = zipInput.getNextEntry()) != null) {
				String entryName = entry.getName();
				// Progress counts compressed bytes so that it can be compared with contentLength,
				// the size of the archive being downloaded.
				int size = (int) entry.getCompressedSize();

				if (skipNames.contains(entryName)) {
					Logger.logDebug("跳过屏蔽文件:" + entryName);
					addProgress(size);
				} else {
					// Directory entries write nothing; folders are created by mkdirs on the parent
					// of each file.
					if (!entry.isDirectory()) {
						// With targetDir /d, entry "../x" resolves to /x, which lacks the "/d/"
						// prefix and is skipped. The trailing separator also rejects a sibling
						// such as /d2/x.
						File file = new File(targetDir + File.separator + entryName);
						// 防止条目名称越出目标目录
						if (!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
							Logger.logError("跳过非法路径文件:" + entryName);
							addProgress(size);
							continue;
						}
						File dir = file.getParentFile();
						if (!dir.exists())
							dir.mkdirs();
						// An existing file is removed and recreated, so extraction overwrites
						// earlier content.
						if (file.exists())
							FileUtils.deleteFile(file, false);
						file.createNewFile();
						// output file
						byte[] data = new byte[2048];
						currentStream = new FileOutputStream(file);
						currentBuffer = new BufferedOutputStream(currentStream);
						int count;
						// ZipInputStream.read returns -1 at the end of the current entry, not the
						// whole archive, so the loop copies one file.
						while ((count = zipInput.read(data, 0, 1024)) != -1) {
							currentBuffer.write(data, 0, count);
						}
						addProgress(size);

						currentBuffer.close();
					}
				}
			}
		} catch (IOException e) {
			Logger.logException("解压文件异常，地址" + url.getPath(), e);
			// Recording the error here is what lets run skip onSuccess after unzipStream returns.
			error = e;
			if (listener != null)
				listener.onUnzipError(e);
		} finally {
			// Closes the output of an entry whose write was cut short by an exception.
			if (currentBuffer != null) {
				try {
					currentBuffer.close();
				} catch (IOException e) {
					Logger.logException("关闭输出流异常" + url.getPath(), e);
				}
			}
			try {
				if (zipInput != null)
					zipInput.close();
			} catch (IOException e) {
				Logger.logException("关闭压缩输入流异常" + url.getPath(), e);
			}
			if (inputStream != null)
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.logException("关闭输入流异常" + url.getPath(), e);
				}
		}
	}

	@Override
	public void run() {
		HttpURLConnection httpURLConnection = null;
		InputStream inputStream = null;
		try {
			Logger.logDebug("准备进行：" + url.getHost() + url.getPath() + "的文件数据读取");
			httpURLConnection = (HttpURLConnection) url.openConnection(); // 利用HttpURLConnection对象,我们可以从网络中获取网页数据.
			httpURLConnection.setRequestMethod("GET"); // 设置请求方式为"GET"
			httpURLConnection.setRequestProperty("Charset", "UTF-8"); // 设置字符编码
			httpURLConnection.setConnectTimeout(7000); // 超时响应时间为7秒
			httpURLConnection.setReadTimeout(7000); // 设置读取超时时间
			httpURLConnection.setUseCaches(true);
			httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
			httpURLConnection.connect();

			int statusCode = httpURLConnection.getResponseCode(); // 通过侦听状态码判断网络连接通畅
			if (statusCode == HttpURLConnection.HTTP_OK) { // 如果通信成功

				// 取得输入流
				this.contentLength = httpURLConnection.getContentLength();
				Logger.logDebug("UnZip httpUrl：" + url.getPath() + "文件大小：" + this.contentLength);
				inputStream = httpURLConnection.getInputStream();

				unzipStream(inputStream);

				// 关闭输入流
				inputStream.close();
				// 关闭因特网连接
				httpURLConnection.disconnect();

				// The response has been consumed by now, so success means every extracted entry
				// was written without an IOException.
				if (listener != null && error == null) {
					listener.onSuccess();
				}
			} else {
				// 请求失败
				if (listener != null) {
					listener.onHttpError(statusCode);
				}
				Logger.logDebug("请求失败,Code为:" + statusCode);
			}
		} catch (Exception e) {
			if (listener != null) {
				listener.onError(e);
			}
			Logger.logException("下载文件异常" + url, e);
		} finally {
			// 关闭输入流
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Logger.logException("关闭输入流异常" + url.getPath(), e);
				}
			}
			// 关闭因特网连接
			if (httpURLConnection != null)
				httpURLConnection.disconnect();
		}
	}
}
