/*
 * On any click of the view, kills the current process through its own pid.
 */
package app.update;

import android.view.View;

class ExitAppClickListener implements View.OnClickListener {
    final UpdateView owner;

    ExitAppClickListener(UpdateView view) {
        owner = view;
    }

    @Override
    public void onClick(View v) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
