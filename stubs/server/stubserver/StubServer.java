/* Server stand-in: the HTTP server on 127.0.0.1 answering the app's endpoints. */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Server stand-in: a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) answering the
 * app's endpoints (app.net.endpoints.ServerUrls) from their input and its state. Endpoint modules
 * register their handlers in the constructor, one line each. Data files sit in stubs/server/data.
 * Start: in tests with ServerRule; from the command line with main (port: argument or -Dstub.port, default 8080).
 */
public class StubServer {

    /** An endpoint handler: returns a Reply, or any other object as the data of a status-200 reply. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A module of endpoints; its fields are its state (new for each server). */
    public interface Endpoints {
        void register(StubServer server);
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final byte[] KEY = "xuancai-20020-v2".getBytes(StandardCharsets.UTF_8);
    private static final Pattern BUCKET_URL = Pattern.compile("https?://([^./]+)\\.oss-[^/]+\\.aliyuncs\\.com/(.+)");

    private final HttpServer http;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, byte[]> storage = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, String>>> records = new ConcurrentHashMap<>();
    private final File dataDir;

    public StubServer(int port) throws IOException {
        dataDir = new File(System.getProperty("stub.data", "stubs/server/data")).getAbsoluteFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        // Endpoint modules, one line each.
        new NetEndpoints().register(this);
        new UserEndpoints().register(this);
        new TaskSyncEndpoints().register(this);
    }

    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        server.log("listening on " + server.url());
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.port", "8080")));
        Thread.currentThread().join();
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String url(String path) {
        return url() + path;
    }

    public void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public void log(String message) {
        System.out.println("[server] " + message);
    }

    // ---- state shared by modules

    /** Keeps a reported entry under a kind (e.g. "analytics"); tests read it with records. */
    public void record(String kind, Map<String, String> entry) {
        records.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(entry);
    }

    public List<Map<String, String>> records(String kind) {
        return records.getOrDefault(kind, Collections.emptyList());
    }

    /** Stores a file and returns its address on this server. */
    public String store(String path, byte[] bytes) {
        storage.put(path, bytes);
        return url(path);
    }

    /** The bytes behind a path or address of this server, or of an OSS bucket address; null if none. */
    public byte[] stored(String urlOrPath) throws IOException {
        String path = mapUrl(urlOrPath);
        if (path.startsWith(url())) {
            path = path.substring(url().length());
        }
        byte[] bytes = storage.get(path);
        File file = new File(dataDir, path);
        if (bytes == null && file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
            bytes = Files.readAllBytes(file.toPath());
        }
        return bytes;
    }

    /** An OSS bucket address (https://BUCKET.oss-REGION.aliyuncs.com/KEY) maps to /oss/BUCKET/KEY here. */
    public String mapUrl(String url) {
        Matcher m = BUCKET_URL.matcher(url == null ? "" : url);
        return m.matches() ? url("/oss/" + m.group(1) + "/" + m.group(2)) : url;
    }

    /** A data file's text, with ${base} replaced by this server's address. */
    public String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8).replace("${base}", url());
    }

    /** A JSON data file as Maps and Lists. */
    public Object dataJson(String name) throws IOException {
        return GSON.fromJson(JsonParser.parseString(data(name)), Object.class);
    }

    // ---- the protocol's encryption (AES/ECB/PKCS5 with the app's key, Base64)

    public static String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    /** MD5 in lower-case hex, as the app's signatures and file checks send it. */
    public static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---- requests and replies

    public static class Req {
        public String method;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public byte[] body;
        /** The parameters came encrypted (data + appid + key); the reply goes back encrypted. */
        public boolean encrypted;

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int intParam(String name, int defaultValue) {
            try {
                return Integer.parseInt(param(name));
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }

        /** A header by its lower-case name. */
        public String header(String name) {
            return headers.get(name);
        }
    }

    public static class Reply {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        Map<String, Object> envelope;
        String location;

        public static Reply ok(Object data) {
            Reply reply = new Reply();
            reply.envelope = new LinkedHashMap<>();
            reply.envelope.put("status", 200);
            reply.envelope.put("message", "ok");
            reply.envelope.put("data", data);
            return reply;
        }

        /** A reply with a failing status and the message the app shows. */
        public static Reply fail(int status, String message) {
            Reply reply = ok(null);
            reply.envelope.put("status", status);
            reply.envelope.put("message", message);
            return reply;
        }

        public static Reply bytes(String type, byte[] body) {
            Reply reply = new Reply();
            reply.type = type;
            reply.body = body;
            return reply;
        }

        public static Reply redirect(String location) {
            Reply reply = new Reply();
            reply.code = 302;
            reply.location = location;
            reply.body = new byte[0];
            return reply;
        }

        public static Reply notFound() {
            Reply reply = bytes("text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            reply.code = 404;
            return reply;
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = parse(exchange);
            log(req.method + " " + req.path + " " + req.params + (req.files.isEmpty() ? "" : " files " + req.files.keySet()));
            Handler handler = handlers.get(req.path);
            if (handler == null && req.path.startsWith("/oss/")) {
                handler = handlers.get("/oss/");
            }
            if (handler != null) {
                Object result = handler.handle(req);
                reply = result instanceof Reply ? (Reply) result : Reply.ok(result);
            } else {
                byte[] file = "GET".equals(req.method) ? stored(req.path) : null;
                reply = file != null ? Reply.bytes(type(req.path), file) : Reply.notFound();
            }
            if (reply.envelope != null) {
                String json = GSON.toJson(reply.envelope);
                if (req.encrypted) {
                    Map<String, Object> envelope = new LinkedHashMap<>(reply.envelope);
                    envelope.put("data", encrypt(GSON.toJson(reply.envelope.get("data"))));
                    String inner = Base64.getEncoder().encodeToString(GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
                    json = GSON.toJson(Collections.singletonMap("response", inner));
                }
                reply.body = json.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.bytes("text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            reply.code = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) {
            exchange.getResponseHeaders().set("Location", reply.location);
        }
        exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".gif")) return "image/gif";
        if (path.endsWith(".zip")) return "application/zip";
        if (path.endsWith(".mp4")) return "video/mp4";
        if (path.endsWith(".json")) return "application/json";
        return "application/octet-stream";
    }

    private static Req parse(HttpExchange exchange) throws Exception {
        Req req = new Req();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
        req.body = readAll(exchange.getRequestBody());
        parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
        String type = req.header("content-type") == null ? "" : req.header("content-type");
        if (type.startsWith("application/x-www-form-urlencoded") && "POST".equals(req.method)) {
            parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9));
        }
        if (req.params.containsKey("data") && req.params.containsKey("appid") && req.params.containsKey("key")) {
            parseQuery(decrypt(req.params.remove("data")), req.params);
            req.encrypted = true;
        }
        return req;
    }

    private static void parseQuery(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(Req req, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (String section : body.split(Pattern.quote(new String(delimiter, StandardCharsets.ISO_8859_1)))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String head = section.substring(0, headerEnd);
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            if (head.contains("filename=\"")) {
                req.files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                req.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
