/*
 * Tests the version comparison helper's return values, including empty and null inputs. It also
 * tests how sendProgress moves the shared UpdateView's progress bar and label, once the update
 * manager's handler is set up and the view is bound to an activity with the downloaddll layout.
 * Progress is posted to the main looper, so each check idles the looper first.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.update.UpdateManager;
import app.update.UpdateView;
import lyzt.update.R;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void compareVersionGivesExactlyMinusOneZeroOrOneWithEmptyLowest() {
        assertEquals(-1, AppUtils.compareVersion("1.0.9", "1.0.10"));
        assertEquals(1, AppUtils.compareVersion("2.0", "1.99.99"));
        assertEquals(0, AppUtils.compareVersion("1.0", "1.0.0"));
        assertEquals(1, AppUtils.compareVersion("1.0.0.1", "1.0.0"));
        assertEquals(-1, AppUtils.compareVersion("", "0.0.1"));
        assertEquals(-1, AppUtils.compareVersion(null, "1"));
        assertEquals(1, AppUtils.compareVersion("1", ""));
        assertEquals(0, AppUtils.compareVersion(null, ""));
        // A segment too large for an int still ranks above 2 instead of failing to parse.
        assertEquals(1, AppUtils.compareVersion("30000000000", "2"));
    }

    @Test
    public void progressOfLargeByteCountsReachesTheBarAsAPercentClampedTo100() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(com.alverex.tlgz.R.layout.downloaddll);
        UpdateManager.getInstance().initHandler();
        UpdateView view = UpdateView.getInstance();
        view.bindViews(activity, new Handler(Looper.getMainLooper()));

        // 1,500,000,000 of 2,000,000,000 gives 75 percent. Multiplying the done count by 100 first
        // would pass the int range, so this case checks that the percent survives counts this
        // large.
        AppUtils.sendProgress(activity, 4, 1_500_000_000, 2_000_000_000, R.string.soft_update_res);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75, view.progressBar.getProgress());
        assertEquals("正在更新资源", view.descLabel.getText().toString());

        AppUtils.sendProgress(activity, 4, -2, -1, R.string.soft_update_res); // length unknown
        shadowOf(Looper.getMainLooper()).idle();
        // A negative done count over a negative total shows 0, not a negative value.
        assertEquals(0, view.progressBar.getProgress());

        // over the total counts as done (100), so the next task takes the bar
        AppUtils.sendProgress(activity, 4, 7, 5, R.string.soft_update_res);
        AppUtils.sendProgress(activity, 3, 1, 10, R.string.soft_update_dex);
        shadowOf(Looper.getMainLooper()).idle();
        // Task 3 at 1 of 10 shows 10 percent and its own label, because task 4 was pushed over its
        // total to 100.
        assertEquals(10, view.progressBar.getProgress());
        assertEquals("正在更新程序", view.descLabel.getText().toString());
    }
}
