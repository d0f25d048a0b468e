/*
 * Builds a loading dialog from a named layout and style. It has an optional tip text line and
 * configurable cancel behavior.
 */
package com.app.commom_ky.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.commom_ky.utils.ResUtil;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Holds options until build() runs, so a setter only affects dialogs built after it. Each
     * build() inflates a new view and creates a new dialog.
     */
    public static class Builder {
        private Context context;
        private boolean showTipText;
        private String message;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public LoadingDialog build() {

            View layoutView = LayoutInflater.from(context).inflate(ResUtil.getLayoutId("dialog_loading"), null);

            LoadingDialog customDialog = new LoadingDialog(context, ResUtil.getStyleId("MyDialogStyle"));
            TextView tipTextView = layoutView.findViewById(ResUtil.getId("tipTextView"));
            tipTextView.setText(message);
            // GONE is used rather than INVISIBLE, so a hidden tip takes no space in the layout.
            tipTextView.setVisibility(showTipText ? View.VISIBLE : View.GONE);
            customDialog.setContentView(layoutView);
            // With cancelable false, the back key does not dismiss the dialog; touch-outside
            // cancel is set separately on the next line.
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
