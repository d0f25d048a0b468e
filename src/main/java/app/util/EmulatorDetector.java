/*
 * Reports an emulator when any of several Build fields carries a value emulators are known to set.
 */
package app.util;

import android.content.Context;
import android.os.Build;

/** Tells an emulator from a device by the build properties emulators report. */
public class EmulatorDetector {

    public boolean isEmulator(Context context) {
        // The first matching property decides; for example HARDWARE "ranchu" alone gives true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
