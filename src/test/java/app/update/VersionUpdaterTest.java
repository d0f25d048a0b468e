/*
 * Simulates restarts by building several VersionUpdater instances on the same application storage,
 * so that what one instance saves is what the next one reads in checkInstallation.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdaterTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Test
    public void localStateSurvivesARestartAndTellsAFirstStartFromAReplacedApk() {
        VersionUpdater first = new VersionUpdater(app, handler);
        // On storage with no saved state yet, the check reports a first start.
        first.checkInstallation();
        assertTrue(UpdateConfig.firstStart);
        first.localConfig.isOriginalApkUnziped = true;
        first.localConfig.specialResVersion = "5";
        UpdateConfig.unzippedZipCount = 1;
        // Writes the two local config fields and the static unzippedZipCount, which the next
        // instance must read back.
        first.saveProgress();

        VersionUpdater next = new VersionUpdater(app, handler);
        next.checkInstallation();
        assertFalse(UpdateConfig.firstStart);
        // The APK counts as changed because saveApkVersion has not been called yet.
        assertTrue(UpdateConfig.apkChanged); // no APK version recorded yet
        assertTrue(next.localConfig.isOriginalApkUnziped);
        assertEquals("5", next.localConfig.specialResVersion);
        assertEquals(1, UpdateConfig.unzippedZipCount);
        // The test expects this asset version after the restart, even though it was never set.
        assertEquals("1.0.0.1", UpdateConfig.unzippedAssetsVersion);
        assertFalse(UpdateConfig.assetsReady);

        // Once the APK version is stored, a third instance sees the same APK and no longer reports
        // it changed.
        next.saveApkVersion();
        new VersionUpdater(app, handler).checkInstallation();
        assertFalse(UpdateConfig.apkChanged);
    }
}
