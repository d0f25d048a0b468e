package zt.sdk;

import android.content.Context;

/** The launcher's early SDK setup step, run before the permission check. */
public class SdkInitializer {

    private static final SdkInitializer instance = new SdkInitializer();

    public static SdkInitializer getInstance() {
        return instance;
    }

    /** Nothing to set up this early: the SDK starts from MainActivity (SolmeRaSdk.init). */
    public void init(Context context) {
    }
}
