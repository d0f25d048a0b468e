package com.app.commom_ky.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.TimeUnit;

/**
 * Heartbeat timer that reports every five minutes on the main looper
 *
 */
public class HeartbeatTimer {
    private static final int MSG_HEARTBEAT = 1;

    private static final int TIMEOUT_MINUTES = 5;

    /**
     * One Handler per thread, all on the main looper; removal only reaches messages sent through
     * the calling thread's handler.
     */
    private static final ThreadLocal<Handler> handlers =
            new ThreadLocal<Handler>() {
                @Override protected Handler initialValue() {
                    return createHandler();
                }

                protected Handler createHandler() {
                    return new Handler(Looper.getMainLooper()) {
                        @Override public void handleMessage(Message msg) {
                            if (msg.what == MSG_HEARTBEAT) {
                                final HeartbeatTimer timer = (HeartbeatTimer) msg.obj;
                                if (timer != null) {
                                    timer.onHeartbeat();
                                    // This runs on the main thread, so later beats use its handler
                                    // and repeat with no stop.
                                    timer.scheduleHeartbeat();
                                }
                            }
                        }
                    };
                }
            };

    private void removeHeartbeat() {
        handlers.get().removeMessages(MSG_HEARTBEAT);
    }

    private void scheduleHeartbeat() {
        final Message m = handlers.get().obtainMessage(MSG_HEARTBEAT, this);
        handlers.get().sendMessageDelayed(m, TimeUnit.MINUTES.toMillis(TIMEOUT_MINUTES));
    }

    private void onHeartbeat() {
        GameEvents.reportHeartbeat();
    }

    public void start() {
        // Clears a beat pending from this thread before rescheduling; the first beat comes five
        // minutes after start.
        removeHeartbeat();
        scheduleHeartbeat();
    }
}
