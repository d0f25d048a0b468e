/*
 * Hosts the recovery code pages under a tab bar. The email code page is always first, and a phone
 * code page is added as a second tab only when the arguments say a phone is bound. attach sizes
 * the root view from two dimension resources and then calls initTabs. initTabs reads the
 * arguments, builds the pages and tabs in matching order and shows the first page. Tab clicks are
 * wired onto each tab's inner view and switch the page by the position stored in that view's tag.
 */
package com.app.login_ky.ui.findpwd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.PageView;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ResUtil;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FindPwdTabFragment extends BasePage implements View.OnClickListener {

    View rootView;

    /**
     * Pages indexed by tab position: index i here matches tab i and tabTitles index i, and the
     * click handler relies on that match.
     */
    private List<PageView> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    public FindPwdTabFragment(DialogHost host) {
        super(host);
    }

    public static FindPwdTabFragment newInstance(
            DialogHost host,
            boolean hasPhone,
            String authToken,
            String email,
            String phone,
            String userName) {
        FindPwdTabFragment fragment = new FindPwdTabFragment(host);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isPhoneBind", hasPhone);
        bundle.putString("auth_token", authToken);
        bundle.putString("email", email);
        bundle.putString("phone", phone);
        bundle.putString("offset", userName);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Each tab gets a custom view that carries the title text. addTab appends the tab, so tab
     * positions follow the order of calls.
     */
    private void addTab(TabLayout tabLayout, String title) {
        TabLayout.Tab tab = tabLayout.newTab();
        View tabView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId("layout_tab"), null);
        TextView tabText = (TextView) tabView.findViewById(ResUtil.getId("choose_icon_tab_tv"));
        tabText.setText(title);
        tab.setCustomView(tabView);
        tabLayout.addTab(tab);
    }

    @Override
    public void attach(ViewGroup container) {
        // The root is added with a fixed pixel size taken from ky_dialog_width and
        // ky_dialog_height instead of the layout's own parameters.
        int width = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_width"));
        int height = activity.getResources().getDimensionPixelSize(ResUtil.getDimenId("ky_dialog_height"));
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width, height);
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.getLayoutId("ky_fragment_find_pwd"));
        container.addView(rootView, param);
        initTabs();
    }

    public void initTabs() {
        // Defaults when no arguments are set: no phone tab, and empty strings passed on to the
        // pages.
        boolean isPhoneBind = false;
        String authToken = "";
        String phone = "";
        String email = "";
        String userName = "";
        if (getArguments() != null) {
            isPhoneBind = getArguments().getBoolean("isPhoneBind", false);
            authToken = getArguments().getString("auth_token", "");
            email = getArguments().getString("email", "");
            phone = getArguments().getString("phone", "");
            userName = getArguments().getString("offset", "");
        }
        rootView.findViewById(ResUtil.getId("ky_button_back")).setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) rootView.findViewById(ResUtil.getId("ky_find_pwd_tab_layout"));
        LinearLayout viewPager = (LinearLayout) rootView.findViewById(ResUtil.getId("ky_find_pwd_view_pager"));
        // The LinearLayout is passed to setContainer before the first showPage call.
        setContainer(viewPager);
        // Both pages get findPwdMode true, so the new-password page they lead to uses the recovery
        // title and dialog.
        fragments.add(EmailCodeFragment.newInstance(host, authToken, email, userName, true));
        tabTitles.add(activity.getString(ResUtil.getStringId("ky_find_pwd_tab_email")));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        addTab(tabLayout, tabTitles.get(0));
        // With only the email page the bar is hidden, but the loop below still wires that single
        // tab.
        if (isPhoneBind) {
            fragments.add(PhoneCodeFragment.newInstance(host, authToken, phone, email, userName, true));
            tabTitles.add(activity.getString(ResUtil.getStringId("ky_find_pwd_tab_phone")));
            addTab(tabLayout, tabTitles.get(1));
            tabLayout.setVisibility(View.VISIBLE);
        } else {
            tabLayout.setVisibility(View.GONE);
        }
        showPage(fragments.get(0));
        // The tab's inner view is reached by reflection so each tab can switch the shown page on click.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // A null tab returns from initTabs altogether, so no later tab gets a listener either.
            if (tab == null) return;
            Class<?> tabClass = tab.getClass();
            try {
                Field mViewField = tabClass.getDeclaredField("view");
                mViewField.setAccessible(true);
                View tabView = (View) mViewField.get(tab);
                if (tabView == null) return;
                // The position goes into the tag and is read back on click. For example, the phone
                // tab stores 1 and shows fragments.get(1).
                tabView.setTag(i);
                tabView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) tabView.getTag();
                        showPage(fragments.get(pos));
                    }
                });
            } catch (Exception e) {
                // A failed field lookup is only printed; that tab gets no listener and the loop
                // moves on to the next one.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId("ky_button_back")) {
            goBack();
        }
    }
}
