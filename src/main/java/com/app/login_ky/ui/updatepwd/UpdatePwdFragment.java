/*
 * Tabbed page for changing the password. Tabs in a TabLayout pick which child page is shown in a
 * LinearLayout container: a current-password tab, an email-code tab, and a phone-code tab added
 * only when the account has a bound phone. The auth token, phone and email from newInstance's
 * arguments are forwarded to the code pages. Pages and tabs are added in the same order, so tab
 * index i shows fragments.get(i), and the two lists must stay in step.
 */
package com.app.login_ky.ui.updatepwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ResUtil;
import com.app.login_ky.ui.findpwd.EmailCodeFragment;
import com.app.login_ky.ui.findpwd.PhoneCodeFragment;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UpdatePwdFragment extends BaseActivityDelegate implements View.OnClickListener{
    View rootView;
    /**
     * Argument keys shared by newInstance and initViews.
     */
    private static final String IS_BIND_PHONE = "isBindPhone";
    private static final String AUTH_TOKEN = "auth_token";
    private static final String PHONE = "phone";
    private static final String EMAIL = "email";

    private TabLayout tabLayout;
    private List<BasePage> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    public UpdatePwdFragment(DialogHost host) {
        super(host);
    }

    public static UpdatePwdFragment newInstance(DialogHost host, boolean isBindPhone,String authToken,String phone, String email) {
        UpdatePwdFragment fragment = new UpdatePwdFragment(host);
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_BIND_PHONE, isBindPhone);
        bundle.putString(AUTH_TOKEN, authToken);
        bundle.putString(PHONE, phone);
        bundle.putString(EMAIL, email);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_update_pwd"));
        container.addView(rootView);
        initViews();
    }

    public void initViews() {
        // These defaults apply when no arguments bundle is set.
        boolean isBindPhone = false;
        String authToken = "";
        String phone = "";
        String email = "";
        if(getArguments()!=null){
            isBindPhone = getArguments().getBoolean(IS_BIND_PHONE, false);
            authToken = getArguments().getString(AUTH_TOKEN, "");
            phone = getArguments().getString(PHONE, "");
            email = getArguments().getString(EMAIL, "");
        }

        rootView.findViewById(ResUtil.getViewId("ky_button_back")).setOnClickListener(this);

        TextView title = (TextView) rootView.findViewById(ResUtil.getViewId("ky_text_title"));
        title.setText(activity.getString(ResUtil.getStringId("ky_user_update_pwd")));

        tabLayout = (TabLayout) rootView.findViewById(ResUtil.getViewId("ky_find_pwd_tab_layout"));
        LinearLayout viewPager = (LinearLayout) rootView.findViewById(ResUtil.getViewId("ky_find_pwd_view_pager"));
        // Child pages passed to showPage are placed into this layout.
        setContainer(viewPager);

        //初始化数据
        fragments.add(PwdInputFragment.newInstance(host));
        fragments.add(EmailCodeFragment.newInstance(host, authToken, email,"",false));
        tabTitles.add(activity.getString(ResUtil.getStringId("ky_update_pwd_tab_pwd")));
        tabTitles.add(activity.getString(ResUtil.getStringId("ky_find_pwd_tab_email")));

        // Fixed mode with fill gravity spreads the two or three tabs across the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        //添加第一第二俩个Tab
        addTab(tabTitles.get(0));
        addTab(tabTitles.get(1));

        //是否绑定手机
        if(isBindPhone){
            fragments.add(PhoneCodeFragment.newInstance(host, authToken, phone,email,"",false));
            tabTitles.add(activity.getString(ResUtil.getStringId("ky_find_pwd_tab_phone")));
            addTab(tabTitles.get(2));
        }

        // The current-password page shows first.
        showPage(fragments.get(0));

        //为Tab添加点击监听事件
        for(int i = 0; i < tabLayout.getTabCount(); i++){
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            if(tab == null){
                return;
            }
            Class c = tab.getClass();
            try {
                Field field = c.getDeclaredField("view");
                field.setAccessible(true);
                final View view = (View) field.get(tab);
                if (view == null){
                    return;
                }
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stored tag gives the position, so tapping the third tab shows
                        // fragments.get(2), the phone page.
                        int position = (Integer) view.getTag();
                        showPage(fragments.get(position));
                	}
            	});
            }
            catch (Exception e) {
                // A reflection failure is printed and the loop continues with the next tab.
                e.printStackTrace();
            }
        }
    }

    private void addTab(String title){
        final TabLayout.Tab tab = tabLayout.newTab();
        //添加自定义View
        View customView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId("layout_tab"), null);
        TextView textView = (TextView) customView.findViewById(ResUtil.getViewId("choose_icon_tab_tv"));
        textView.setText(title);

        tab.setCustomView(customView);
        tabLayout.addTab(tab);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResUtil.getViewId("ky_button_back")){
            goBack();
        }
    }
}
