package com.app.commom_ky.utils;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Activity classes that show no SDK float ball of their own (registered ones, e.g. the pay
 * screen), and closing the live activities of a class.
 */
public class FloatBallManager {

    private static final FloatBallManager INSTANCE = new FloatBallManager();

    private final Set<Class<?>> registered = new HashSet<>();

    public static FloatBallManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerActivity(Class<?> activityClass) {
        registered.add(activityClass);
    }

    /** True when the context is an activity of a registered class, where no new ball is made. */
    public synchronized boolean isShowing(Context context) {
        return context != null && registered.contains(context.getClass());
    }

    /** Finishes every live activity of the class. */
    public void close(Class<?> activityClass) {
        for (Activity activity : ActivityTracker.getActivities()) {
            if (activity.getClass() == activityClass && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
