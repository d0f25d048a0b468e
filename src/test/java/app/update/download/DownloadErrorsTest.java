/*
 * Runs a FileMover and a UrlUnzipper directly through run() on the test thread, so their callbacks
 * have finished before the assertion. Each callback writes its own label, and the test expects
 * exactly one error label from each mover.
 */
package app.update.download;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Failures of the patch movers are reported as failures, not as successes or a dead process. */
@RunWith(RobolectricTestRunner.class)
public class DownloadErrorsTest {

    /**
     * Supplies the source file and the target folder, and removes them after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> heard = new ArrayList<>();

    @Test
    public void aFailedCopyAndAMalformedPatchUrlReportOnlyTheirError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED); // FileMover cannot copy then
        // The source exists but is empty, and the target's lib folder is never created. The copy
        // is expected to fail through onError and not through onMoved.
        new FileMover(folder.newFile("libgame.so"), new File(folder.getRoot(), "lib/libgame.so"), new MoveCallback() {
            @Override
            public void onMoved(File des) {
                heard.add("moved");
            }

            @Override
            public void onError(Exception e) {
                heard.add("copy error");
            }
        }).run();
        // "hotLib.zip" has no scheme or host, so the download is expected to fail before any HTTP
        // status or unzip step. onHttpError, onUnzipError and onSuccess must stay silent.
        new UrlUnzipper("hotLib.zip", folder.getRoot().getPath(), new DownloadListener() {
            @Override
            public void onSuccess() {
                heard.add("unzipped");
            }

            @Override
            public void onHttpError(int code) {
                heard.add("http " + code);
            }

            @Override
            public void onProgress(int progress, int length) {
            }

            @Override
            public void onError(Exception e) {
                heard.add("download error");
            }

            @Override
            public void onUnzipError(Exception e) {
                heard.add("unzip error");
            }
        }).run();

        // The order follows the two run() calls. Any success label, a second label from one mover,
        // or a thrown exception would make this fail.
        assertEquals("[copy error, download error]", heard.toString());
    }
}
