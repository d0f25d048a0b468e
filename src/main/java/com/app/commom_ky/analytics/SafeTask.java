package com.app.commom_ky.analytics;

public abstract class SafeTask implements Runnable {

    public abstract void doWork();

    @Override
    public void run() {
        try {
            // Catches Exception only; an Error still escapes run.
            doWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
