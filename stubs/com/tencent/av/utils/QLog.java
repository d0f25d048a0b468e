// Stand-in for the Tencent AV/GME SDK's QLog (not on any registry): writes to android.util.Log.
package com.tencent.av.utils;

import android.util.Log;

public class QLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
