/*
 * Keeps a single crash log file in a CRASH folder under the app cache directory, reached through a
 * lazily created shared instance. save makes sure the folder exists as a directory and overwrites
 * the file with the given text through FileUtils. loadCrashLog reads the same file back trimmed.
 * Both methods build the file name from the key "crash.log" via CacheKeys.toFileName, so they must
 * keep using the same key. Both do nothing, or return an empty string, while AppContext.context is
 * null.
 */
package com.app.commom_ky.storage;

import com.app.commom_ky.AppContext;
import com.app.commom_ky.utils.CacheKeys;
import com.app.commom_ky.thread.AccountExecutor;
import com.app.commom_ky.thread.TaskExecutor;

import java.io.File;

public class CrashLogger {
    private TaskExecutor store;
    public static CrashLogger instance;
    public CrashLogger() {
        store = new AccountExecutor();
    }
    public static CrashLogger getInstance() {
        // Creates the instance on the first call and returns that same instance afterwards.
        if(instance==null){
            instance = new CrashLogger();
        }
        return instance;
    }
    private File crashFileIn(String key, String path) {
        return new File(buildPath(key, path));
    }

    private String buildPath(String key, String path) {
        return path + File.separator + CacheKeys.toFileName(key);
    }

    private String getCrashDir() {
        // An empty path signals that no context is available; save and loadCrashLog both check for
        // it before touching the file system.
        if (AppContext.context == null) {
            return "";
        }
        return AppContext.context.getCacheDir().getPath() + File.separator + "CRASH";
    }

    public void save(String content) {
        if (getCrashDir().isEmpty()) {
            return;
        }
        File dir = new File(getCrashDir());
        // If a plain file occupies the folder path, it is deleted and replaced by a directory.
        // mkdir creates only the last level, which is enough because getCacheDir returns an
        // existing directory.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                dir.delete();
                dir.mkdir();
            }
        } else {
            dir.mkdir();
        }
        // writeFile replaces any earlier log, so only the latest content is kept. Null or empty
        // content leaves the old log untouched.
        FileUtils.writeFile(content, crashFileIn("crash.log", getCrashDir()));
    }

    public String loadCrashLog() {
        if (getCrashDir().isEmpty()) {
            return "";
        }
        String log = FileUtils.readFileByPath(buildPath("crash.log", getCrashDir()));
        // readFileByPath already returns an empty string for a missing file, so this check only
        // guards against null.
        if (log == null) {
            return "";
        } else {
            return log;
        }
    }



}
