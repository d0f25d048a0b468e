package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import app.update.UpdateManager;

public class AppUtils {

    /**
     * Compares dotted versions part by part ("1.0.10" > "1.0.9"; missing parts count as 0).
     * Returns exactly -1, 0 or 1. null and "" are lower than any version and equal to each other.
     */
    public static int compareVersion(String a, String b) {
        a = a == null ? "" : a.trim();
        b = b == null ? "" : b.trim();
        if (a.isEmpty() || b.isEmpty()) {
            return a.isEmpty() == b.isEmpty() ? 0 : (a.isEmpty() ? -1 : 1);
        }
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * Posts task progress (what=1) to the update screen: arg1 = task index, arg2 = percent 0..100
     * (100 = task done), obj = the text of stringResId. Safe to call from any thread.
     */
    public static void sendProgress(Context context, int index, int progress, int total, int stringResId) {
        long percent = total <= 0 ? 0 : (long) progress * 100 / total;
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = index;
        message.arg2 = (int) Math.max(0, Math.min(100, percent));
        message.obj = context.getString(stringResId);
        UpdateManager.getInstance().sendMessage(message);
    }

    /**
     * Posts a fatal update error (what=100, arg1=code): the update stops all its threads and shows
     * the error tip.
     */
    public static void sendStatus(int code) {
        Message message = Message.obtain();
        message.what = 100;
        message.arg1 = code;
        UpdateManager.getInstance().sendMessage(message);
    }

    private static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("meta-data获取失败:" + key, e);
            return null;
        }
    }

    /** The meta-data value as text, whatever type aapt stored it as; "" when absent. */
    public static String getMetaDataString(Context context, String key) {
        Object value = getMetaData(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The meta-data value as an int; 0 when absent. */
    public static int getMetaDataInt(Context context, String key) {
        Object value = getMetaData(context, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return value == null ? 0 : Integer.parseInt(value.toString().trim());
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** Installed versionName; "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("应用内置版本号获取失败", e);
            return "";
        }
    }

    /** ANDROID_ID. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /** Field of the instance's class or of a superclass, made accessible. */
    public static Field findField(Object instance, String name) throws NoSuchFieldException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name + " in " + instance.getClass());
    }

    /** Method of the instance's class or of a superclass, made accessible. */
    public static Method findMethod(Object instance, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        for (Class<?> c = instance.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name + " in " + instance.getClass());
    }
}
