/*
 * Callbacks a build thread uses to report progress, success or failure.
 */
package app.update.download;

public interface BuildListener {
	public void onSuccess();
	public void onProgress(int progress,int size);
	public void error();
}
