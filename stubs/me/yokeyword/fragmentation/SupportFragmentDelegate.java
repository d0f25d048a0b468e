// Stand-in for Fragmentation's fragment delegate SupportFragmentDelegate (not on any registry): the
// helper each SupportFragment forwards to. It tracks whether the fragment is shown to the user and
// tells the fragment (g()/h()) when that changes; it plays no animations.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragmentDelegate {

    private final ISupportFragment a;
    private FragmentActivity b;
    private boolean visible;
    private boolean hidden;
    private boolean resumed;
    private boolean userVisible = true;

    public SupportFragmentDelegate(ISupportFragment fragment) {
        this.a = fragment;
    }

    private void show(boolean shown) {
        if (shown != visible) {
            if (shown) {
                a.g();
            } else {
                a.h();
            }
        }
    }

    // onAttach
    public void a(Activity activity) {
        b = (FragmentActivity) activity;
    }

    public FragmentActivity l() {
        return b;
    }

    // onResume / onPause
    public void a() {
        resumed = true;
        show(!hidden && userVisible);
    }

    public void b() {
        resumed = false;
        show(false);
    }

    // onHiddenChanged / setUserVisibleHint
    public void a(boolean hidden) {
        this.hidden = hidden;
        show(resumed && !hidden && userVisible);
    }

    public void b(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        show(resumed && !hidden && isVisibleToUser);
    }

    // the fragment became visible / invisible
    public void e() {
        visible = true;
    }

    public void f() {
        visible = false;
    }

    public boolean g() {
        return visible;
    }

    public FragmentAnimator h() {
        return b instanceof ISupportActivity ? ((ISupportActivity) b).onCreateFragmentAnimator() : new FragmentAnimator();
    }

    // Back: not handled by the fragment itself
    public boolean j() {
        return false;
    }

    public Animation a(int transit, boolean enter, int nextAnim) {
        return null;
    }

    // exit animation length: none plays
    public long m() {
        return 0;
    }

    public void a(Bundle savedInstanceState) {
    }

    public void b(Bundle outState) {
    }

    public void c(Bundle savedInstanceState) {
    }

    public void d(Bundle savedInstanceState) {
    }

    public void e(Bundle bundle) {
    }

    public void a(int requestCode, int resultCode, Bundle data) {
    }

    public void c() {
    }

    public void d() {
    }
}
