package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {

    boolean a = false;
    private ISupportActivity c;
    private FragmentActivity d_3;
    private int g_3 = 0;
    private FragmentAnimator f;
    private me.yokeyword.fragmentation.debug.DebugStackDelegate h;
    private TransactionDelegate e;
    /**
     * a(MotionEvent) returns the inverse of this flag, so while it is true that call returns
     * false.
     */
    boolean b = true;

    private FragmentManager i() {
        return d_3.getSupportFragmentManager();
    }

    public SupportActivityDelegate(ISupportActivity supportActivity) {
        // The fragment manager is taken from the cast below, so anything that is not a
        // FragmentActivity is rejected up front.
        if (!(supportActivity instanceof FragmentActivity)) {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
        this.c = supportActivity;
        this.d_3 = (FragmentActivity) supportActivity;
    }

    public void b(Bundle savedInstanceState) {
        h.onPostCreate(Fragmentation.getDefault().getMode());
    }

    public void e() {
        // The top fragment gets the back event first. The activity's c.a() runs only if e does not
        // report it handled.
        e.mActionQueue.enqueue(new me.yokeyword.fragmentation.queue.Action(3) {
            @Override
            public void run() {
                if (!SupportActivityDelegate.this.b) {
                    SupportActivityDelegate.this.b = true;
                }

                // 获取顶层Fragment
                ISupportFragment topFragment = SupportHelper.getActiveFragment(SupportActivityDelegate.this.i());
                // 通知顶层Fragment进行回退事件处理
                if (SupportActivityDelegate.this.e.dispatchBackPressedEvent(topFragment)) { return; }
                // 当顶层Fragment没处理 回退事件时 activity进行处理
                SupportActivityDelegate.this.c.onBackPressedSupport();
            }
        });
    }

    public void a(Bundle savedInstanceState) {
        // a(Bundle) must run before g(), h() and the two-argument a(), which use e and h without
        // null checks.
        e = a();
        h = new me.yokeyword.fragmentation.debug.DebugStackDelegate(d_3);
        // b() dereferences f, so it too depends on a(Bundle) having run first.
        f = c.onCreateFragmentAnimator();
        h.onCreate(Fragmentation.getDefault().getMode());
    }

    public boolean a(MotionEvent ev) {
        return !b;
    }

    public void a(int containerId, ISupportFragment toFragment) {
        a(containerId, toFragment, true, false);
    }

    public void a(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAddSelf) {
        e.loadRootTransaction(i(), containerId, toFragment, addToBack, allowAddSelf);
    }

    public TransactionDelegate a() {
        if (e == null) {
            e = new TransactionDelegate(c);
        }
        return e;
    }

    public void g() {
        h.onDestroy();
    }

    public void h() {
        e.pop(i());
    }

    public void f() {
        // With more than one back-stack entry it pops through h(). Otherwise it hands off at the
        // activity level instead.
        if (i().getBackStackEntryCount() > 1) {
            h();
        } else {
            androidx.core.app.ActivityCompat.finishAfterTransition(d_3);
        }
    }

    public FragmentAnimator b() {
        return f.copy();
    }

    public FragmentAnimator c() {
        // Each call returns a new instance.
        return new DefaultVerticalAnimator();
    }

    public int d() {
        return this.g_3;
    }
}
