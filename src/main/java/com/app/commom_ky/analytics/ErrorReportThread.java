package com.app.commom_ky.analytics;

import android.text.TextUtils;

import com.app.commom_ky.utils.LogHelper;

public class ErrorReportThread extends Thread {
    @Override
    public void run() {
        super.run();
        String errorLog = LogHelper.readErrorLog();
        // An empty log sends nothing; after reporting, the stored log is replaced.
        if (!TextUtils.isEmpty(errorLog)) {
            GameEvents.reportAppError(errorLog);
            LogHelper.writeErrorLog(" ");
        }
    }
}
