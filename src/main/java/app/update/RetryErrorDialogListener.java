/*
 * Retries the failed update step that UpdateManager.status names, after resetting the retry state.
 * LoadVersionFailed restarts task loading, LoadDLLFailed restarts the loader, and MoveResFailed
 * re-extracts the bundled resources. DownResFailed goes through beginUpdate, which checks the
 * version conditions again before downloading. Any other status exits the JVM. Each retry is
 * skipped when its target object is null.
 */
package app.update;

import android.content.DialogInterface;

class RetryErrorDialogListener implements DialogInterface.OnClickListener {
    final UpdateView owner;

    RetryErrorDialogListener(UpdateView view) {
        owner = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        UpdateManager.getInstance().resetRetry();

        if (UpdateManager.getInstance().status == UpdateConfig.UpdateStep.LoadVersionFailed) {
            if (UpdateManager.getInstance().task != null) {
                UpdateManager.getInstance().task.startLoading();
            }
        } else if (UpdateManager.getInstance().status == UpdateConfig.UpdateStep.LoadDLLFailed) {
            if (UpdateManager.getInstance().loader != null) {
                UpdateManager.getInstance().loader.restart();
            }
        } else if (UpdateManager.getInstance().status == UpdateConfig.UpdateStep.MoveResFailed) {
            if (UpdateManager.getInstance().resPatcher != null) {
                UpdateManager.getInstance().resPatcher.startAssetExtract();
            }
        } else if (UpdateManager.getInstance().status == UpdateConfig.UpdateStep.DownResFailed) {
            if (UpdateManager.getInstance().resPatcher != null) {
                UpdateManager.getInstance().resPatcher.beginUpdate();
            }
        } else {
            System.exit(0);
        }
    }
}
