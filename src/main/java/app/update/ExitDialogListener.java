/*
 * On a dialog button press, closes the dialog first and then calls System.exit(0) to stop the app.
 */
package app.update;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final UpdateView owner;

    ExitDialogListener(UpdateView view) {
        owner = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        System.exit(0);
    }
}
