/*
 * Keeps a static list of the activities seen created, started or resumed, plus a pointer to the
 * last one of them. ActivityUtil also feeds it through setCurrentActivity. Pause and stop leave
 * the pointer alone. When an activity is destroyed it leaves the list, and if it was current, the
 * newest remaining entry becomes current. Every access to the list and the pointer holds the class
 * lock.
 */
package com.app.commom_ky.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.app.commom_ky.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the live activities and the one in front, fed by the activity lifecycle callbacks that
 * SessionManager registers.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Entries are in order of first appearance and are held until their onActivityDestroyed call.
     */
    private static final List<Activity> activities = new ArrayList<>();
    private static Activity current;

    public static synchronized Activity getCurrentActivity() {
        return current;
    }

    public static Activity getTopActivity() {
        return getCurrentActivity();
    }

    public static Context getApplication() {
        return AppContext.context;
    }

    /** The live activities, oldest first. */
    public static synchronized List<Activity> getActivities() {
        // Returns a copy, so callers such as FloatBallManager.close can loop over it without the
        // lock while the list changes.
        return new ArrayList<>(activities);
    }

    static synchronized void setCurrentActivity(Activity activity) {
        // Three callbacks hit each activity, so this check keeps it in the list once, at the
        // position where it first came.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
        current = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityTracker.class) {
            activities.remove(activity);
            if (current == activity) {
                // With the list [A, B, C], destroying current C makes B current; destroying B
                // while C is current leaves C; the last one destroyed gives null.
                current = activities.isEmpty() ? null : activities.get(activities.size() - 1);
            }
        }
    }
}
