package zt.sdk;

import android.content.Context;

/** Early SDK setup, run by the launcher before the permission check. */
public class SdkInitializer {

    private static final SdkInitializer instance = new SdkInitializer();

    private Context context;

    public static SdkInitializer getInstance() {
        return instance;
    }

    /** Keeps the application context for the SDKs set up later. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
