/*
 * Checks that a VersionManager built on the application starts each part's local and new version
 * at 1.0.0.1. It also checks that changes are saved only once commitIfReady finds every part's
 * local version equal to its new one. reload builds a fresh manager each time, so every assertion
 * reads what was persisted rather than the record being edited.
 */
package app.update.version;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private VersionManager reload() {
        return new VersionManager(app); // which loads the record
    }

    @Test
    public void recordStartsAtTheInstalledVersionAndIsSavedOnlyWhenEveryPartIsUpToDate() {
        VersionManager record = reload();
        assertEquals("1.0.0.1", record.dexVersion.localVersion);
        assertEquals("1.0.0.1", record.assetsVersion.newVersion);

        record.dexVersion.newVersion = "1.0.0.2";
        record.libSoVersion.newVersion = "1.0.0.2";
        record.dexVersion.localVersion = "1.0.0.2";
        record.commitIfReady(); // the so part is still behind
        assertEquals("1.0.0.1", reload().dexVersion.localVersion);

        record.libSoVersion.localVersion = "1.0.0.2";
        record.commitIfReady();
        VersionManager saved = reload();
        assertEquals("1.0.0.2", saved.dexVersion.localVersion);
        assertEquals("1.0.0.2", saved.libSoVersion.newVersion);
        assertEquals("1.0.0.1", saved.assetsVersion.localVersion);
    }
}
