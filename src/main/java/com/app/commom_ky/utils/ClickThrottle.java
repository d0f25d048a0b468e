package com.app.commom_ky.utils;

/**
 * Ignores double taps: a click within 500 ms of the last one taken counts as too fast.
 */
public class ClickThrottle {

    private static long lastClick;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < 500) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
