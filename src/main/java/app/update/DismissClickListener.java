/*
 * Dialog button handler that closes the clicked dialog, then has the owning ApkUpdater show its
 * progress dialog.
 */
package app.update;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;

    DismissClickListener(ApkUpdater updater) {
        this.owner = updater;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.showProgressDialog();
    }
}
