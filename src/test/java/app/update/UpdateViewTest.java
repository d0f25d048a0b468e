/*
 * Checks that when the bar's so task reaches 100 while a dex task is still running, the bar goes
 * back to the dex task's progress.
 */
package app.update;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateViewTest {

    @Test
    public void aQueuedTaskEndingLeavesTheRunningTaskOnTheBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.alverex.tlgz.R.layout.downloaddll);
        UpdateView view = new UpdateView();
        view.bindViews(activity, new Handler(Looper.getMainLooper()));

        view.handleUpdateState(3, 10, "dex");
        view.handleUpdateState(1, 20, "so"); // queued behind the dex patch
        // Reaching 100 ends the so task. The next dex value must then show, rather than the bar
        // staying at 100.
        view.handleUpdateState(1, 100, "so");
        view.handleUpdateState(3, 60, "dex");

        // 60 is the dex task's latest value, not either of the so task's values, 20 or 100.
        assertEquals(60, view.progressBar.getProgress());
    }
}
