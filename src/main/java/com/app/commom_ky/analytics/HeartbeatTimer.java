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
     * One Handler on the main looper for every thread, so that start() from any thread removes
     * the pending beat.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message msg) {
            if (msg.what == MSG_HEARTBEAT) {
                final HeartbeatTimer timer = (HeartbeatTimer) msg.obj;
                if (timer != null) {
                    timer.onHeartbeat();
                    timer.scheduleHeartbeat();
                }
            }
        }
    };

    private void removeHeartbeat() {
        handler.removeMessages(MSG_HEARTBEAT);
    }

    private void scheduleHeartbeat() {
        final Message m = handler.obtainMessage(MSG_HEARTBEAT, this);
        handler.sendMessageDelayed(m, TimeUnit.MINUTES.toMillis(TIMEOUT_MINUTES));
    }

    private void onHeartbeat() {
        GameEvents.reportHeartbeat();
    }

    public void start() {
        // Clears a pending beat before rescheduling; the first beat comes five minutes after
        // start.
        removeHeartbeat();
        scheduleHeartbeat();
    }
}
