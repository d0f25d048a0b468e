package localserver;

import static org.junit.Assert.assertEquals;

import com.app.commom_ky.sign.SignUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LocalServerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private LocalServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void postSignedBySignUtilsIsDecodedIntoTheSameParams() throws Exception {
        server = LocalServer.start(0, folder.getRoot());
        server.route("/sdk/test/echo", params -> new JSONObject(params));
        Map<String, String> params = new HashMap<>();
        params.put("username", "사용자 \"one\"");
        params.put("pass", "a+b/c=&d\\");
        params.put("token", "");
        String t = SignUtils.currentTimestamp();
        String body = "t=" + t + "&o=" + URLEncoder.encode(SignUtils.sign(params, t), "UTF-8");

        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/kor/sdk/test/echo").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("encrypt-type", "xxtea");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = new JSONObject(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));

        assertEquals(0, reply.getInt("ret"));
        JSONObject data = reply.getJSONObject("data");
        assertEquals(params.size(), data.length());
        for (Map.Entry<String, String> param : params.entrySet()) {
            assertEquals(param.getValue(), data.getString(param.getKey()));
        }
    }

    @Test
    public void rangeRequestGetsTheRestOfTheFileWith206() throws Exception {
        File patch = new File(folder.newFolder("patch"), "p1.zip");
        Files.write(patch.toPath(), "0123456789".getBytes(StandardCharsets.US_ASCII));
        server = LocalServer.start(0, folder.getRoot());

        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/patch/p1.zip").openConnection();
        conn.setRequestProperty("Range", "bytes=4-");

        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 4-9/10", conn.getHeaderField("Content-Range"));
        assertEquals("456789", new String(conn.getInputStream().readAllBytes(), StandardCharsets.US_ASCII));
    }
}
