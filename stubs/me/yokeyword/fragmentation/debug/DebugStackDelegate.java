// Stand-in for Fragmentation's debug helper DebugStackDelegate (not on any registry): in a debug
// mode (non-zero) it logs the activity's fragments after the activity is created.
package me.yokeyword.fragmentation.debug;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class DebugStackDelegate {

    private FragmentActivity a;

    public DebugStackDelegate(FragmentActivity activity) {
        this.a = activity;
    }

    public void a(int mode) {
    }

    public void b(int mode) {
        if (mode != 0 && a != null) {
            for (Fragment fragment : a.getSupportFragmentManager().getFragments()) {
                Log.d("Fragmentation", fragment.getClass().getName());
            }
        }
    }

    public void a() {
        a = null;
    }
}
