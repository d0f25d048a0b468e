/*
 * First page of password recovery: the user types an account email, the presenter looks up what is
 * bound to it, and the answer opens the tab page. A Next click sends the trimmed input to
 * EmailBindPresenter, which reports back through showEmailDetail, and the Back button pops this
 * page.
 */
package com.app.login_ky.ui.findpwd;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.entity.user.EmailDetailBean;
import com.app.commom_ky.utils.ClickThrottle;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.bind.view.EmailDetailView;
import com.app.login_ky.ui.bind.EmailBindPresenter;

public class EmailInputFragment extends BasePage implements View.OnClickListener, EmailDetailView {

    View rootView;

    private EditText emailInput;

    private EmailBindPresenter presenter;

    public EmailInputFragment(DialogHost host) {
        super(host);
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_forget_pwd"));
        container.addView(rootView);
        initViews();
    }

    @Override
    public void showEmailDetail(EmailDetailBean bean) {
        // The phone tab is offered only when the bean has a mobile object whose number is
        // non-empty. The null check on getMobile() comes first, so getMobile().getMobile() is
        // never called on null. Both branches pass the typed text, trimmed, as the user name; it
        // is read from the input again here rather than saved at click time.
        if (bean.getMobile() != null &&  !TextUtils.isEmpty(bean.getMobile().getMobile())) {
            pushPage(FindPwdTabFragment.newInstance(host,
                    true,
                    bean.getAuth_token(),
                    bean.getEmail(),
                    bean.getMobile().getMobile(),
                    emailInput.getText().toString().trim()));
        } else {
            pushPage(FindPwdTabFragment.newInstance(host,
                    false,
                    bean.getAuth_token(),
                    bean.getEmail(),
                    "",
                    emailInput.getText().toString().trim()));
        }
    }

    public void initViews() {
        // The presenter gets this page as its view, so lookup results return to showEmailDetail.
        presenter = new EmailBindPresenter(this);
        rootView.findViewById(ResUtil.getId("ky_button_back")).setOnClickListener(this);
        rootView.findViewById(ResUtil.getId("ky_button_next")).setOnClickListener(this);
        emailInput = (EditText) rootView.findViewById(ResUtil.getId("ky_edit_email_input"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId("ky_button_back")) {
            goBack();
        } else if (id == ResUtil.getId("ky_button_next")) {
            if (ClickThrottle.isFastClick()) return;
            presenter.loadEmailBindInfo(emailInput.getText().toString().trim());
        }
    }
}
