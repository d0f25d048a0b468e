/*
 * Puts a patch folder at the front of the app class loader's native library search path and then
 * loads each ".so" file in that folder. loadSoLibraries chooses one of four nested injectors by
 * API level, and each injector edits a different internal field of the loader or its pathList by
 * reflection. If the newer injector throws anything, the code falls back to the next older one.
 * The search path is changed before System.load is called on each file.
 */
package app.update.loader;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.AppUtils;
import app.util.Logger;

public class SoLoader {

    /**
     * 加载SO文件
     */
    public static void loadSoLibraries(Context context,String folderPath) throws
            IllegalAccessException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        // Returns without error when the class loader is null or the folder does not exist; an
        // exception from the last fallback injector is passed on to the caller.
        Logger.logDebug("准备加载so文件:"+folderPath);
        ClassLoader classLoader = context.getClassLoader();
        if (classLoader == null) {
            Logger.logDebug("classLoader获取失败");
            return;
        }
        File folder = new File(folderPath);
        if (!folder.exists()) {
            Logger.logDebug("无法生成File对象，folderPath is " + folderPath);
            return;
        }
        Logger.logDebug("API Level:" + Build.VERSION.SDK_INT);
        // Api25Loader handles API 25 preview builds and any API above 25. A released API 25 build
        // has PREVIEW_SDK_INT 0, so it takes the M branch and uses Api23Loader, and so does API
        // 24, because 24 is at least 23.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && Build
                .VERSION.PREVIEW_SDK_INT != 0) || Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            try {
                Api25Loader.injectLibDirs(classLoader, folder);
            } catch (Throwable thr) {//失败时改用v23的逻辑加载so库
                Logger.logDebug("V25加载So失败，尝试V23，APILevel：" + Build
                        .VERSION.SDK_INT + ",报错信息：" + thr.getMessage());
                // The fallback call is not wrapped, so its exception leaves loadSoLibraries.
                Api23Loader.injectLibDirs(classLoader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Api23Loader.injectLibDirs(classLoader, folder);
            } catch (Throwable thr) {
                Logger.logDebug("V23加载So失败，尝试V14，APILevel：" + Build
                        .VERSION.SDK_INT + ",报错信息：" + thr.getMessage());
                Api14Loader.injectLibDirs(classLoader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Api14Loader.injectLibDirs(classLoader, folder);
        } else {
            Api4Loader.injectLibPath(classLoader, folder);
        }
        // The name test uses contains, so a name such as "libx.so.1" also matches. Files load in
        // the order listFiles returns them, and File.listFiles does not promise any order.
        File[] files = folder.listFiles();
        for (int i = 0; i < files.length; i++) {
            final File file = files[i];
            final String fileName = file.getName();
            if (fileName.contains(".so")) {
                Logger.logDebug("加载:"+file.getAbsolutePath());
                // System.load needs an absolute path, and that is why getAbsolutePath is used
                // rather than the library name.
                System.load(file.getAbsolutePath());
            }
        }
    }

    /**
     * ＜ Android 4.0(14)
     */
    private static final class Api4Loader {
        /**
         * libPath is one colon-separated string. It is rebuilt with the patch folder first and any
         * existing copies of the folder dropped; for example, "/a:/p" with folder "/p" becomes
         * "/p:/a".
         */
        private static void injectLibPath(ClassLoader cl, File folder) throws IllegalAccessException, NoSuchFieldException {
            Logger.logDebug("V4  加载so,folderPath:" + folder.getAbsolutePath());
            // 获取ClassLoader中的libPath属性，把补丁目录放在最前面
            String dirPatch = folder.getPath();
            Field libPathField = AppUtils.findField(cl, "libPath");
            String[] libPath = ((String) libPathField.get(cl)).split(":");
            StringBuilder builder = new StringBuilder(dirPatch);
            for (String lib : libPath) {
                if (null != lib && !dirPatch.equals(lib)) {
                    builder.append(':').append(lib);
                }
            }
            libPathField.set(cl, builder.toString());
            Field libraryPathElementsField = AppUtils.findField(cl, "libraryPathElements");
            List<String> libraryPathElements = (List<String>) libraryPathElementsField.get(cl);
            // The list is changed while a for-each loop runs over it, and the loop breaks at once,
            // so the iterator is never advanced after the removal. Only the first equal entry is
            // removed.
            for (String libraryPath : libraryPathElements) {
                if (dirPatch.equals(libraryPath)) {
                    libraryPathElements.remove(libraryPath);
                    break;
                }
            }
            libraryPathElements.add(0, dirPatch);
            libraryPathElementsField.set(cl, libraryPathElements);
        }
    }

    /**
     * Android 4.0(14) ≤ x ＜ Android 6.0(23)
     */
    private static final class Api14Loader {
        /**
         * Here nativeLibraryDirectories is a File array. A new array is built with the folder
         * first and every other entry kept in order; for example, [a, p] with folder p becomes [p,
         * a].
         */
        private static void injectLibDirs(ClassLoader cl, File folder) throws IllegalAccessException, NoSuchFieldException {
            Logger.logDebug("V14  加载so,folderPath:" + folder.getAbsolutePath());
            Object dexPathList = AppUtils.findField(cl, "pathList").get(cl);
            Field nativeLibraryDirectoriesField = AppUtils.findField(dexPathList, "nativeLibraryDirectories");

            File[] libDirs = (File[]) nativeLibraryDirectoriesField.get(dexPathList);
            List<File> libDirsList = new ArrayList<>(libDirs.length + 1);
            libDirsList.add(folder);
            for (File libDir : libDirs) {
                if (!folder.equals(libDir)) {
                    libDirsList.add(libDir);
                }
            }
            nativeLibraryDirectoriesField.set(dexPathList, libDirsList.toArray(new File[libDirsList.size()]));
        }
    }

    /**
     * 6.0(23) ≤ x ≤ Android 7.1(25)
     */
    private static final class Api23Loader {
        /**
         * Here nativeLibraryDirectories is a List that is changed in place: the first entry equal
         * to the folder is removed and the folder is put at index 0. The changed list reaches
         * lookups only when nativeLibraryPathElements is rebuilt from it together with the system
         * directories.
         */
        private static void injectLibDirs(ClassLoader cl, File folder) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Logger.logDebug("V23  加载so,folderPath:" + folder.getAbsolutePath());
            Object dexPathList = AppUtils.findField(cl, "pathList").get(cl);
            Field nativeLibraryDirectoriesField = AppUtils.findField(dexPathList, "nativeLibraryDirectories");
            List<File> libDirs = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
            // When the field is null, a new list is used and the folder becomes its only entry.
            // That new list is not stored back into the field.
            if (libDirs == null) {
                libDirs = new ArrayList<>(2);
            }
            for (Iterator<File> libDirIt = libDirs.iterator(); libDirIt.hasNext(); ) {
                final File libDir = libDirIt.next();
                if (folder.equals(libDir)) {
                    libDirIt.remove();
                    break;
                }
            }
            libDirs.add(0, folder);
            Field systemNativeLibraryDirectoriesField = AppUtils.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<>(2);
            }
            List<File> allNativeLibraryDirectories = new ArrayList<>(libDirs.size() + systemNativeLibraryDirectories.size() + 1);
            allNativeLibraryDirectories.addAll(libDirs);
            allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

            // This form of makePathElements takes the directory list, a File that is passed as
            // null, and a list that collects suppressed exceptions; that list is discarded after
            // the call.
            Method makeElements = AppUtils.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            Object[] elements = (Object[]) makeElements.invoke(dexPathList, allNativeLibraryDirectories, null, new ArrayList<>());

            // Replacing nativeLibraryPathElements is the step that puts the folder's element ahead
            // of the app and system directories.
            AppUtils.findField(dexPathList, "nativeLibraryPathElements").set(dexPathList, elements);
        }
    }

    /**
     * 7.1(25) 预览版  or  API ＞ 25
     */
    private static final class Api25Loader {
        /**
         * Follows the same steps as Api23Loader. The only difference is that makePathElements is
         * looked up and called with the directory list as its only argument.
         */
        private static void injectLibDirs(ClassLoader cl, File folder) throws IllegalAccessException, NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
            Logger.logDebug("V25  加载so,folderPath:" + folder.getAbsolutePath());
            Object dexPathList = AppUtils.findField(cl, "pathList").get(cl);
            Field nativeLibraryDirectoriesField = AppUtils.findField(dexPathList, "nativeLibraryDirectories");
            List<File> libDirs = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
            if (libDirs == null) {
                libDirs = new ArrayList<>(2);
            }
            for (Iterator<File> libDirIt = libDirs.iterator(); libDirIt.hasNext(); ) {
                final File libDir = libDirIt.next();
                if (folder.equals(libDir)) {
                    libDirIt.remove();
                    break;
                }
            }
            libDirs.add(0, folder);
            Field systemNativeLibraryDirectoriesField = AppUtils.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
            if (systemNativeLibraryDirectories == null) {
                systemNativeLibraryDirectories = new ArrayList<>(2);
            }
            List<File> allNativeLibraryDirectories = new ArrayList<>(libDirs.size() + systemNativeLibraryDirectories.size() + 1);
            allNativeLibraryDirectories.addAll(libDirs);
            allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

            Method makeElements = AppUtils.findMethod(dexPathList, "makePathElements", List.class);
            Object[] elements = (Object[]) makeElements.invoke(dexPathList, allNativeLibraryDirectories);

            AppUtils.findField(dexPathList, "nativeLibraryPathElements").set(dexPathList, elements);
        }
    }
}
