/*
 * Handles the cancel button of the storage-permission dialog: it finishes the activity and resets
 * isFrist so the next launch counts as a first launch.
 */
package app.hotupdate;

import android.content.DialogInterface;

class FinishAppListener implements DialogInterface.OnClickListener {
    final FirstActivityBase activity;

    FinishAppListener(FirstActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
        FirstActivityBase.isFrist = true;
    }
}
