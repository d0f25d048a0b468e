package me.yokeyword.fragmentation.queue;

import androidx.fragment.app.FragmentManager;

/**
 * Queued task: h_2 holds its priority, and i is the milliseconds ActionQueue waits after running it.
 */
public abstract class Action {

    public int h_2 = 0;
    public long i = 0L;
    public FragmentManager g_3;

    public abstract void a();

    public Action() {
    }

    public Action(int priority) {
        this.h_2 = priority;
    }

    public Action(int priority, FragmentManager fragment) {
        this(priority);
        this.g_3 = fragment;
    }
}
