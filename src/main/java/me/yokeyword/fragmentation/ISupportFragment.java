package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Fragment接口类
 */
public interface ISupportFragment {

    /**
     * SupportFragment forwards every method of this interface to its SupportFragmentDelegate instance.
     */
    void g();

    void h();

    boolean i();

    FragmentAnimator j();

    SupportFragmentDelegate f();

    boolean k();

    void a(Bundle savedInstanceState);

    void b(Bundle bundle);

    void a(int requestCode, int resultCode, Bundle data);
}
