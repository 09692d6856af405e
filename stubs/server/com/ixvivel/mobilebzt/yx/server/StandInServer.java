// Stand-in for the app's servers, which can't be had here: the main API (HttpRequestUrl.base_url,
// path /api/...), the live-class API (HttpRequestUrl.url, path /live/...) and the file host
// (Constants.HOST), with an RTMP listener where its push URLs point (it takes a pusher's
// connection and holds it; no stream is read). Test-side code: tests and the start class run it
// in the same JVM on 127.0.0.1 and point the system property bzt.server at it, so HttpUtils
// sends every request here. It starts from stubs/server/seed.json and keeps in memory what
// requests write. It stands in for the SMS gateway by logging each code it issues, and for billing
// by answering unpaid: only test code may call markPaid.
package com.ixvivel.mobilebzt.yx.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvivel.mobilebzt.yx.util.Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer implements HttpHandler {

    /** One endpoint: answers a request's form fields; user is the token's account, or null. */
    public interface Endpoint {
        JsonObject answer(Map<String, String> form, JsonObject user) throws Exception;
    }

    public static final String API = "/api/";
    public static final String LIVE = "/live/";

    private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
    private final Set<String> tokenChecked = new HashSet<String>();
    private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
    private final Map<String, Long> tokenExpiry = new HashMap<String, Long>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Set<String> paid = new HashSet<String>();
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final Random random = new Random();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ServerSocket rtmp;
    private final List<Socket> pushes = new ArrayList<Socket>();
    public final JsonObject data;

    /**
     * Starts on 127.0.0.1 (port 0 = a free one) and points bzt.server at it, and the JVM's HTTP
     * proxy, for the requests that open a URL of the app's servers themselves (the version check).
     */
    public static StandInServer start(int port) throws Exception {
        StandInServer server = new StandInServer(port);
        server.http.start();
        System.setProperty("bzt.server", server.address());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
        return server;
    }

    private StandInServer(int port) throws Exception {
        Reader reader = new InputStreamReader(Files.newInputStream(file("seed.json").toPath()), StandardCharsets.UTF_8);
        try {
            data = gson.fromJson(reader, JsonObject.class);
        } finally {
            reader.close();
        }
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject object = account.getAsJsonObject();
            object.addProperty("md5", md5(object.remove("password").getAsString()));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        rtmp = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        acceptPushes();
        route(API + "bzt/v1/GetToken", false, new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return getToken(form);
            }
        });
        route(API + "initOrUpdate", false, new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return initOrUpdate(form);
            }
        });
        route(API + "bzt/v1/getMsgCount", true, new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                JsonObject reply = reply("1", "");
                reply.addProperty("msgcount", count("messages", user, "state", 0));
                reply.addProperty("spCheckCount", count("spotChecks", user, "state", 0));
                return reply;
            }
        });
        Endpoint sendCode = new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return sendVerifyCode(form);
            }
        };
        route(API + "bzt/sendVerifyCode", false, sendCode);
        route(API + "bzt/edition/sendVerifyCode", false, sendCode);
        route(API + "bzt/v3/registeredUser", false, new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return register(form);
            }
        });
        route(API + "bzt/edition/userLoginDevice", false, new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return login(form, false);
            }
        });
        route(API + "bzt/edition/userLoginByVerifyDevice", false, new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) {
                return login(form, true);
            }
        });
        AccountEndpoints.register(this);
        StandardsEndpoints.register(this);
        InspectionEndpoints.register(this);
        LiveEndpoints.register(this);
        NewsEndpoints.register(this);
        ProfileEndpoints.register(this);
        DataPackage.register(this);
        AppVersion.register(this);
        // HttpRequestUrl fixes the token into the live URLs when the class loads, so the IM
        // signature is given without a token check. It is tied to the device the account last
        // logged in from: a login on another device gets another one.
        route(LIVE + "wap/live/user/cos/getSign.do", false, new Endpoint() {
            public JsonObject answer(Map<String, String> form, JsonObject user) throws Exception {
                JsonObject account = accountById(form.get("userSig"));
                if (account == null) {
                    return reply("2", "unknown user");
                }
                JsonObject sign = new JsonObject();
                sign.addProperty("sign", imSign(account));
                JsonObject reply = reply("0", "");
                reply.add("data", sign);
                return reply;
            }
        });
    }

    /** Reads another seed file of stubs/server (an area's own data), as a JSON object. */
    public JsonObject seed(String name) throws IOException {
        Reader reader = new InputStreamReader(Files.newInputStream(file(name).toPath()), StandardCharsets.UTF_8);
        try {
            return gson.fromJson(reader, JsonObject.class);
        } finally {
            reader.close();
        }
    }

    /** A file of stubs/server, from basedir under Surefire, the project folder in Maven's own JVM (exec:java), else the current one. */
    static File file(String name) {
        String base = System.getProperty("basedir", System.getProperty("maven.multiModuleProjectDirectory", "."));
        return new File(base, "stubs/server/" + name);
    }

    /** A zip archive of one entry. */
    static byte[] zip(String entry, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(entry));
        zip.write(content);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    public String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The RTMP server the push URLs name: it takes each pusher's connection and holds it open until stop. */
    public String rtmpAddress() {
        return "rtmp://127.0.0.1:" + rtmp.getLocalPort();
    }

    /** How many pushers have connected. */
    public synchronized int pushes() {
        return pushes.size();
    }

    private void acceptPushes() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        Socket push = rtmp.accept();
                        synchronized (StandInServer.this) {
                            pushes.add(push);
                        }
                        log("RTMP push from " + push.getRemoteSocketAddress());
                    }
                } catch (IOException e) {
                    // closed by stop
                }
            }
        }, "stand-in RTMP");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        http.stop(0);
        try {
            rtmp.close();
            synchronized (this) {
                for (Socket push : pushes) {
                    push.close();
                }
            }
        } catch (IOException e) {
            // already closed
        }
        System.clearProperty("bzt.server");
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Adds an endpoint at a full path (API + ... or LIVE + ...); tokenChecked answers 99 without a live token. */
    public void route(String path, boolean checkToken, Endpoint endpoint) {
        routes.put(path, endpoint);
        if (checkToken) {
            tokenChecked.add(path);
        }
    }

    // ---- the frame ----

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = new LinkedHashMap<String, String>();
        parseForm(exchange.getRequestURI().getRawQuery(), form);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), form);
        Endpoint endpoint = routes.get(path);
        log(exchange.getRequestMethod() + " " + path + " " + form);
        if (files.containsKey(path)) {
            byte[] file = files.get(path);
            String range = exchange.getRequestHeaders().getFirst("Range"); // "bytes=from-to", to inclusive
            boolean partial = range != null && range.matches("bytes=\\d+-\\d*");
            if (partial) {
                String[] ends = range.substring(6).split("-", -1);
                int from = Math.min(Integer.parseInt(ends[0]), file.length);
                int to = ends[1].isEmpty() ? file.length : Math.min(Integer.parseInt(ends[1]) + 1, file.length);
                file = java.util.Arrays.copyOfRange(file, from, Math.max(from, to));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + ends[0] + "-" + ends[1] + "/" + files.get(path).length);
            }
            exchange.sendResponseHeaders(partial ? 206 : 200, file.length == 0 ? -1 : file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
            return;
        }
        if (endpoint == null) {
            send(exchange, 404, "no such endpoint: " + path);
            return;
        }
        JsonObject user = userOf(form.get("token"));
        JsonObject reply;
        try {
            if (user == null && tokenChecked.contains(path)) {
                reply = reply("99", "token unknown or expired");
            } else {
                reply = endpoint.answer(form, user);
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e));
            return;
        }
        send(exchange, 200, gson.toJson(reply));
    }

    private static void parseForm(String text, Map<String, String> form) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void log(String line) {
        System.out.println("[stand-in server] " + line);
    }

    /** One page (numbered from 1) of a list; with no number or size, the whole list. */
    public static JsonArray page(Iterable<? extends JsonElement> items, String pageNum, String pageCount) {
        List<JsonElement> all = new ArrayList<JsonElement>();
        for (JsonElement item : items) {
            all.add(item);
        }
        int size = pageCount == null ? all.size() : Integer.parseInt(pageCount);
        int from = pageNum == null ? 0 : (Math.max(Integer.parseInt(pageNum), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    public static JsonObject reply(String errorCode, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", errorCode);
        reply.addProperty("msg", msg);
        return reply;
    }

    public static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    // ---- state shared by the endpoints ----

    public synchronized JsonObject account(String userName) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("userName").getAsString().equals(userName)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    public synchronized JsonObject accountById(String userId) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** Publishes a file (an upload, a standard's PDF) at a path of the file host. */
    public synchronized void putFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** The account of a token that was issued and has not expired, else null. */
    public synchronized JsonObject userOf(String token) {
        Long expiry = token == null ? null : tokenExpiry.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return null;
        }
        return tokens.get(token);
    }

    public synchronized String issueToken(JsonObject account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        tokenExpiry.put(token, System.currentTimeMillis() + data.get("tokenMinutes").getAsLong() * 60000L);
        return token;
    }

    /** The SMS gateway: a new code for the phone, written to the log. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        log("SMS to " + phone + ": verification code " + code);
        return code;
    }

    /** The code last sent to the phone, as its owner reads it off the SMS; null if none. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized boolean checkSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    /** Billing: every purchase is unpaid unless test code marks it paid. */
    public synchronized boolean isPaid(String userName, String standardId) {
        return paid.contains(userName + "/" + standardId);
    }

    public synchronized void markPaid(String userName, String standardId) {
        paid.add(userName + "/" + standardId);
    }

    /** The IM signature of an account: for its userId on the device it last logged in from. */
    public static String imSign(JsonObject account) throws Exception {
        return md5("im-sig/" + string(account, "userId") + "/" + string(account, "deviceId"));
    }

    public static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private int count(String list, JsonObject user, String key, int value) {
        int count = 0;
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject item = element.getAsJsonObject();
            if (user.get("userName").equals(item.get("userName")) && item.get(key).getAsInt() == value) {
                count++;
            }
        }
        return count;
    }

    // ---- the endpoints of the frame ----

    /** A new token for an account whose sign is md5(account, timeStamp), as RequestCallBackModel.getToken sends it. */
    private JsonObject getToken(Map<String, String> form) {
        String userName = form.get("account");
        String timeStamp = form.get("timeStamp");
        JsonObject account = account(userName);
        String sign = timeStamp == null ? null : Utils.md5Encrypt(userName, timeStamp);
        if (account == null || sign == null || !sign.equalsIgnoreCase(form.get("sign"))) {
            return reply("2", "invalid account or sign");
        }
        String device = string(account, "deviceId");
        if (device != null && !device.equals(form.get("deviceId"))) {
            return reply("3", "logged in on another device");
        }
        JsonObject reply = reply("1", "");
        reply.addProperty("token", issueToken(account));
        reply.add("createlive", account.get("createlive"));
        return reply;
    }

    /** The splash's data-update check: no update while the app's data version is current. */
    private JsonObject initOrUpdate(Map<String, String> form) {
        int version;
        try {
            version = Integer.parseInt(form.get("version"));
        } catch (NumberFormatException e) {
            version = -1;
        }
        JsonObject update = data.getAsJsonObject("dataUpdate");
        if (version >= data.get("dataVersion").getAsInt() || update == null) {
            return reply("1", "no update");
        }
        JsonObject reply = reply("2", "update");
        reply.add("url", update.get("url"));
        reply.add("tableName", update.get("tableName"));
        return reply;
    }

    /** flag 1 = register (the phone must be new); 2 forgot password, 3 login, 4 unbind (it must exist). */
    private JsonObject sendVerifyCode(Map<String, String> form) {
        String phone = form.get("mobilePhone");
        boolean exists = account(phone) != null;
        if ("1".equals(form.get("flag")) && exists) {
            return reply("3", "此手机号已注册");
        }
        if (!"1".equals(form.get("flag")) && !exists) {
            return reply("2", "账号不存在");
        }
        issueSmsCode(phone);
        return reply("1", "验证码已发送");
    }

    /** A new personal account (userType 2), logged in at once. */
    private synchronized JsonObject register(Map<String, String> form) {
        String phone = form.get("userName");
        if (account(phone) != null) {
            return reply("3", "此手机号已注册");
        }
        if (!checkSmsCode(phone, form.get("verifyCode"))) {
            return reply("2", "验证码错误");
        }
        JsonObject account = new JsonObject();
        account.addProperty("userName", phone);
        account.addProperty("md5", form.get("password"));
        account.addProperty("userId", String.valueOf(2000 + data.getAsJsonArray("accounts").size()));
        account.addProperty("userType", 2);
        account.addProperty("displayname", phone);
        account.addProperty("imgurl", "");
        account.addProperty("areaId", form.get("areaId"));
        account.addProperty("createlive", 0);
        account.addProperty("Integral", 0);
        data.getAsJsonArray("accounts").add(account);
        return loggedIn(account);
    }

    /**
     * Password login (bySms false) or SMS-code login. The first login binds the account to its
     * device; a password login from another device answers 5 until an SMS-code login binds it.
     * An account marked "locked" answers 6.
     */
    private synchronized JsonObject login(Map<String, String> form, boolean bySms) {
        String phone = form.get("userName");
        JsonObject account = account(phone);
        if (account == null) {
            return reply("3", "账号不存在");
        }
        if (account.has("locked")) {
            return reply("6", "账号已锁定");
        }
        if (bySms ? !checkSmsCode(phone, form.get("verifyCode"))
                : !string(account, "md5").equalsIgnoreCase(form.get("password"))) {
            return reply("2", bySms ? "验证码错误" : "用户名或密码错误");
        }
        String device = string(account, "deviceId");
        if (!bySms && device != null && !device.equals(form.get("deviceId"))) {
            return reply("5", "设备未注册");
        }
        account.addProperty("deviceId", form.get("deviceId"));
        return loggedIn(account);
    }

    private JsonObject loggedIn(JsonObject account) {
        JsonObject reply = reply("1", "");
        reply.addProperty("token", issueToken(account));
        for (String key : new String[]{"userId", "userType", "displayname", "imgurl", "areaId", "createlive", "orgrname", "Integral"}) {
            reply.add(key, account.has(key) ? account.get(key) : new JsonPrimitive(""));
        }
        JsonObject homePage = data.getAsJsonObject("homePage");
        reply.add("weburl", homePage.get("weburl"));
        reply.add("webtitle", homePage.get("webtitle"));
        JsonArray bought = new JsonArray(); // billing stand-in: nothing is ever paid
        reply.add("isBuyData", bought);
        reply.add("responses", account.has("responses") ? account.get("responses") : new JsonArray());
        return reply;
    }
}
