/*
 * Builds file paths inside app-private directories from Context.getDir, which creates the
 * directory if it is absent. Callers get separate roots for dex patches, the unpacked original
 * resources, and asset patches laid out as "<package>-1/base.apk" and "<package>-1/lib/<abi>".
 */
package app.hotupdate.resources;

import android.content.Context;

import app.util.AppUtils;
import app.util.Logger;

public class ResourcePaths {

    public static String getPatchDir(Context context) {
        return context.getDir("dex_patch", Context.MODE_PRIVATE).getPath();
    }

    public static String getOriginalResLibFolder(Context context, String cpuAbi) {
        // A null context is only logged here, and the following getDir call then throws a
        // NullPointerException.
        if (context == null) {
            Logger.logDebug("Paths -> getOriginalResLibFolder ->  context = null");
        }
        // The result ends with a separator. For example, cpuAbi "arm64-v8a" gives
        // "<original_resource dir>/lib/arm64-v8a/", so callers append file names directly.
        return context.getDir("original_resource", Context.MODE_PRIVATE).getAbsolutePath()
                + "/lib/" + cpuAbi + "/";
    }

    public static String getAssetPatchApkPath(Context context) {
        return context.getDir("assest_patch", Context.MODE_PRIVATE).getPath() + "/" + AppUtils.getPackageName(context)
                + "-1/base.apk";
    }

    /**
     * Unlike getOriginalResLibFolder, this path has no trailing separator.
     */
    public static String getAssetPatchLibPath(Context context, String cpuAbi) {
        return context.getDir("assest_patch", Context.MODE_PRIVATE).getPath() + "/" + AppUtils.getPackageName(context)
                + "-1/lib/" + cpuAbi;
    }

    public static String getOriginalResBinFolder(Context context) {
        if (context == null) {
            Logger.logDebug("Paths -> getOriginalResBinFolder ->  context = null");
        }
        return context.getDir("original_resource", Context.MODE_PRIVATE).getAbsolutePath()
                + "/assets/bin/";
    }

    public static String getOriginalResFolder(Context context) {
        if (context == null) {
            Logger.logDebug("Paths -> getOriginalResFolder ->  context = null");
        }
        return context.getDir("original_resource", Context.MODE_PRIVATE).getAbsolutePath();
    }
}
