package zt.update.loader;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;

/**
 * Makes the assets of a rebuilt APK (the asset patch) visible through the app's AssetManager. Uses
 * the hidden AssetManager.addAssetPath, as the dex and so loaders use hidden members.
 */
public class ResLoader {

    /** Nothing to prepare: the APK goes into the context's own AssetManager (below). */
    public static void loadRes(Context context) {
    }

    /** Adds the APK at apkPath to the context's AssetManager. */
    public static void loadRes(Context context, String apkPath) throws Exception {
        Method addAssetPath = AssetManager.class.getDeclaredMethod("addAssetPath", String.class);
        addAssetPath.setAccessible(true);
        int cookie = (Integer) addAssetPath.invoke(context.getAssets(), apkPath);
        if (cookie == 0) {
            throw new FileNotFoundException("资源包无法加载:" + apkPath);
        }
    }
}
