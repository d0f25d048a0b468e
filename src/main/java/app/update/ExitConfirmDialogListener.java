/*
 * On a dialog button press, dismisses the dialog and then ends the JVM with exit status 0.
 */
package app.update;

import android.content.DialogInterface;

class ExitConfirmDialogListener implements DialogInterface.OnClickListener {
    final UpdateView owner;

    ExitConfirmDialogListener(UpdateView view) {
        owner = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        System.exit(0);
    }
}
