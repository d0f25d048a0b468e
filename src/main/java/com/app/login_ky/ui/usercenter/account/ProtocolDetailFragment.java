/*
 * Displays one policy text read from SdkSettings, chosen by the type int that newInstance stores
 * in the page's arguments. attach inflates the layout and then calls loadContent, which needs
 * rootView to be set.
 */
package com.app.login_ky.ui.usercenter.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ResUtil;
import com.app.commom_ky.settings.SdkSettings;

public class ProtocolDetailFragment extends BaseActivityDelegate {
    View rootView;

    public ProtocolDetailFragment(DialogHost host) {
        super(host);
    }

    public static ProtocolDetailFragment newInstance(DialogHost host, int type) {
        ProtocolDetailFragment fragment = new ProtocolDetailFragment(host);
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.layout("ky_fragment_user_protocol_detail"));
        container.addView(rootView);
        loadContent();
    }

    public void loadContent() {
        // With no arguments the text view keeps whatever text the layout gives it.
        if (getArguments() != null) {
            int type = getArguments().getInt("type", 0);
            TextView content = (TextView) rootView.findViewById(ResUtil.id("ky_text_content"));
            // Type 1 shows the user protocol. Any other value, including the default 0 when the
            // key is absent, shows the private protocol.
            content.setText(type == 1 ? SdkSettings.getUserProtocol() : SdkSettings.getUserPrivateProtocol());
        }
    }
}
