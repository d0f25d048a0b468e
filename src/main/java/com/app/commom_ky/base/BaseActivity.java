package com.app.commom_ky.base;

import android.app.Activity;

/**
 * An SDK activity that shows one fragment in a container of its layout.
 */
public class BaseActivity extends Activity {

    public void loadFragment(int containerId, BaseFragment fragment) {
        getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
