package com.app.commom_ky.utils;

import android.app.Application;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Once per process: feeds ActivityTracker from the activity lifecycle, and keeps the trace of an
 * uncaught exception in the crash log (LogHelper) before the previous handler takes it.
 */
public class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private boolean started;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (started) {
            return;
        }
        started = true;
        application.registerActivityLifecycleCallbacks(new ActivityTracker());
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                StringWriter trace = new StringWriter();
                error.printStackTrace(new PrintWriter(trace));
                LogHelper.writeErrorLog(trace.toString());
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
