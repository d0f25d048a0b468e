/*
 * Callbacks reporting download progress, success, HTTP status failures and extraction errors.
 */
package app.update.download;

/**
 *	Description:文件下载完成后续处理 方法，监听器
 */
public interface DownloadListener {
	public void onSuccess();
	public void onHttpError(int code);
	public void onProgress(int progress, int length);
	public void onError(Exception e);
	public void onUnzipError(Exception e);
}
