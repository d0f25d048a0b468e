package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Process;

import java.util.List;

/** System and process memory figures, in Android's units (bytes; kB for the process figure). */
public class MemoryMonitor {

    private final ActivityManager activityManager;

    public MemoryMonitor(Context context) {
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(info);
        return info;
    }

    public int getPid() {
        return Process.myPid();
    }

    public long getAvailableMemory() {
        return memoryInfo().availMem;
    }

    public boolean isLowMemory() {
        return memoryInfo().lowMemory;
    }

    public long getLowMemoryThreshold() {
        return memoryInfo().threshold;
    }

    /** Available memory above the low-memory threshold. */
    public long getUsableMemory() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return info.availMem - info.threshold;
    }

    /** Private dirty Dalvik heap of the process, in kB. */
    public long getDalvikPrivateDirty(int pid) {
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[]{pid});
        // null where no system service answers (as under Robolectric)
        return infos == null ? 0 : infos[0].dalvikPrivateDirty;
    }

    /** 1 when an entry has the name, otherwise 0. */
    public int containsProcess(String name, List<ProcessEntry> entries) {
        for (ProcessEntry entry : entries) {
            if (entry.getName().equals(name)) {
                return 1;
            }
        }
        return 0;
    }
}
