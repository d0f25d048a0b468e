/*
 * Stand-in for the servers the app talks to, run on this machine: the game's update CDN (version JSON, patch zips,
 * APK info, DLL: the files of a data folder), the SDK account API and the pay API servers.
 * A plain JVM program (JDK HttpServer, org.json); tests start it in-process, README says how to start it alone.
 */
package localserver;

import com.app.commom_ky.sign.HashUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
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

    /** An API endpoint: gets the request params, returns the reply's {@code data} (object or array), or throws {@link Fail}. */
    public interface Handler {
        Object handle(Map<String, String> params) throws Exception;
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
        route("/sdk/config/moduleList", this::moduleList);
        route("/sdk/account/bindAccount", this::bindAccount);
        route("/sdk/guest/upgradeToAccount", this::bindAccount);
        route("/sdk/account/bindThirdAccount", this::bindThirdAccount);
        route("/sdk/guest/upgradeToThirdAccount", this::bindThirdAccount);
        route("/sdk/account/code", this::sendPhoneCode);
        route("/sdk/account/bindMobile", this::bindMobile);
        route("/sdk/email/checkCode", this::checkEmailCode);
        route("/sdk/account/checkCode", this::checkPhoneCode);
        route("/sdk/account/checkPass", this::checkPass);
        route("/sdk/account/updatePassByOld", this::updatePassByOld);
        route("/sdk/account/findPassByEmail", params -> findPass(params, false));
        route("/sdk/account/findPassByMobile", params -> findPass(params, true));
        route("/sdk/account/bindInfo", this::bindInfo);
        route("/sdk/feedback/type", this::feedbackTypes);
        route("/sdk/account/postFeedback", this::postFeedback);
        route("/sdk/account/feedback", this::feedbackList);
        route("/sdk/account/feedback/", this::feedbackDetail);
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

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Adds an API endpoint; a region prefix in front of the path (/kor, /cht, ...) is accepted too. A path ending in "/"
     * takes the paths one segment longer, the segment given as the param "id".
     */
    public void route(String path, Handler handler) {
        synchronized (routes) {
            routes.put(path, handler);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Handler handler = handlerFor(path);
            String id = null;
            if (handler == null && !path.endsWith("/")) {
                handler = handlerFor(path.substring(0, path.lastIndexOf('/') + 1));
                id = path.substring(path.lastIndexOf('/') + 1);
            }
            if (handler != null) {
                api(ex, handler, id);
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

    private void api(HttpExchange ex, Handler handler, String id) throws Exception {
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
            if (id != null) {
                params.put("id", id);
            }
            Object data;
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
     * JSON of the params, keyed with the first 16 bytes of the client's HashUtil.hash of salt + {@code t}.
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
        byte[] hash = HashUtil.hash(SIGN_SALT + t).getBytes(StandardCharsets.UTF_8);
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
        /** The bound phone, "+" zone mobile, or null. */
        String phone;
    }

    /**
     * Accounts, verification codes, auth tokens and feedback live only in this object, so they are
     * gone when the server stops, and each run starts again at user id 10001; a live account
     * service keeps its users across restarts.
     */
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private int lastUserId = 10000;
    private final java.security.SecureRandom random = new java.security.SecureRandom();

    /** The last verification code "mailed" to this address, or null. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    static String need(Map<String, String> params, String name) throws Fail {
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
        if (params.containsKey("auth_token")) { // type 3: to the email of the account the token is for
            mail(keyOf(byAuthToken(params), "account:"), params);
            return new JSONObject();
        }
        String email = need(params, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+")) {
            throw new Fail(1, "invalid email");
        }
        mail(email, params);
        return new JSONObject();
    }

    private JSONObject register(Map<String, String> params) throws Exception {
        String username = need(params, "username");
        String pass = need(params, "pass");
        checkCode(username, params);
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
        String user = providerUser(params, code);
        Account account = accounts.get(user);
        boolean registered = account == null;
        if (registered) {
            account = create(user, code + "_" + (lastUserId + 1));
        }
        String type = PROVIDER_ACCOUNT_TYPES.getOrDefault(params.get("channel"), "");
        return session(account, type, registered);
    }

    private JSONObject logout(Map<String, String> params) throws Exception {
        Account account = byToken(params);
        if (account != null) {
            account.token = null;
        }
        return new JSONObject();
    }

    // ---- the logged-in account: binds, passwords, feedback ----

    private final Map<String, Account> authTokens = new HashMap<>();
    private final java.util.List<JSONObject> feedback = new java.util.ArrayList<>();
    private final Map<JSONObject, Account> feedbackOwners = new HashMap<>();

    /** The account whose session token came with the request, or null. */
    private Account byToken(Map<String, String> params) {
        String token = params.get("token");
        for (Account account : accounts.values()) {
            if (token != null && token.equals(account.token)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose session token came with the request. */
    private Account current(Map<String, String> params) throws Fail {
        Account account = byToken(params);
        if (account == null) {
            throw new Fail(1, "please log in");
        }
        return account;
    }

    /** The account an auth_token (from moduleList or bindInfo) was given for. */
    private Account byAuthToken(Map<String, String> params) throws Fail {
        Account account = authTokens.get(need(params, "auth_token"));
        if (account == null) {
            throw new Fail(1, "auth_token expired");
        }
        return account;
    }

    private String authToken(Account account) {
        String token = new java.math.BigInteger(96, random).toString(16);
        authTokens.put(token, account);
        return token;
    }

    /** The key of the account under this prefix ("account:" gives its email, "line:" its LINE user), or null. */
    private String keyOf(Account account, String prefix) {
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            if (entry.getValue() == account && entry.getKey().startsWith(prefix)) {
                return entry.getKey().substring(prefix.length());
            }
        }
        return null;
    }

    private static String phone(String zone, String mobile) {
        return "+" + zone + mobile;
    }

    private void checkCode(String address, Map<String, String> params) throws Fail {
        if (address == null || !need(params, "code").equals(codes.get(address))) {
            throw new Fail(1, "wrong verification code");
        }
    }

    /**
     * Nothing is actually sent here: the code is only printed to standard output and kept in
     * codes, where lastCode reads it. A live server has to deliver it by email or SMS for the user
     * to type it in. The same map holds codes for email addresses and for "+"-prefixed phones.
     */
    private void mail(String address, Map<String, String> params) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address, code);
        System.out.println("local server: sent code " + code + " to " + address + " (type " + params.get("type") + ")");
    }

    private JSONObject moduleList(Map<String, String> params) throws Exception {
        Account account = current(params);
        String email = keyOf(account, "account:");
        JSONArray modules = new JSONArray()
                .put(new JSONObject().put("type", "bind_email").put("is_bind", email != null).put("email", email == null ? "" : email))
                .put(new JSONObject().put("type", "bind_mobile").put("is_bind", account.phone != null)
                        .put("mobile", account.phone == null ? "" : account.phone));
        for (String code : new String[]{"google", "facebook", "naver", "line"}) {
            modules.put(new JSONObject().put("type", "bind_" + code).put("is_bind", keyOf(account, code + ":") != null));
        }
        return new JSONObject().put("auth_token", authToken(account)).put("fb_user_modules", modules);
    }

    /** An email and password for the account (a guest's upgrade, /sdk/guest/upgradeToAccount, too). */
    private JSONObject bindAccount(Map<String, String> params) throws Exception {
        Account account = current(params);
        String email = need(params, "username");
        String pass = need(params, "pass");
        checkCode(email, params);
        if (accounts.containsKey("account:" + email) || keyOf(account, "account:") != null) {
            throw new Fail(1, "email already bound");
        }
        codes.remove(email);
        accounts.put("account:" + email, account);
        account.username = email;
        account.pass = pass;
        account.upgraded = 1;
        return session(account, "10", false);
    }

    /** The account_type a login through each provider channel (Google, Facebook, Naver, LINE) gets. */
    private static final Map<String, String> PROVIDER_ACCOUNT_TYPES = Map.of("6", "40", "7", "50", "9", "60", "10", "70");

    /** "<provider>:<user>" from auth_info, the provider's token checked as given. */
    private String providerUser(Map<String, String> params, String code) throws Exception {
        // The provider's token is only required to be non-empty and is never checked with Google,
        // Facebook, Naver or LINE, where a live server would have to verify it before trusting the
        // user id.
        JSONObject auth = new JSONObject(need(params, "auth_info"));
        String token = auth.optString("google".equals(code) ? "idToken" : "accessToken");
        if (token.isEmpty()) {
            throw new Fail(1, "authorization failed");
        }
        return code + ":" + auth.optString("userID", token);
    }

    /** A provider's account for the logged-in one (a guest's upgrade too); auth_info as /third/authorize takes it. */
    private JSONObject bindThirdAccount(Map<String, String> params) throws Exception {
        Account account = current(params);
        String code = need(params, "code");
        String user = providerUser(params, code);
        if (accounts.containsKey(user) || keyOf(account, code + ":") != null) {
            throw new Fail(1, code + " account already bound");
        }
        accounts.put(user, account);
        account.upgraded = 1;
        String type = PROVIDER_ACCOUNT_TYPES.getOrDefault(params.get("channel"), "");
        return session(account, type, false);
    }

    /** A code to a phone: to mobile+zone (bind), or to the phone of the auth_token's account (type 3). */
    private JSONObject sendPhoneCode(Map<String, String> params) throws Exception {
        if (params.containsKey("auth_token")) {
            Account account = byAuthToken(params);
            if (account.phone == null) {
                throw new Fail(1, "no phone bound");
            }
            mail(account.phone, params);
        } else {
            mail(phone(need(params, "zone"), need(params, "mobile")), params);
        }
        return new JSONObject();
    }

    private JSONObject bindMobile(Map<String, String> params) throws Exception {
        Account account = current(params);
        String address = phone(need(params, "zone"), need(params, "mobile"));
        checkCode(address, params);
        codes.remove(address);
        account.phone = address;
        return new JSONObject();
    }

    private JSONObject checkEmailCode(Map<String, String> params) throws Exception {
        checkCode(params.containsKey("auth_token") ? keyOf(byAuthToken(params), "account:") : need(params, "email"), params);
        return new JSONObject();
    }

    private JSONObject checkPhoneCode(Map<String, String> params) throws Exception {
        Account account = byAuthToken(params);
        checkCode(account.phone, params);
        return new JSONObject();
    }

    /** Fails unless the account has a password and it is the one sent as the param {@code name}. */
    private static void checkPassword(Account account, Map<String, String> params, String name) throws Fail {
        if (account.pass == null || !account.pass.equals(need(params, name))) {
            throw new Fail(1, "wrong password");
        }
    }

    private JSONObject checkPass(Map<String, String> params) throws Exception {
        checkPassword(current(params), params, "pass");
        return new JSONObject();
    }

    private JSONObject updatePassByOld(Map<String, String> params) throws Exception {
        Account account = current(params);
        checkPassword(account, params, "old_pass");
        account.pass = need(params, "new_pass");
        return session(account, "10", false);
    }

    /** A new password with the code mailed to the auth_token's account email (findPassByEmail) or phone (ByMobile). */
    private JSONObject findPass(Map<String, String> params, boolean byPhone) throws Exception {
        Account account = byAuthToken(params);
        String email = keyOf(account, "account:");
        String username = params.get("username");
        if (username != null && !username.equals(email) && !username.equals(account.username)) {
            throw new Fail(1, "auth_token is not for " + username);
        }
        String address = byPhone ? account.phone : email;
        checkCode(address, params);
        codes.remove(address);
        account.pass = need(params, "pass");
        return session(account, "10", false);
    }

    /** For a forgotten password: the account of an email (its username), its email, phone and an auth_token. */
    private JSONObject bindInfo(Map<String, String> params) throws Exception {
        String email = need(params, "username");
        Account account = accounts.get("account:" + email);
        if (account == null) {
            throw new Fail(1, "no account with this email");
        }
        JSONObject info = new JSONObject().put("email", email).put("auth_token", authToken(account));
        if (account.phone != null) {
            info.put("mobile", new JSONObject().put("mobile", account.phone));
        }
        return info;
    }

    private JSONArray feedbackTypes(Map<String, String> params) throws Exception {
        JSONArray types = new JSONArray();
        String[] names = {"Account", "Payment", "Game problem", "Other"};
        for (int i = 0; i < names.length; i++) {
            types.put(new JSONObject().put("id", String.valueOf(i + 1)).put("name", names[i]));
        }
        return types;
    }

    private JSONObject postFeedback(Map<String, String> params) throws Exception {
        Account account = current(params);
        JSONObject item = new JSONObject().put("id", feedback.size() + 1).put("type", need(params, "type"))
                .put("title", need(params, "title")).put("description", need(params, "description"))
                .put("contact", params.getOrDefault("contact", "")).put("status", "0").put("reply", "")
                .put("created_at", System.currentTimeMillis() / 1000);
        feedback.add(item);
        feedbackOwners.put(item, account);
        return new JSONObject().put("id", item.getInt("id"));
    }

    /** The account's feedback, newest first, one page ({@code page} from 1, {@code pageSize}). */
    private JSONObject feedbackList(Map<String, String> params) throws Exception {
        Account account = current(params);
        int size = Integer.parseInt(need(params, "pageSize"));
        int skip = (Integer.parseInt(need(params, "page")) - 1) * size;
        JSONArray items = new JSONArray();
        for (int i = feedback.size() - 1; i >= 0 && items.length() < size; i--) {
            JSONObject item = feedback.get(i);
            if (feedbackOwners.get(item) == account && skip-- <= 0) {
                items.put(new JSONObject().put("id", item.get("id")).put("title", item.get("title"))
                        .put("status", item.get("status")).put("created_at", item.get("created_at")));
            }
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject feedbackDetail(Map<String, String> params) throws Exception {
        Account account = current(params);
        int id = Integer.parseInt(need(params, "id"));
        if (id < 1 || id > feedback.size() || feedbackOwners.get(feedback.get(id - 1)) != account) {
            throw new Fail(1, "no such feedback");
        }
        return feedback.get(id - 1);
    }

    /** Customer service answers feedback {@code id}: it shows as handled, with the reply. */
    public synchronized void replyFeedback(int id, String reply) throws Exception {
        feedback.get(id - 1).put("status", "1").put("reply", reply);
    }

    private String withBase(byte[] json) {
        // Every "${base}" in a served JSON file or the SDK config becomes this server's own base
        // URL, so version files and config point the client back here on whatever port was bound;
        // a CDN serves its files unchanged.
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
        // Only a single "bytes=from-" or "bytes=from-to" range is honoured; a suffix range such as
        // "bytes=-500" or a multi-range does not match, so the whole file goes out with 200,
        // unlike servers that answer such ranges with 206.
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
