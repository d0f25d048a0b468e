package me.yokeyword.fragmentation.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * Runs tasks one at a time. The head stays in the queue while it runs and is polled only after its
 * delay duration.
 */
public class ActionQueue {
    private Queue<Action> mQueue = new LinkedList<>();
    private Handler mMainHandler;

    public ActionQueue(Handler handler) {
        this.mMainHandler = handler;
    }

    private void handleAction() {
        if (mQueue.isEmpty()) {
            return;
        }

        Action head = mQueue.peek();
        head.run();
        executeNextAction(head);
    }

    private void enqueueAction(Action task) {
        mQueue.add(task);
        // Start only when the queue was empty. Otherwise a pending poll callback continues the
        // chain.
        if (mQueue.size() == 1) {
            handleAction();
        }
    }

    private void executeNextAction(Action task) {
        // a pop (action 1) waits for the exit animation of the top fragment
        if (task.action == 1) {
            long delay = 300;

            ISupportFragment supportFragment = SupportHelper.getBackStackTopFragment(task.fragmentManager);
            if (supportFragment != null) {
                delay = supportFragment.getSupportDelegate().getExitAnimDuration();
            }

            task.duration = delay;
        }

        Runnable nextAction = new Runnable() {
            @Override
            public void run() {
                mQueue.poll(); // shift
                handleAction();
            }
        };
        mMainHandler.postDelayed(nextAction, task.duration);
    }

    private boolean isThrottleBACK(Action task) {
        // A back (action 3) is dropped while a pop (action 1) is at the head.
        if (task.action == 3) {
            Action head = mQueue.peek();
            if (head != null && head.action == 1) {
                return true;
            }
        }

        return false;
    }

    public void enqueue(final Action task) {
        if (isThrottleBACK(task)) {
            return;
        }

        // A load (action 4) runs inline only on the main thread with an empty queue. Everything else is
        // queued through the handler.
        if (task.action == 4 && mQueue.isEmpty() && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.run();
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    enqueueAction(task);
                }
            });
        }
    }

}
