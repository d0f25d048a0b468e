package me.yokeyword.fragmentation;

import android.os.Bundle;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Fragment接口类
 */
public interface c_2 {

    /**
     * e forwards every method of this interface to its f instance.
     */
    void g();

    void h();

    boolean i();

    FragmentAnimator j();

    f f();

    boolean k();

    void a(Bundle savedInstanceState);

    void b(Bundle bundle);

    void a(int requestCode, int resultCode, Bundle data);
}
