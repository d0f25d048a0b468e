/*
 * Shows a small centered dialog with confirm and cancel buttons, whose title, body and button
 * texts are passed in at construction. The layout and every view id are looked up by name through
 * ResUtil. Either button notifies the optional listener and then dismisses the dialog. The window
 * is sized from two dimension resources each time it is shown.
 */
package com.app.commom_ky.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.commom_ky.callback.DialogListener;
import com.app.commom_ky.utils.ResUtil;

public class HintDialog extends Dialog {
    TextView titleText;
    TextView contentText;

    Button confirmButton;
    Button cancelButton;
    private DialogListener listener;

    private Context context;

    /**
     * The content view is built here in the constructor, so the texts can only change later
     * through the package-visible view fields.
     */
    public HintDialog(Context context,String title,String content,String confirm,String cancel) {
        super(context, ResUtil.getStyleId("dialog"));
        this.context = context;
        setupViews(title, content,confirm,cancel);
    }

    private void setupViews(String title, String content,String confirm,String cancel) {
        View view = View.inflate(context, ResUtil.getLayoutId("ky_hint_dialog"),null);
        getWindow().setContentView(view);
        titleText = view.findViewById(ResUtil.getId("ky_text_dialog_title"));
        contentText = view.findViewById(ResUtil.getId("ky_text_dialog_content"));
        cancelButton = view.findViewById(ResUtil.getId("ky_button_dialog_cancel"));
        confirmButton = view.findViewById(ResUtil.getId("ky_button_dialog_confirm"));

        cancelButton.setText(cancel);
        confirmButton.setText(confirm);
        contentText.setText(content);
        titleText.setText(title);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; with none set, the button only closes the dialog.
                if (listener != null){
                    listener.onCancel();
                }
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onConfirm();
                }
                dismiss();
            }
        });

    }

    /**
     * Can be set any time before a button is tapped, since the click handlers read the field at
     * click time.
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Gravity and size are applied after super.show() and overwrite the window layout
        // parameters on every show.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        int width = context.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_small_dialog_width"));
        int height = context.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_small_dialog_height"));
        params.width = width;
        params.height = height;
        getWindow().setAttributes(params);
    }
}
