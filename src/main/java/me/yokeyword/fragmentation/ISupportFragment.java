/*
 * Contract for fragments run by the fragmentation library: visibility callbacks, an animator
 * factory, back handling that returns a boolean, and results delivered with a request code, a
 * result code and a Bundle.
 */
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
    void onSupportVisible();

    void onSupportInvisible();

    boolean isSupportVisible();

    FragmentAnimator onCreateFragmentAnimator();

    SupportFragmentDelegate getSupportDelegate();

    /**
     * SupportActivityDelegate calls the activity's own onBackPressedSupport only when
     * dispatchBackPressedEvent for the top fragment returns false.
     */
    boolean onBackPressedSupport();

    void a(Bundle savedInstanceState);

    void b(Bundle bundle);

    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
