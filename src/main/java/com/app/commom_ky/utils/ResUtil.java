package com.app.commom_ky.utils;

import com.app.commom_ky.AppContext;

/**
 * Resource ids looked up by name in the app's package (the SDK ships no R of its own). The many
 * names are the ones the SDK's callers use for each resource type; 0 means no such resource.
 */
public class ResUtil {

    private static int find(String name, String type) {
        return AppContext.context.getResources().getIdentifier(name, type, AppContext.context.getPackageName());
    }

    public static int getId(String name) { return find(name, "id"); }
    public static int getViewId(String name) { return find(name, "id"); }
    public static int id(String name) { return find(name, "id"); }

    public static int getLayoutId(String name) { return find(name, "layout"); }
    public static int getLayout(String name) { return find(name, "layout"); }
    public static int layout(String name) { return find(name, "layout"); }

    public static int getStringId(String name) { return find(name, "string"); }
    public static int string(String name) { return find(name, "string"); }
    public static int getResId(String name) { return find(name, "string"); }

    /** The text of a string resource. */
    public static String getString(String name) { return AppContext.context.getString(find(name, "string")); }

    public static int getDrawableId(String name) { return find(name, "drawable"); }
    public static int drawable(String name) { return find(name, "drawable"); }
    public static int selector(String name) { return find(name, "drawable"); }

    public static int getMipmapId(String name) { return find(name, "mipmap"); }

    public static int getColorId(String name) { return find(name, "color"); }
    public static int getColor(String name) { return find(name, "color"); }
    public static int color(String name) { return find(name, "color"); }

    public static int getDimenId(String name) { return find(name, "dimen"); }
    public static int getDimen(String name) { return find(name, "dimen"); }
    public static int dimen(String name) { return find(name, "dimen"); }

    public static int getStyleId(String name) { return find(name, "style"); }
    public static int getStyle(String name) { return find(name, "style"); }

    public static int getArrayId(String name) { return find(name, "array"); }
}
