/*
 * Robolectric tests that point ResourceDownloader, ResourceUpdater and ResourceExtractor at a
 * loopback socket that writes hand-built HTTP replies, and that record every state code the
 * classes send to the launcher handler. Each reply comes from a one-shot thread that can hold back
 * part of the body until the test releases it. This lets a test cut the connection mid-body or
 * cancel a download while it is running.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.hotupdate.resources.VersionInfo;

/** The DLL download, the special resources and the asset unpacking, on replies other than the local server's and on failures. */
@RunWith(RobolectricTestRunner.class)
public class ResourceFailuresTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A thread-safe list, because codes can be added by whichever thread sends while the test
     * thread reads them.
     */
    private final List<Integer> heard = new CopyOnWriteArrayList<>();
    private ResourceUpdater patcher;
    /** The launcher's state messages, noted as they are sent; success (14) stops the threads, as the launcher does. */
    private final Handler launcher = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            // The code is recorded at send time, and the method returns true without queuing, so
            // handleMessage never runs and the list follows send order.
            heard.add(msg.what);
            // patcher is set only in the special-resources test, so in the others a 14 is just
            // recorded.
            if (msg.what == 14 && patcher != null) {
                patcher.stopThreads();
            }
            return true;
        }
    };
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateConfig.dlZipSuffix = "";
        // Port 0 lets the system choose a free port, which url() reads back. The backlog of 1 and
        // the loopback address fit one client at a time.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket also makes an accept() that is still waiting throw, which ends that
        // answer thread in its catch.
        server.close();
    }

    /** Answers one request with the head and the first bytes, the rest once released, then hangs up. */
    private CountDownLatch answer(String head, byte[] first, byte[] rest) {
        // For a complete reply the caller counts this down at once. Otherwise it holds the rest of
        // the body back until the test lets go.
        CountDownLatch release = new CountDownLatch(1);
        new Thread(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                // Reads request lines until the blank line that ends the headers. If the client
                // closes first, readLine returns null, which throws into the catch.
                while (!request.readLine().isEmpty()) {
                }
                OutputStream out = socket.getOutputStream();
                // head carries no trailing line break, so this adds Connection: close and the
                // blank line. For example, "HTTP/1.1 200 OK\r\nContent-Length: 9" becomes a
                // complete header block.
                out.write((head + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(first);
                out.flush();
                release.await();
                out.write(rest);
                out.flush();
            } catch (Exception e) {
                // the client went away
            }
        }).start();
        return release;
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + name;
    }

    /** The download threads' classes are private to the classes they serve. */
    private static void join(Object thread) throws InterruptedException {
        ((Thread) thread).join();
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void theDllIsTakenFromAPlainOkAndABrokenOrCancelledDownloadIsNotReportedDone() throws Exception {
        ResourceDownloader loader = new ResourceDownloader(app, launcher);
        // Content-Length 9 matches the nine bytes of "dll 1.0.1", so the body arrives whole and
        // only code 4 may be sent.
        answer("HTTP/1.1 200 OK\r\nContent-Length: 9", bytes("dll 1.0.1"), new byte[0]).countDown();
        loader.download(url("Assembly-CSharp.dll"));
        join(loader.downloadThread);
        assertEquals("[4]", heard.toString());
        assertEquals("dll 1.0.1", new String(Files.readAllBytes(new File(app.getFilesDir(), "Assembly-CSharp.dll").toPath()), StandardCharsets.UTF_8));

        heard.clear(); // the connection breaks off inside the body
        // One 5-byte chunk arrives, but the terminating zero chunk never does before the hang-up,
        // so the body is incomplete and only 5 may be heard.
        answer("HTTP/1.1 206 Partial Content\r\nTransfer-Encoding: chunked", bytes("5\r\ndll 1\r\n"), new byte[0]).countDown();
        loader.download(url("Assembly-CSharp.dll"));
        join(loader.downloadThread);
        assertEquals("[5]", heard.toString());

        heard.clear(); // cancelled while the body comes in
        // Only "dll " out of the declared 9 bytes goes out first. The other five wait on the
        // latch, so the download is still running when it is cancelled.
        CountDownLatch rest = answer("HTTP/1.1 206 Partial Content\r\nContent-Length: 9", bytes("dll "), bytes("1.0.1"));
        // Reset so the loop below waits for progress from this download, not the earlier ones.
        loader.progress = 0;
        loader.download(url("Assembly-CSharp.dll"));
        while (loader.progress == 0) {
            Thread.sleep(10);
        }
        loader.cancel();
        // The rest of the body is released only after cancel(), so the thread can finish and be
        // joined. A cancelled download must send no code at all.
        rest.countDown();
        join(loader.downloadThread);
        assertEquals("[]", heard.toString());
    }

    @Test
    public void specialResourcesFromAPlainOkAreReportedDoneOnce() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("special/res.txt"));
            out.write(bytes("from the server"));
        }
        // The declared length equals the size of the built zip, so this is a complete plain 200
        // reply.
        answer("HTTP/1.1 200 OK\r\nContent-Length: " + zip.size(), zip.toByteArray(), new byte[0]).countDown();
        UpdateManager.getInstance().task = new VersionUpdater(app, launcher);
        UpdateManager.getInstance().task.remoteConfig = new VersionInfo();
        // The updater is given its URL through the UpdateManager singleton's task.remoteConfig, so
        // that chain is filled in before the ResourceUpdater is used.
        UpdateManager.getInstance().task.remoteConfig.specialResUrl = url("SpecialRes.zip");
        patcher = new ResourceUpdater(app, launcher);

        patcher.startDownload();
        join(patcher.downloadThread);

        // Exactly one 14 is expected. A second success report would show up here as [14, 14].
        assertEquals("[14]", heard.toString());
    }

    @Test
    public void anAssetPackageThatNeverUnpacksIsTriedThreeTimesThenLeftFailed() throws Exception {
        File files = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files");
        files.getParentFile().mkdirs();
        // A plain file sits where the files folder should be, so unpacking into it can never
        // succeed.
        files.createNewFile(); // a file where the folder to unpack into belongs
        // These are static, so they are reset here in case an earlier test changed them.
        UpdateConfig.assetsReady = false;
        UpdateConfig.unzippedZipCount = 0;
        ResourceExtractor extractor = new ResourceExtractor(app);

        extractor.nextResource();
        Set<Thread> tries = new HashSet<>();
        // For about a second, each round notes the current extractor thread and then idles the
        // main looper so any retry posted there can start. The number of distinct threads seen is
        // the number of tries.
        for (int i = 0; i < 100; i++) {
            tries.add(extractor.thread);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Three distinct threads mean three tries. A fourth thread would make the size 4.
        assertEquals(3, tries.size());
        assertEquals(UpdateConfig.UpdateStep.MoveResFailed, UpdateManager.getInstance().status);
        // The index stays at 0 because no resource was ever unpacked and moved past.
        assertEquals(0, extractor.getIndex());
    }
}
