/*
 * Inflates the subclass's layout without attaching it, stores the root, then lets the subclass
 * bind views; as MvpView it shows the loading dialog and toasts on the hosting activity.
 */
package com.app.commom_ky.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.app.commom_ky.base.callback.MvpView;
import com.app.commom_ky.utils.LoadingManager;

/**
 * A fragment of an SDK activity: inflates getLayoutId(), then calls initViews(); it is a
 * presenter's view with a loading dialog and toasts on its activity.
 */
public abstract class BaseFragment extends Fragment implements MvpView {

    private View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Runs after rootView is set, so getRootView works inside initViews.
        initViews();
        return rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public Context getAttachedContext() {
        return getActivity();
    }

    public void finishActivity() {
        // getActivity is null once the fragment is detached; then nothing happens.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void showLoadingView() {
        // Uses the activity at call time, which is null after detachment.
        LoadingManager.getInstance().show(getActivity());
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
}
