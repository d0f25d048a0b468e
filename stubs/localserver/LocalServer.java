/*
 * Stand-in for the servers the app talks to, run on this machine: the game's update CDN (version JSON, patch zips,
 * APK info, DLL: the files of a data folder), the SDK account API and the pay API servers.
 * A plain JVM program (JDK HttpServer, org.json); tests start it in-process, README says how to start it alone.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocalServer {

    /** The fixed port the app's manifest settings point at. */
    public static final int PORT = 18080;

    /** Salt of the key the SDK client encrypts its params with (com.app.commom_ky.sign.SignUtils). */
    private static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    /** An API endpoint: gets the request params, returns the reply's {@code data}, or throws {@link Fail}. */
    public interface Handler {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** An API error: replied as {@code {"ret":ret,"msg":msg}}. */
    public static class Fail extends Exception {
        final int ret;

        public Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File dataDir;
    private final Map<String, Handler> routes = new HashMap<>();
    /** The pay server's orders. */
    public PayApi pay;

    private LocalServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(executor);
        route("/sdk/config/sdkInit", this::sdkInit);
        pay = PayApi.install(this);
        route("/sdk/email/sendCode", this::sendEmailCode);
        route("/sdk/account/regAccount", this::register);
        route("/sdk/account/loginAccount", this::loginAccount);
        route("/sdk/account/loginCode", this::loginCode);
        route("/sdk/guest/login", this::guestLogin);
        route("/third/authorize", this::thirdAuthorize);
        route("/sdk/account/logout", this::logout);
    }

    public static LocalServer start(int port, File dataDir) throws IOException {
        LocalServer s = new LocalServer(port, dataDir);
        s.server.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = start(PORT, new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("Local server at " + s.baseUrl() + " serving " + s.dataDir);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Adds an API endpoint; a region prefix in front of the path (/kor, /cht, ...) is accepted too. */
    public void route(String path, Handler handler) {
        synchronized (routes) {
            routes.put(path, handler);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = handlerFor(path);
            if (handler != null) {
                api(ex, handler);
            } else {
                file(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Handler handlerFor(String path) {
        synchronized (routes) {
            Handler h = routes.get(path);
            int slash = path.indexOf('/', 1);
            if (h == null && slash > 0) {
                h = routes.get(path.substring(slash));
            }
            return h;
        }
    }

    // ---- SDK and pay API ----

    private void api(HttpExchange ex, Handler handler) throws Exception {
        JSONObject reply = new JSONObject();
        try {
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                Map<String, String> fields = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (fields.containsKey("o")) {
                    params.putAll(decrypt(fields.get("o"), fields.get("t")));
                } else {
                    params.putAll(fields);
                }
            }
            JSONObject data;
            synchronized (this) {
                data = handler.handle(params);
            }
            reply.put("ret", 0).put("msg", "ok").put("data", data == null ? new JSONObject() : data);
        } catch (Fail f) {
            reply.put("ret", f.ret).put("msg", f.getMessage());
        }
        System.out.println("local server: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + reply);
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /**
     * Undoes the client's {@code o}: Base64 of XXTEA (little-endian words, the plaintext length as last word) over the
     * JSON of the params, keyed with the first 16 bytes of the hex MD5 of salt + {@code t}.
     */
    static Map<String, String> decrypt(String o, String t) throws Exception {
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(o);
        } catch (IllegalArgumentException e) {
            throw new Fail(2, "bad o");
        }
        if (bytes.length < 8 || bytes.length % 4 != 0) {
            throw new Fail(2, "bad o");
        }
        int[] v = new int[bytes.length / 4];
        for (int i = 0; i < bytes.length; i++) {
            v[i >>> 2] |= (bytes[i] & 0xFF) << ((i & 3) << 3);
        }
        byte[] key = new byte[16];
        byte[] hash = md5Hex(SIGN_SALT + t).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(hash, 0, key, 0, 16);
        int[] k = new int[4];
        for (int i = 0; i < 16; i++) {
            k[i >>> 2] |= (key[i] & 0xFF) << ((i & 3) << 3);
        }
        decryptWords(v, k);
        int length = v[v.length - 1];
        int max = (v.length - 1) * 4;
        if (length < max - 3 || length > max) {
            throw new Fail(2, "bad o");
        }
        byte[] plain = new byte[length];
        for (int i = 0; i < length; i++) {
            plain[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        JSONObject json = new JSONObject(new String(plain, StandardCharsets.UTF_8));
        Map<String, String> params = new HashMap<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            String name = it.next();
            params.put(name, json.getString(name));
        }
        return params;
    }

    private static int mx(int sum, int y, int z, int p, int e, int[] k) {
        return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
    }

    /** XXTEA (Btea) decryption in place: delta 0x9E3779B9, 6 + 52/n rounds. */
    private static void decryptWords(int[] v, int[] k) {
        int n = v.length - 1;
        int rounds = 6 + 52 / (n + 1);
        int sum = rounds * 0x9E3779B9;
        int y = v[0];
        while (sum != 0) {
            int e = sum >>> 2 & 3;
            int p;
            for (p = n; p > 0; p--) {
                int z = v[p - 1];
                y = v[p] -= mx(sum, y, z, p, e, k);
            }
            int z = v[n];
            y = v[0] -= mx(sum, y, z, p, e, k);
            sum -= 0x9E3779B9;
        }
    }

    private static String md5Hex(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The SDK's start-up configuration: dataDir/sdk/config.json. */
    private JSONObject sdkInit(Map<String, String> params) throws Exception {
        File config = new File(dataDir, "sdk/config.json");
        if (!config.isFile()) {
            throw new Fail(1, "no sdk config");
        }
        return new JSONObject(withBase(Files.readAllBytes(config.toPath())));
    }

    // ---- SDK accounts (in memory) ----

    /** An SDK account: email accounts by username, guests by equip, third-party ones by provider user. */
    private static class Account {
        String userId;
        String username;
        String pass;
        String equip = "";
        String loginCode;
        String token;
        int upgraded = 1;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int lastUserId = 10000;
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    /** The last verification code "mailed" to this address, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    private static String need(Map<String, String> params, String name) throws Fail {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Fail(1, name + " is required");
        }
        return value;
    }

    private Account create(String key, String username) {
        Account account = new Account();
        account.userId = String.valueOf(++lastUserId);
        account.username = username;
        accounts.put(key, account);
        return account;
    }

    /** A new session for the account: fresh token and login code, as the login replies carry them. */
    private JSONObject session(Account account, String accountType, boolean registered) throws Exception {
        account.token = new java.math.BigInteger(128, random).toString(16);
        account.loginCode = new java.math.BigInteger(64, random).toString(16);
        return new JSONObject().put("user_id", account.userId).put("username", account.username)
                .put("token", account.token).put("access_token", account.token).put("login_code", account.loginCode)
                .put("account_type", accountType).put("upgraded", String.valueOf(account.upgraded))
                .put("equip", account.equip).put("is_register", String.valueOf(registered)).put("show_validate", "0");
    }

    private JSONObject sendEmailCode(Map<String, String> params) throws Exception {
        String email = need(params, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new Fail(1, "invalid email");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        System.out.println("local server: mailed code " + code + " to " + email + " (type " + params.get("type") + ")");
        return new JSONObject();
    }

    private JSONObject register(Map<String, String> params) throws Exception {
        String username = need(params, "username");
        String pass = need(params, "pass");
        if (!need(params, "code").equals(codes.get(username))) {
            throw new Fail(1, "wrong verification code");
        }
        if (accounts.containsKey("account:" + username)) {
            throw new Fail(1, "account exists");
        }
        codes.remove(username);
        Account account = create("account:" + username, username);
        account.pass = pass;
        return session(account, "10", true);
    }

    private JSONObject loginAccount(Map<String, String> params) throws Exception {
        Account account = accounts.get("account:" + need(params, "username"));
        if (account == null || !account.pass.equals(need(params, "pass"))) {
            throw new Fail(1, "wrong account or password");
        }
        return session(account, "10", false);
    }

    private JSONObject loginCode(Map<String, String> params) throws Exception {
        String userId = need(params, "user_id");
        String loginCode = need(params, "login_code");
        for (Account account : accounts.values()) {
            if (account.userId.equals(userId) && loginCode.equals(account.loginCode)) {
                return session(account, params.get("account_type"), false);
            }
        }
        throw new Fail(1, "login expired, please log in again");
    }

    private JSONObject guestLogin(Map<String, String> params) throws Exception {
        String equip = params.get("equip");
        Account account = equip == null || equip.isEmpty() ? null : accounts.get("guest:" + equip);
        boolean registered = account == null;
        if (registered) {
            if (equip == null || equip.isEmpty()) {
                equip = new java.math.BigInteger(64, random).toString(16);
            }
            account = create("guest:" + equip, "guest" + (lastUserId + 1));
            account.equip = equip;
            account.upgraded = 0;
        }
        return session(account, "30", registered);
    }

    private JSONObject thirdAuthorize(Map<String, String> params) throws Exception {
        String code = need(params, "code");
        JSONObject auth = new JSONObject(need(params, "auth_info"));
        String token = auth.optString("google".equals(code) ? "idToken" : "accessToken");
        if (token.isEmpty()) {
            throw new Fail(1, "authorization failed");
        }
        String user = code + ":" + auth.optString("userID", token);
        Account account = accounts.get(user);
        boolean registered = account == null;
        if (registered) {
            account = create(user, code + "_" + (lastUserId + 1));
        }
        String type = Map.of("6", "40", "7", "50", "9", "60", "10", "70").getOrDefault(params.get("channel"), "");
        return session(account, type, registered);
    }

    private JSONObject logout(Map<String, String> params) throws Exception {
        String token = params.get("token");
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                account.token = null;
            }
        }
        return new JSONObject();
    }

    private String withBase(byte[] json) {
        return new String(json, StandardCharsets.UTF_8).replace("${base}", baseUrl());
    }

    // ---- update files ----

    private void file(HttpExchange ex, String path) throws IOException {
        File file = new File(dataDir, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(dataDir.getPath() + File.separator)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        boolean json = file.getName().endsWith(".json");
        byte[] text = json ? withBase(Files.readAllBytes(file.toPath())).getBytes(StandardCharsets.UTF_8) : null;
        long size = json ? text.length : file.length();
        long from = 0;
        long to = size - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] ends = range.substring(6).split("-", -1);
            from = Long.parseLong(ends[0]);
            if (!ends[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(ends[1]));
            }
            if (from >= size || from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(ex, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
        }
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Type", json ? "application/json; charset=utf-8" : "application/octet-stream");
        long length = to - from + 1;
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, length);
        try (InputStream in = json ? new ByteArrayInputStream(text) : new FileInputStream(file);
             OutputStream out = ex.getResponseBody()) {
            in.skipNBytes(from);
            byte[] buf = new byte[64 * 1024];
            while (length > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                length -= n;
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
