package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentActivity;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Fragment基类
 */
public class SupportFragment extends androidx.fragment.app.Fragment implements me.yokeyword.fragmentation.ISupportFragment {

    /**
     * One delegate per fragment, created with this fragment. Every interface method and lifecycle
     * hook below goes through it.
     */
    final SupportFragmentDelegate b = new SupportFragmentDelegate(this);
    protected FragmentActivity c;

    @Override
    public SupportFragmentDelegate f() {
        return b;
    }

    @Override
    public void g() {
        b.e();
    }

    @Override
    public void h() {
        b.f();
    }

    @Override
    public final boolean i() {
        // final, so subclasses cannot change what the delegate reports here.
        return b.g();
    }

    @Override
    public FragmentAnimator j() {
        return b.h();
    }

    @Override
    public boolean k() {
        return b.j();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        b.c(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        b.a(activity);
        // c is read from b only after b.a(activity) has run, so these two lines must stay in this
        // order.
        this.c = b.l();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        b.a(savedInstanceState);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return b.a(transit, enter, nextAnim);
    }

    @Override
    public void onDestroy() {
        // The delegate is told before super.onDestroy, while the fragment is still intact. Most
        // other hooks notify it after super.
        b.d();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // As in onDestroy, the delegate runs before super tears the view down.
        b.c();
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        b.a(hidden);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        b.d(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The delegate is notified after super in both onPause and onResume.
        b.b();
    }

    @Override
    public void onResume() {
        super.onResume();
        b.a();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        b.b(outState);
    }

    @Override
    public void b(Bundle bundle) {
        b.e(bundle);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The delegate sees the hint after super has recorded it.
        b.b(isVisibleToUser);
    }

    @Override
    public void a(int requestCode, int resultCode, Bundle data) {
        b.a(requestCode, resultCode, data);
    }
}
