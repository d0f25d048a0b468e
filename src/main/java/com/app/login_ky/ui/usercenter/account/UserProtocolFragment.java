/*
 * Shows two policy texts under a two-tab bar, reusing the update-password layout for its title,
 * tab bar and page container. initViews makes that container the page area, builds one
 * ProtocolDetailFragment per tab with types 1 and 2, and shows the first. Tab switching works by
 * reading each Tab's view field through reflection and giving that view a click listener that
 * shows the matching page.
 */
package com.app.login_ky.ui.usercenter.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.commom_ky.base.BaseActivityDelegate;
import com.app.commom_ky.dialog.BasePage;
import com.app.commom_ky.dialog.DialogHost;
import com.app.commom_ky.dialog.ViewInflater;
import com.app.commom_ky.utils.ResUtil;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserProtocolFragment extends BaseActivityDelegate implements View.OnClickListener {
    View rootView;

    /**
     * fragments and tabTitles run in parallel: index i holds the page and the title of tab i.
     */
    private List<BasePage> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    public UserProtocolFragment(DialogHost host) {
        super(host);
    }

    public static UserProtocolFragment newInstance(DialogHost host) {
        UserProtocolFragment fragment = new UserProtocolFragment(host);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void attach(ViewGroup container) {
        rootView = ViewInflater.getInstance().inflate(activity, ResUtil.layout("ky_fragment_update_pwd"));
        container.addView(rootView);
        initViews();
    }

    public void initViews() {
        rootView.findViewById(ResUtil.id("ky_button_back")).setOnClickListener(this);
        TextView title = (TextView) rootView.findViewById(ResUtil.id("ky_text_title"));
        title.setText(activity.getString(ResUtil.string("ky_user_protocol_see")));
        TabLayout tabLayout = (TabLayout) rootView.findViewById(ResUtil.id("ky_find_pwd_tab_layout"));
        LinearLayout container = (LinearLayout) rootView.findViewById(ResUtil.id("ky_find_pwd_view_pager"));
        // The page area is set before the first showPage call.
        setContainer(container);
        fragments.add(ProtocolDetailFragment.newInstance(host,1));
        fragments.add(ProtocolDetailFragment.newInstance(host,2));
        tabTitles.add(activity.getString(ResUtil.string("ky_user_protocol_person")));
        tabTitles.add(activity.getString(ResUtil.string("ky_user_protocol_service")));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        for (int i = 0; i < tabTitles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(i)));
        }
        // The first tab's page is shown at the start.
        showPage(fragments.get(0));

        // 通过反射取得每个 Tab 的 View，点击时切换页面
        int tabCount = tabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            final TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // A null tab, or a null view further down, returns from initViews, so no later tab
            // gets a listener.
            if (tabAt == null) {
                return;
            }
            final Class<?> tabClass = tabAt.getClass();
            Field viewField;
            try {
                // getDeclaredField looks for a field named view on the runtime Tab class. If the
                // field is missing or cannot be read, the exception is caught and printed, and
                // that tab opens no page.
                viewField = tabClass.getDeclaredField("view");
                viewField.setAccessible(true);

                final View view = (View) viewField.get(tabAt);
                if (view == null) {
                    return;
                }
                // The tag stores the tab index. On a tap, position 0 shows the first page, 1 shows
                // the second, and any other value does nothing.
                view.setTag(i);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) view.getTag();
                        BasePage fragment;
                        if(pos == 0){
                            fragment = fragments.get(0);
                        }else if(1 == pos){
                            fragment = fragments.get(1);
                        }else{
                            return;
                        }
                        showPage(fragment);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == ResUtil.id("ky_button_back")) {
            goBack();
        }
    }
}
