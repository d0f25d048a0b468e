// Stand-in for Fragmentation's R8-renamed debug helper "debug.b_2" (not on any registry): in a debug
// mode (non-zero) it logs the activity's fragments after the activity is created.
package me.yokeyword.fragmentation.debug;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class b_2 {

    private FragmentActivity a;

    public b_2(FragmentActivity activity) {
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
