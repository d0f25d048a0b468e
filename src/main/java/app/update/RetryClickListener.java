/*
 * Dialog button handler that ignores which button was pressed and has the owning ApkUpdater exit
 * to home.
 */
package app.update;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;

    RetryClickListener(ApkUpdater updater) {
        this.owner = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.exitToHome();
    }
}
