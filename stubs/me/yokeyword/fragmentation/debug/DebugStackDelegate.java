// Stand-in for Fragmentation's debug helper DebugStackDelegate (not on any registry): in a debug
// mode (non-zero) it logs the activity's fragments after the activity is created.
package me.yokeyword.fragmentation.debug;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class DebugStackDelegate {

    private FragmentActivity activity;

    public DebugStackDelegate(FragmentActivity activity) {
        this.activity = activity;
    }

    public void onCreate(int mode) {
    }

    public void onPostCreate(int mode) {
        if (mode != 0 && activity != null) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                Log.d("Fragmentation", fragment.getClass().getName());
            }
        }
    }

    public void onDestroy() {
        activity = null;
    }
}
