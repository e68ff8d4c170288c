// Stand-in for the app's backend: a small in-memory server on 127.0.0.1:80 (http) and :443 (https).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** Base of every URL the server hands out (images, uploads, documents). */
    public static final String BASE = "https://api.example";

    /** One line per area: each class registers its routes. */
    private static final Runnable[] AREAS = {
            AccountRoutes::register,
            CallRoutes::register,
            NewsRoutes::register,
            PlanRoutes::register,
            ChatRoutes::register,
            NotificationRoutes::register,
            ReferralRoutes::register,
    };

    public interface Handler {
        /** Returns a reply (ok/fail) or a Page. */
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON reply, e.g. an HTML page. */
    public static final class Page {
        final String type;
        final byte[] body;

        Page(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static final class NoSession extends RuntimeException {
    }

    /** One request: the segments after its route, the envelope's Data and Token, an optional file part. */
    public static final class Req {
        public final List<String> rest;
        public final JsonElement data;
        public final String token;
        public final byte[] file;
        public final String fileName;

        Req(List<String> rest, JsonElement data, String token, byte[] file, String fileName) {
            this.rest = rest;
            this.data = data;
            this.token = token;
            this.file = file;
            this.fileName = fileName;
        }

        public JsonObject obj() {
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
        }

        public String str(String key) {
            return Db.str(obj(), key);
        }

        public int num(String key) {
            return Db.num(obj(), key);
        }

        public boolean flag(String key) {
            return Db.flag(obj(), key);
        }

        /** The signed-in user's row; ends the request with ErrorCode 101 when the token is unknown or ended. */
        public JsonObject user() {
            Integer id = Db.tokens.get(token);
            JsonObject u = id == null ? null : Db.find("Users", "UserID", String.valueOf(id));
            if (u == null) {
                throw new NoSession();
            }
            return u;
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static boolean started;
    private static File seedFile;

    private StubServer() {
    }

    /** Adds a route: the path after "index.php/", matched without case; longer paths reach it with Req.rest set. */
    public static void route(String path, Handler h) {
        routes.put(path.toLowerCase(), h);
    }

    public static JsonObject ok(String message, JsonElement data) {
        return reply(true, 0, message, data);
    }

    public static JsonObject fail(String message) {
        return reply(false, 0, message, null);
    }

    public static JsonObject fail(int code, String message, JsonElement data) {
        return reply(false, code, message, data);
    }

    private static JsonObject reply(boolean success, int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("IsSuccess", success);
        o.addProperty("ErrorCode", code);
        o.addProperty("Message", message);
        o.add("Data", data == null ? new JsonObject() : data);
        return o;
    }

    public static Page page(String html) {
        return new Page("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- public API for tests and the start command (java.* types only) ----

    /** Starts the servers once per JVM; a port already bound counts as already running. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        String seed = System.getProperty("server.seed");
        seedFile = new File(seed != null ? seed : "stubs/server/seed.json").getAbsoluteFile();
        synchronized (Db.LOCK) {
            Db.load(seedFile);
        }
        for (Runnable area : AREAS) {
            area.run();
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            serve(http);
            String ks = System.getProperty("server.keystore");
            if (ks != null) {
                HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext(ks)));
                serve(https);
            } else {
                System.out.println("[stub] no server.keystore: https not served");
            }
            System.out.println("[stub] serving on 127.0.0.1:80" + (ks != null ? " and :443" : ""));
        } catch (BindException e) {
            System.out.println("[stub] port already bound: server already running");
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start", e);
        }
        started = true;
    }

    /** Back to the seed state: users, tokens, OTPs, logs, uploads and every area's data. */
    public static void reset() {
        synchronized (Db.LOCK) {
            Db.load(seedFile);
        }
    }

    /** The OTP waiting for this mobile, or null. */
    public static String otpOf(String mobile) {
        synchronized (Db.LOCK) {
            Db.Otp o = Db.otps.get(mobile);
            return o == null ? null : o.code;
        }
    }

    public static boolean passwordIs(String mobile, String password) {
        synchronized (Db.LOCK) {
            JsonObject u = Db.find("Users", "Mobile", mobile);
            return u != null && Db.str(u, "Password").equals(password);
        }
    }

    public static boolean tokenValid(String token) {
        synchronized (Db.LOCK) {
            return token != null && Db.tokens.containsKey(token);
        }
    }

    public static List<String> logs() {
        synchronized (Db.LOCK) {
            return new ArrayList<>(Db.logs);
        }
    }

    /** JSON text of the first row of a table whose key has this value (compared as text), or null. */
    public static String row(String table, String key, String value) {
        synchronized (Db.LOCK) {
            JsonObject o = Db.find(table, key, value);
            return o == null ? null : o.toString();
        }
    }

    /** Sets field (a JSON value, e.g. "false", "12", "\"text\"") on every row of table whose key has this value. */
    public static void put(String table, String key, String value, String field, String json) {
        synchronized (Db.LOCK) {
            for (JsonElement e : Db.table(table)) {
                JsonObject o = e.getAsJsonObject();
                if (value.equals(Db.str(o, key))) {
                    o.add(field, new JsonParser().parse(json));
                }
            }
        }
    }

    /** Appends a row (a JSON object's text) to a table. */
    public static void add(String table, String json) {
        synchronized (Db.LOCK) {
            Db.table(table).add(new JsonParser().parse(json));
        }
    }

    // ---- serving ----

    private static SSLContext sslContext(String path) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StubServer::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            int i = path.indexOf("index.php/");
            if (i >= 0) {
                Object reply = dispatch(path.substring(i + 10), ex);
                if (reply instanceof Page) {
                    send(ex, 200, ((Page) reply).type, ((Page) reply).body);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                sendFile(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 200, "application/json", fail("Server error: " + e).toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Object dispatch(String path, HttpExchange ex) throws Exception {
        List<String> segs = new ArrayList<>(Arrays.asList(path.replaceAll("^/+|/+$", "").split("/+")));
        List<String> rest = new ArrayList<>();
        Handler h = null;
        while (!segs.isEmpty() && (h = routes.get(String.join("/", segs).toLowerCase())) == null) {
            rest.add(0, segs.remove(segs.size() - 1));
        }
        if (h == null) {
            System.out.println("[stub] unknown route: " + path);
            return fail("Unknown request: " + path);
        }
        Req r = read(rest, ex);
        synchronized (Db.LOCK) {
            try {
                return h.handle(r);
            } catch (NoSession e) {
                return fail(101, "Session expired. Please sign in again.", null);
            }
        }
    }

    private static Req read(List<String> rest, HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String envelope = new String(body, StandardCharsets.UTF_8);
        byte[] file = null;
        String fileName = null;
        if (type.startsWith("multipart/")) {
            envelope = "";
            String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            String all = new String(body, StandardCharsets.ISO_8859_1);
            int at = all.indexOf(boundary);
            while (at >= 0) {
                int start = at + boundary.length();
                int next = all.indexOf("\r\n" + boundary, start);
                if (next < 0 || all.startsWith("--", start)) {
                    break;
                }
                int head = all.indexOf("\r\n\r\n", start);
                String headers = all.substring(start, head);
                String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
                byte[] part = Arrays.copyOfRange(body, head + 4, next);
                if (headers.contains("filename=")) {
                    file = part;
                    fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                } else if (name.equals("UserData") || name.equals("NewsData")) {
                    envelope = new String(part, StandardCharsets.UTF_8);
                }
                at = next + 2;
            }
        }
        JsonElement data = JsonNull.INSTANCE;
        String token = "";
        if (!envelope.trim().isEmpty()) {
            JsonElement e = new JsonParser().parse(envelope);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                data = o.has("Data") ? o.get("Data") : JsonNull.INSTANCE;
                token = Db.str(o, "Token");
            }
        }
        return new Req(Collections.unmodifiableList(rest), data, token, file, fileName);
    }

    /** GET /uploads/<name> from memory, GET /files/<path> from the folder "files" beside the seed. */
    private static void sendFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = null;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/uploads/")) {
            synchronized (Db.LOCK) {
                bytes = Db.uploads.get(name);
            }
        } else if (path.startsWith("/files/") && !path.contains("..")) {
            File f = new File(new File(seedFile.getParentFile(), "files"), path.substring(7));
            if (f.isFile()) {
                bytes = Files.readAllBytes(f.toPath());
            }
        }
        if (bytes == null) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".html") ? "text/html" : "image/jpeg";
        send(ex, 200, type, bytes);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps an uploaded file in memory and returns the URL that serves it. */
    static String storeUpload(byte[] bytes, String fileName) {
        String ext = fileName != null && fileName.matches(".*\\.[A-Za-z0-9]{1,4}") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String name = "u" + (++Db.uploadCount) + ext.toLowerCase();
        Db.uploads.put(name, bytes);
        return BASE + "/uploads/" + name;
    }

    /** URL of a file in stubs/server/files/ (for seed rows that name a file). */
    static String fileUrl(String name) {
        return BASE + "/files/" + name;
    }
}
