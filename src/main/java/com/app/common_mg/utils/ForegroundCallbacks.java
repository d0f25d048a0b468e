/*
 * Keeps the app's started activities in a set and reports its moves between empty and non-empty to
 * listeners as foreground and background. init creates and registers one shared instance on its
 * first call, seeding the set with ActivityTracker's current activity so an app already on screen
 * counts as started; later calls return that instance and ignore their argument.
 */
package com.app.common_mg.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.commom_ky.utils.ActivityTracker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app comes to the foreground (its first activity is started) and
 * goes to the background (its last started activity is stopped). The activity in front when it is
 * registered counts as started.
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    private static ForegroundCallbacks instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    /**
     * A set rather than a counter, so a repeated start, or a stop of an activity never added,
     * changes nothing.
     */
    private final Set<Activity> started = new HashSet<>();

    public static ForegroundCallbacks init(Application application) {
        if (instance == null) {
            instance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(instance);
            Activity current = ActivityTracker.getCurrentActivity();
            if (current != null) {
                instance.started.add(current);
            }
        }
        return instance;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the step from empty to one fires: with A started, starting B makes the size 2, so
        // listeners hear nothing.
        if (started.add(activity) && started.size() == 1) {
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only removing the last started activity fires; stopping one of two leaves the set
        // non-empty.
        if (started.remove(activity) && started.isEmpty()) {
            for (Listener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
