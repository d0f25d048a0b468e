/*
 * Receives the destination when a move finishes, or each error raised along the way.
 */
package app.update.download;

import java.io.File;

public interface MoveCallback {
	public void onMoved(File des);
	public void onError(Exception e);
}
