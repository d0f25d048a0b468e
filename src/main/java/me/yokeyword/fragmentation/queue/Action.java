package me.yokeyword.fragmentation.queue;

import androidx.fragment.app.FragmentManager;

/**
 * Queued task: action holds its kind, and duration is the milliseconds ActionQueue waits after running it.
 */
public abstract class Action {

    public int action = 0;
    public long duration = 0L;
    public FragmentManager fragmentManager;

    public abstract void run();

    public Action() {
    }

    public Action(int action) {
        this.action = action;
    }

    public Action(int action, FragmentManager fragmentManager) {
        this(action);
        this.fragmentManager = fragmentManager;
    }
}
