// Stand-in for Fragmentation's fragment delegate SupportFragmentDelegate (not on any registry): the
// helper each SupportFragment forwards to. It tracks whether the fragment is shown to the user and
// tells the fragment (onSupportVisible()/onSupportInvisible()) when that changes; it plays no animations.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {

    private final ISupportFragment fragment;
    private FragmentActivity activity;
    private boolean visible;
    private boolean hidden;
    private boolean resumed;
    private boolean userVisible = true;

    public SupportFragmentDelegate(ISupportFragment fragment) {
        this.fragment = fragment;
    }

    private void show(boolean shown) {
        if (shown != visible) {
            if (shown) {
                fragment.onSupportVisible();
            } else {
                fragment.onSupportInvisible();
            }
        }
    }

    public void onAttach(Activity activity) {
        this.activity = (FragmentActivity) activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void onResume() {
        resumed = true;
        show(!hidden && userVisible);
    }

    public void onPause() {
        resumed = false;
        show(false);
    }

    public void onHiddenChanged(boolean hidden) {
        this.hidden = hidden;
        show(resumed && !hidden && userVisible);
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        show(resumed && !hidden && isVisibleToUser);
    }

    // the fragment became visible / invisible
    public void onSupportVisible() {
        visible = true;
    }

    public void onSupportInvisible() {
        visible = false;
    }

    public boolean isSupportVisible() {
        return visible;
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        return activity instanceof ISupportActivity ? ((ISupportActivity) activity).onCreateFragmentAnimator() : new FragmentAnimator();
    }

    // Back: not handled by the fragment itself
    public boolean onBackPressedSupport() {
        return false;
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return null;
    }

    // exit animation length: none plays
    public long getExitAnimDuration() {
        return 0;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void e(Bundle bundle) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }
}
