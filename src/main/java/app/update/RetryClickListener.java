package app.update;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;

    RetryClickListener(ApkUpdater u) {
        this.owner = u;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        owner.restartApp();
    }
}
