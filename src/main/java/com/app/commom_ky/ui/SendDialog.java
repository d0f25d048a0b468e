/*
 * Builds a dialog from the send_dialog_loading layout and the MyDialogStyle style, with cancel
 * behavior chosen through a builder.
 */
package com.app.commom_ky.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.app.commom_ky.utils.ResUtil;

public class SendDialog extends Dialog {
    public SendDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Only delegates to Dialog.show(); no window gravity or size is adjusted here.
     */
    @Override
    public void show(){
        super.show();
    }

    public static class Builder {
        private Context context;
        private boolean showTipText;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call inflates a fresh view and returns a new dialog, so one builder can produce
         * several.
         */
        public SendDialog build() {

            View layoutView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("send_dialog_loading"), null);

            SendDialog customDialog = new SendDialog(context, ResUtil.getStyleId("MyDialogStyle"));
            customDialog.setContentView(layoutView);
            // Back-key cancel follows the builder flag, which is false unless setCancelable(true)
            // was called.
            customDialog.setCancelable(cancelable);
            customDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return customDialog;
        }

        public Builder setShowTipText(boolean showTipText) {
            this.showTipText = showTipText;
            return this;
        }
    }
}
