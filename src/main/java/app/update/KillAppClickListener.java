/*
 * Terminates the app by killing its own process whenever the attached view is clicked.
 */
package app.update;

import android.view.View;

class KillAppClickListener implements View.OnClickListener {
    final UpdateView owner;

    KillAppClickListener(UpdateView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
