package me.yokeyword.fragmentation.b;

import androidx.fragment.app.FragmentManager;

/**
 * Queued task: h_2 holds its priority, and i is the milliseconds b_2 waits after running it.
 */
public abstract class a_2 {

    public int h_2 = 0;
    public long i = 0L;
    public FragmentManager g_3;

    public abstract void a();

    public a_2() {
    }

    public a_2(int priority) {
        this.h_2 = priority;
    }

    public a_2(int priority, FragmentManager fragment) {
        this(priority);
        this.g_3 = fragment;
    }
}
