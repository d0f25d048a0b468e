package com.app.commom_ky.callback;

/**
 * The confirm and cancel buttons of ui.HintDialog.
 */
public interface DialogListener {
    void onConfirm();

    void onCancel();
}
