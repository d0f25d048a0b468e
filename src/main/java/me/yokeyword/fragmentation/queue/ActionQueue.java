package me.yokeyword.fragmentation.queue;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.Queue;

import me.yokeyword.fragmentation.c_2;
import me.yokeyword.fragmentation.g;

/**
 * Runs tasks one at a time. The head stays in the queue while it runs and is polled only after its
 * delay i.
 */
public class ActionQueue {
    private Queue<Action> a = new LinkedList<>();
    private Handler b;

    public ActionQueue(Handler handler) {
        this.b = handler;
    }

    private void a() {
        if (a.isEmpty()) {
            return;
        }

        Action head = a.peek();
        head.a();
        c(head);
    }

    private void b(Action task) {
        a.add(task);
        // Start only when the queue was empty. Otherwise a pending poll callback continues the
        // chain.
        if (a.size() == 1) {
            a();
        }
    }

    private void c(Action task) {
        // priority 1 waits for the exit animation of the top fragment
        if (task.h_2 == 1) {
            long delay = 300;

            c_2 supportFragment = g.b(task.g_3);
            if (supportFragment != null) {
                delay = supportFragment.f().m();
            }

            task.i = delay;
        }

        Runnable nextAction = new Runnable() {
            @Override
            public void run() {
                a.poll(); // shift
                a();
            }
        };
        b.postDelayed(nextAction, task.i);
    }

    private boolean d(Action task) {
        // A priority 3 task is dropped while a priority 1 task is at the head.
        if (task.h_2 == 3) {
            Action head = a.peek();
            if (head != null && head.h_2 == 1) {
                return true;
            }
        }

        return false;
    }

    public void a(final Action task) {
        if (d(task)) {
            return;
        }

        // Priority 4 runs inline only on the main thread with an empty queue. Everything else is
        // queued through the handler.
        if (task.h_2 == 4 && a.isEmpty() && Thread.currentThread() == Looper.getMainLooper().getThread()) {
            task.a();
        } else {
            b.post(new Runnable() {
                @Override
                public void run() {
                    b(task);
                }
            });
        }
    }

}
