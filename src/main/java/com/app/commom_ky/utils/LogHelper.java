/*
 * Hands the reads and writes of the crash log straight to the CrashLogger singleton.
 */
package com.app.commom_ky.utils;

import com.app.commom_ky.storage.CrashLogger;

/**
 * The stored crash log (CrashLogger's file).
 */
public class LogHelper {

    public static String readErrorLog() {
        return CrashLogger.getInstance().loadCrashLog();
    }

    public static void writeErrorLog(String log) {
        CrashLogger.getInstance().save(log);
    }
}
