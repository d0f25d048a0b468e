package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivityDelegate {

    boolean a = false;
    private ISupportActivity mSupport;
    private FragmentActivity mActivity;
    private int g_3 = 0;
    private FragmentAnimator mFragmentAnimator;
    private me.yokeyword.fragmentation.debug.DebugStackDelegate mDebugStackDelegate;
    private TransactionDelegate mTransactionDelegate;
    /**
     * dispatchTouchEvent(MotionEvent) returns the inverse of this flag, so while it is true that call returns
     * false.
     */
    boolean mFragmentClickable = true;

    private FragmentManager getSupportFragmentManager() {
        return mActivity.getSupportFragmentManager();
    }

    public SupportActivityDelegate(ISupportActivity supportActivity) {
        // The fragment manager is taken from the cast below, so anything that is not a
        // FragmentActivity is rejected up front.
        if (!(supportActivity instanceof FragmentActivity)) {
            throw new RuntimeException("Must extends FragmentActivity/AppCompatActivity");
        }
        this.mSupport = supportActivity;
        this.mActivity = (FragmentActivity) supportActivity;
    }

    public void onPostCreate(Bundle savedInstanceState) {
        mDebugStackDelegate.onPostCreate(Fragmentation.getDefault().getMode());
    }

    public void onBackPressed() {
        // The top fragment gets the back event first. The activity's onBackPressedSupport() runs only if
        // mTransactionDelegate does not report it handled.
        mTransactionDelegate.mActionQueue.enqueue(new me.yokeyword.fragmentation.queue.Action(3) {
            @Override
            public void run() {
                if (!SupportActivityDelegate.this.mFragmentClickable) {
                    SupportActivityDelegate.this.mFragmentClickable = true;
                }

                // 获取顶层Fragment
                ISupportFragment topFragment = SupportHelper.getActiveFragment(SupportActivityDelegate.this.getSupportFragmentManager());
                // 通知顶层Fragment进行回退事件处理
                if (SupportActivityDelegate.this.mTransactionDelegate.dispatchBackPressedEvent(topFragment)) { return; }
                // 当顶层Fragment没处理 回退事件时 activity进行处理
                SupportActivityDelegate.this.mSupport.onBackPressedSupport();
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
        // onCreate must run before onDestroy(), pop() and loadRootFragment(), which use mTransactionDelegate
        // and mDebugStackDelegate without null checks.
        mTransactionDelegate = getTransactionDelegate();
        mDebugStackDelegate = new me.yokeyword.fragmentation.debug.DebugStackDelegate(mActivity);
        // getFragmentAnimator() dereferences mFragmentAnimator, so it too depends on onCreate having run first.
        mFragmentAnimator = mSupport.onCreateFragmentAnimator();
        mDebugStackDelegate.onCreate(Fragmentation.getDefault().getMode());
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return !mFragmentClickable;
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBack, boolean allowAddSelf) {
        mTransactionDelegate.loadRootTransaction(getSupportFragmentManager(), containerId, toFragment, addToBack, allowAddSelf);
    }

    public TransactionDelegate getTransactionDelegate() {
        if (mTransactionDelegate == null) {
            mTransactionDelegate = new TransactionDelegate(mSupport);
        }
        return mTransactionDelegate;
    }

    public void onDestroy() {
        mDebugStackDelegate.onDestroy();
    }

    public void pop() {
        mTransactionDelegate.pop(getSupportFragmentManager());
    }

    public void onBackPressedSupport() {
        // With more than one back-stack entry it calls pop(). Otherwise it hands off at the
        // activity level instead.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            androidx.core.app.ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    public FragmentAnimator getFragmentAnimator() {
        return mFragmentAnimator.copy();
    }

    public FragmentAnimator onCreateFragmentAnimator() {
        // Each call returns a new instance.
        return new DefaultVerticalAnimator();
    }

    public int d() {
        return this.g_3;
    }
}
