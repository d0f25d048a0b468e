/*
 * Handles the dialog's confirm button by opening this app's system settings page; the return from
 * that page arrives in onActivityResult with request code 123.
 */
package app.hotupdate;

import android.content.DialogInterface;

class GoToSettingsListener implements DialogInterface.OnClickListener {
    final FirstActivityBase activity;

    GoToSettingsListener(FirstActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.goToAppSetting();
    }
}
