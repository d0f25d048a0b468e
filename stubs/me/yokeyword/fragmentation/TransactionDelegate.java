// Stand-in for Fragmentation's TransactionDelegate (not on any registry): runs the
// activity's fragment transactions through its action queue mActionQueue, on the main thread.
package me.yokeyword.fragmentation;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class TransactionDelegate {

    public me.yokeyword.fragmentation.queue.ActionQueue mActionQueue;

    public TransactionDelegate(ISupportActivity supportActivity) {
        this.mActionQueue = new me.yokeyword.fragmentation.queue.ActionQueue(new Handler(Looper.getMainLooper()));
    }

    // Back goes to the fragment first; true when it handled it
    public boolean dispatchBackPressedEvent(ISupportFragment fragment) {
        return fragment != null && fragment.onBackPressedSupport();
    }

    // adds the root fragment under its class name as tag (once, unless allowAddSelf)
    public void loadRootTransaction(final FragmentManager fragmentManager, final int containerId, final ISupportFragment to, final boolean addToBack, final boolean allowAddSelf) {
        mActionQueue.enqueue(new me.yokeyword.fragmentation.queue.Action(4, fragmentManager) {
            @Override
            public void run() {
                Fragment fragment = (Fragment) to;
                String tag = fragment.getClass().getName();
                if (!allowAddSelf && fragmentManager.findFragmentByTag(tag) != null) {
                    return;
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction().add(containerId, fragment, tag);
                if (addToBack) {
                    transaction.addToBackStack(tag);
                }
                transaction.commitAllowingStateLoss();
            }
        });
    }

    public void pop(final FragmentManager fragmentManager) {
        mActionQueue.enqueue(new me.yokeyword.fragmentation.queue.Action(1, fragmentManager) {
            @Override
            public void run() {
                fragmentManager.popBackStackImmediate();
            }
        });
    }
}
