/*
 * Puts the classes of a patch dex file ahead of the app's own classes by editing the app class
 * loader through reflection. loadDex opens the patch with a DexClassLoader whose parent is the
 * app's PathClassLoader. It then reads the dexElements array from the pathList object of each
 * loader and joins the two arrays with the patch elements first. Finally it writes the joined
 * array back into the app loader's pathList. Because class lookup walks dexElements in order, a
 * class found in the patch is used before the app's copy of the same name.
 */
package app.update.loader;

import android.content.Context;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import app.util.Logger;

/**
 * 加载dex
 */

public class DexLoader {

    /**
     * 获取dexElements数组
     */
    public static Object getDexElements(Object pathListObject) throws IllegalAccessException, NoSuchFieldException {
        return getField(pathListObject, pathListObject.getClass(), "dexElements");
    }

    /**
     * Uses getDeclaredField, so it finds only a field declared directly on cl and not one
     * inherited from a superclass; callers must pass the class that declares the field.
     */
    public static Object getField(Object obj, Class<?> cl, String field) throws IllegalAccessException, NoSuchFieldException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        return localField.get(obj);
    }

    /**
     * 合并数组，修复后的dex分组在前面
     */
    private static Object combineArrays(Object array1, Object array2) {
        // The result takes its element type from array1, so an array of the matching element type
        // can be written back into the field. For example, with a patch of length 1 and an old
        // array of length 3, i is 1 and j is 4; index 0 comes from array1, and indexes 1 to 3 come
        // from array2 at k - i.
        Class localClass = array1.getClass().getComponentType();
        int i = Array.getLength(array1);
        int j = i + Array.getLength(array2);
        Object result = Array.newInstance(localClass, j);
        for (int k = 0; k < j; ++k) {
            if (k < i) {
                Array.set(result, k, Array.get(array1, k));
            } else {
                Array.set(result, k, Array.get(array2, k - i));
            }
        }
        return result;
    }

    /**
     * Does nothing when context is null. Every exception is caught and logged, so the caller gets
     * no sign that a step failed.
     */
    public static void loadDex(Context context, File file) {
        if (context == null) {
            return;
        }
        try {
            //dex缓存目录
            File dir = context.getDir("fix_dex", Context.MODE_PRIVATE);
            File fopt = new File(dir.getAbsolutePath(), "optimize_dex");
            if (!fopt.exists()) {
                fopt.mkdirs();
            }
            //1、加载应用程序dex的loader---->PathClassLoader
            PathClassLoader pathLoader = (PathClassLoader) context.getClassLoader();
            //2、加载指定的修复的dex文件----》  DexClassLoader
            DexClassLoader dexLoader = new DexClassLoader(file.getAbsolutePath(), // 要加载的patch dex文件
                    fopt.getAbsolutePath(), // dex释放解压的目录
                    null, // 加载dex时使用到的jni库
                    pathLoader); // 父类类加载器
            // 3、反射PathClassLoader，获取BaseDexClassLoader中的pathList属性--》DexPathList对象
            Object oldObject = getPathList(pathLoader);
            // 4、反射DexClassLoader，获取BaseDexClassLoader中的pathList属性---》DexPathList对象
            Object patchObject = getPathList(dexLoader);
            // 5、反射pathList属性对象DexPathList中的  dexElements属性数组--old
            Object oldElements = getDexElements(oldObject);
            // 6、反射pathList属性对象DexPathList中的  dexElements属性数组--patch
            Object patchElements = getDexElements(patchObject);
            // 7、合并两个数组
            Object newElements = combineArrays(patchElements, oldElements);
            // 8、使用合并的好的数组newElements赋值给 oldObject中的 dexElements属性数组
            setField(oldObject, oldObject.getClass(), "dexElements", newElements);
            Logger.logDebug("加载：" + patchElements.toString());
        } catch (Exception e) {
            Logger.logException("加载dex异常", e);
        }
    }

    /**
     * The write counterpart of getField, with the same rule that the field must be declared on cl
     * itself.
     */
    public static void setField(Object obj, Class<?> cl, String field, Object value) throws IllegalAccessException, NoSuchFieldException {
        Field localField = cl.getDeclaredField(field);
        localField.setAccessible(true);
        localField.set(obj, value);
        Logger.logDebug(obj + "    " + value);
    }

    /**
     * 获取pathList
     */
    public static Object getPathList(Object baseDexClassLoader) throws  IllegalAccessException, NoSuchFieldException, ClassNotFoundException {
        // The pathList field is declared on BaseDexClassLoader, which PathClassLoader and
        // DexClassLoader both extend, so that class is named here because getField does not search
        // superclasses.
        return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
    }

}
