package app.util;

import android.os.Build;

import java.util.Locale;

/** Device facts the game asks for. */
public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    /** Two-letter language code of the system locale, e.g. "zh". */
    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
