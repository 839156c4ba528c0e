/*
 * SchoolServer: a stand-in for the school's server, which can't be had.
 *
 * The app talks to it through Retrofit: every call is "android.php?request=<action>&...", with query
 * parameters and, for some POSTs, form-encoded body fields. This program answers those calls from
 * data kept in memory, seeded from one JSON file (stubs/server/seed.json, or the path in the system
 * property "school.seed"). Reads filter the data by the request's parameters; writes change the data,
 * so the next read shows them. Nothing is canned.
 *
 * Run by itself:   java -cp <classes>:<gson.jar> server.SchoolServer [port]     (default 8089)
 * In tests:        SchoolServer.start() ... reset() / data() / failNext(action) ... stop()
 *
 * Adding an action: write one method "Object name(Req r)" in the actions section and register it in
 * registerActions() (iosActions for the ios.php context). Adding a context (another path): register it
 * in createContexts().
 *
 * Contexts: /android.php (the actions), /ios.php (multipart or form posts, "request" field names the
 * action: publishnoticemulti), /files/<name> (GET: the kept uploads and signatures).
 *
 * Request bodies: form-encoded and multipart/form-data fields both land in the Req's parameters
 * (r.p(name)); the file parts of a multipart body are r.parts() (Part: field name, file name, content
 * type, bytes), so any action on any context can take uploads. Kept files live in memory (keepFile,
 * fileUrl, file(name)); seed.json's "uploads" [{name, base64}] are loaded there, and reset() drops the
 * rest.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class SchoolServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String HOST = "127.0.0.1";
    public static final String SEED_PROPERTY = "school.seed";
    public static final String DEFAULT_SEED = "stubs/server/seed.json";
    public static final String SESSION_COOKIE = "SESSION";

    /** Sibling slot names as the app's LoginModel getters spell them (getSiblingone ... getSiblingfiv). */
    static final String[] SIBLING_SLOTS = {"one", "two", "thr", "fou", "fiv"};

    /** The profile fields a user has, which postProfileDetails writes. */
    static final String[] PROFILE_FIELDS = {"blood_group", "father_name", "father_mail", "father_mobile",
            "mother_mobile", "contact_no", "res_address", "remarks"};

    private static SchoolServer running;

    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Function<Req, Object>> actions = new LinkedHashMap<>();
    /** Actions of the ios.php context, by its "request" field. */
    private final Map<String, Function<Req, Object>> iosActions = new LinkedHashMap<>();
    /** Kept uploads (notice files, signatures), by stored name; served at /files/<name>. */
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Session token -> userid. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
    /** Actions whose next request fails with a server error (500, no body): set by tests. */
    private final Set<String> failNext = ConcurrentHashMap.newKeySet();
    private HttpServer http;
    private ExecutorService executor;
    private JsonObject data;
    private boolean verbose;

    // ------------------------------------------------------------------------------------------------
    // Life cycle and public API

    public SchoolServer(int port) {
        this.port = port;
        registerActions();
        data = loadSeed();
        loadSeedFiles();
    }

    /** Starts the server once per JVM on the default port and returns the running instance. */
    public static synchronized SchoolServer start() {
        if (running == null) {
            // Test runs on one machine share the port: wait for it to be free rather than fail.
            long giveUp = System.currentTimeMillis() + 15 * 60_000;
            while (running == null) {
                SchoolServer s = new SchoolServer(DEFAULT_PORT);
                try {
                    s.listen();
                    running = s;
                } catch (IllegalStateException busy) {
                    if (System.currentTimeMillis() > giveUp) throw busy;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw busy;
                    }
                }
            }
        }
        return running;
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        SchoolServer s = new SchoolServer(port);
        s.verbose = true;
        s.listen();
        synchronized (SchoolServer.class) {
            if (running == null && port == DEFAULT_PORT) running = s;
        }
        System.out.println("School server stand-in on http://" + HOST + ":" + port + "/ (seed "
                + seedPath().toAbsolutePath() + ")");
        // The HttpServer's dispatcher thread is not a daemon: the JVM keeps running.
    }

    /** Reloads the seed data and drops every session. */
    public void reset() {
        synchronized (lock) {
            data = loadSeed();
            loadSeedFiles();
            sessions.clear();
            failNext.clear();
        }
    }

    /** The next request of this action (its "request", or a context's path) fails with a server error. */
    public void failNext(String action) {
        failNext.add(action);
    }

    /** The live data: what the actions read and write. */
    public JsonObject data() {
        return data;
    }

    public int port() {
        return port;
    }

    public void stop() {
        synchronized (SchoolServer.class) {
            if (running == this) running = null;
        }
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void listen() {
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("School server stand-in: cannot bind " + HOST + ":" + port, e);
        }
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "school-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        createContexts();
        http.start();
    }

    /** Moves the seed's "uploads" [{name, base64}] into the kept files, dropping every other upload. */
    private void loadSeedFiles() {
        files.clear();
        JsonElement uploads = data.remove("uploads");
        if (uploads == null || !uploads.isJsonArray()) return;
        for (JsonElement e : uploads.getAsJsonArray()) {
            JsonObject f = e.getAsJsonObject();
            files.put(str(f, "name"), Base64.getMimeDecoder().decode(str(f, "base64")));
        }
    }

    /** A kept file's bytes (upload, signature), or null. */
    public byte[] file(String name) {
        return files.get(name);
    }

    /** Keeps the bytes under a free name made of the prefix and the sent file name; returns the name. */
    String keepFile(String prefix, String filename, byte[] bytes) {
        String base = filename == null ? "" : filename.substring(Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\')) + 1);
        base = base.replaceAll("[^A-Za-z0-9._-]", "_");
        if (base.length() > 80) base = base.substring(base.length() - 80);
        if (base.isEmpty() || base.startsWith(".")) base = "file" + base;
        String name = prefix + base;
        for (int i = 2; files.containsKey(name); i++) name = prefix + i + "-" + base;
        files.put(name, bytes);
        return name;
    }

    /** The URL at which a kept file is served. */
    String fileUrl(String name) {
        return "http://" + HOST + ":" + port + "/files/" + name;
    }

    static String contentTypeOf(String name) {
        String ext = extension(name);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "bmp": return "image/bmp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "mkv": return "video/x-matroska";
            case "webm": return "video/webm";
            case "mov": return "video/quicktime";
            case "avi": return "video/x-msvideo";
            case "pdf": return "application/pdf";
            case "doc": return "application/msword";
            case "docx": return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls": return "application/vnd.ms-excel";
            case "xlsx": return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "ppt": return "application/vnd.ms-powerpoint";
            case "pptx": return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "txt": return "text/plain; charset=utf-8";
            case "csv": return "text/csv; charset=utf-8";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            default: return "application/octet-stream";
        }
    }

    /** "image", "video" or "document" after the file's extension. */
    static String fileKind(String name) {
        String type = contentTypeOf(name);
        if (type.startsWith("image/")) return "image";
        if (type.startsWith("video/")) return "video";
        return "document";
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static Path seedPath() {
        return Paths.get(System.getProperty(SEED_PROPERTY, DEFAULT_SEED));
    }

    private static JsonObject loadSeed() {
        Path path = seedPath();
        try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("School server stand-in: cannot read seed "
                    + path.toAbsolutePath() + " (set -D" + SEED_PROPERTY + "=...)", e);
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Contexts (paths): android.php, ios.php, files, the YouTube upload, the bus status and the tracking service.

    private void createContexts() {
        http.createContext("/android.php", ex -> handle(ex, "/android.php", req -> dispatch(actions, req)));
        http.createContext("/ios.php", ex -> handle(ex, "/ios.php", req -> dispatch(iosActions, req)));
        http.createContext("/youtube/", new YoutubeUpload());
        http.createContext("/files/", this::serveFile);
        http.createContext("/SpotMe/getBusStatus", ex -> handle(ex, "/SpotMe/getBusStatus", BusActions::busStatus));
        http.createContext("/tracking/LoginService", ex -> handle(ex, "/tracking/LoginService", BusActions::trackingLogin));
        http.createContext("/tracking/VehicleService", ex -> handle(ex, "/tracking/VehicleService", BusActions::vehicleService));
    }

    /** Runs one context's handler, writing its reply (JSON) or an error reply. */
    private void handle(HttpExchange ex, String path, Function<Req, Reply> handler) throws IOException {
        try {
            Reply reply;
            if (!ex.getRequestURI().getPath().equals(path)) {
                reply = new Reply(404, failure("not found"));
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                List<Part> parts = new ArrayList<>();
                readParams(ex, params, parts);
                Req req = new Req(this, ex, params, parts);
                synchronized (lock) {
                    boolean fail = failNext.remove(params.getOrDefault("request", path));
                    reply = fail ? new Reply(500, null) : handler.apply(req);
                }
            }
            send(ex, reply);
        } catch (IllegalArgumentException e) {
            send(ex, new Reply(400, failure(String.valueOf(e.getMessage()))));
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject body = failure(String.valueOf(e));
            send(ex, new Reply(500, body));
        } finally {
            ex.close();
        }
    }

    /** Looks up "request" in the context's action table. */
    private Reply dispatch(Map<String, Function<Req, Object>> table, Req req) {
        String name = req.p("request");
        Function<Req, Object> action = table.get(name);
        if (action == null) {
            return new Reply(404, failure("unknown request"));
        }
        Object result = action.apply(req);
        return result instanceof Reply ? (Reply) result : new Reply(200, result);
    }

    private void send(HttpExchange ex, Reply reply) throws IOException {
        byte[] bytes = gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + reply.status);
        }
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** /files/<name>: the kept file, with a content type after its extension. */
    private void serveFile(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] bytes = name.isEmpty() || name.contains("/") ? null : files.get(name);
            String method = ex.getRequestMethod();
            if (!method.equals("GET") && !method.equals("HEAD")) {
                send(ex, new Reply(405, failure("method not allowed")));
            } else if (bytes == null) {
                send(ex, new Reply(404, failure("not found")));
            } else {
                if (verbose) System.out.println(method + " " + ex.getRequestURI() + " -> 200");
                ex.getResponseHeaders().set("Content-Type", contentTypeOf(name));
                if (method.equals("HEAD") || bytes.length == 0) {
                    ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
                    ex.sendResponseHeaders(200, -1);
                } else {
                    ex.sendResponseHeaders(200, bytes.length);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(bytes);
                    }
                }
            }
        } finally {
            ex.close();
        }
    }

    /**
     * Query parameters, then body parameters (form-encoded, or the text fields of multipart/form-data),
     * which win as in PHP's $_REQUEST. File parts of a multipart body go to parts.
     */
    private static void readParams(HttpExchange ex, Map<String, String> params, List<Part> parts) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
        } else if (lower.startsWith("multipart/form-data")) {
            try (InputStream in = ex.getRequestBody()) {
                parseMultipart(type, in.readAllBytes(), params, parts);
            }
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    // ------------------------------------------------------------------------------------------------
    // multipart/form-data (RFC 7578), JDK only

    /** A file part of a multipart body: its form field name, the sent file name, content type and bytes. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /**
     * Parses a multipart/form-data body: parts without a filename are text fields (UTF-8) put into
     * fields, parts with one go to files. Throws IllegalArgumentException on a malformed body.
     */
    static void parseMultipart(String contentType, byte[] body, Map<String, String> fields, List<Part> files) {
        String boundary = headerParams(contentType).get("boundary");
        if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("multipart body without boundary");
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0, body.length);
        if (pos < 0) throw new IllegalArgumentException("multipart boundary not found");
        pos += first.length;
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') return; // close delimiter
            while (pos < body.length && (body[pos] == ' ' || body[pos] == '\t')) pos++;      // transport padding
            if (pos + 1 < body.length && body[pos] == '\r' && body[pos + 1] == '\n') pos += 2;
            else throw new IllegalArgumentException("multipart delimiter not followed by CRLF");
            int end = indexOf(body, next, pos, body.length);
            if (end < 0) throw new IllegalArgumentException("multipart body not closed");
            readPart(body, pos, end, fields, files);
            pos = end + next.length;
        }
    }

    private static void readPart(byte[] body, int start, int end, Map<String, String> fields, List<Part> files) {
        int headersEnd;
        int contentStart;
        if (end - start >= 2 && body[start] == '\r' && body[start + 1] == '\n') {
            headersEnd = start;
            contentStart = start + 2;
        } else {
            headersEnd = indexOf(body, new byte[]{'\r', '\n', '\r', '\n'}, start, end);
            if (headersEnd < 0) throw new IllegalArgumentException("multipart part without header end");
            contentStart = headersEnd + 4;
        }
        String name = null;
        String filename = null;
        String type = "";
        for (String line : new String(body, start, headersEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String header = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (header.equals("content-disposition")) {
                Map<String, String> params = headerParams(value);
                name = params.get("name");
                filename = params.get("filename");
            } else if (header.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        byte[] content = java.util.Arrays.copyOfRange(body, contentStart, end);
        if (filename == null) {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        } else if (!filename.isEmpty() || content.length > 0) {
            files.add(new Part(name, filename, type, content));
        }
    }

    /** The ";"-separated parameters of a header value (quoted strings unquoted), keys lower-case. */
    static Map<String, String> headerParams(String value) {
        Map<String, String> out = new LinkedHashMap<>();
        if (value == null) return out;
        int i = value.indexOf(';');
        while (i >= 0 && i < value.length()) {
            i++;
            while (i < value.length() && value.charAt(i) == ' ') i++;
            int eq = value.indexOf('=', i);
            int semi = value.indexOf(';', i);
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                i = semi;
                continue;
            }
            String key = value.substring(i, eq).trim().toLowerCase(Locale.ROOT);
            StringBuilder v = new StringBuilder();
            int j = eq + 1;
            if (j < value.length() && value.charAt(j) == '"') {
                for (j++; j < value.length() && value.charAt(j) != '"'; j++) {
                    if (value.charAt(j) == '\\' && j + 1 < value.length()) j++;
                    v.append(value.charAt(j));
                }
                j = value.indexOf(';', j);
            } else {
                int stop = value.indexOf(';', j);
                v.append(value, j, stop < 0 ? value.length() : stop);
                j = stop;
            }
            out.put(key, v.toString().trim());
            i = j;
        }
        return out;
    }

    static int indexOf(byte[] hay, byte[] needle, int from, int to) {
        outer:
        for (int i = Math.max(from, 0); i <= to - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) {
                if (hay[i + k] != needle[k]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------------------------------------
    // Request, reply, session

    /** A reply with an HTTP status; an action may return one instead of a plain body. */
    public static final class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    /** One request: merged parameters, the exchange, and the session it carries. */
    public static final class Req {
        final SchoolServer server;
        final HttpExchange exchange;
        final Map<String, String> params;
        final List<Part> parts;

        Req(SchoolServer server, HttpExchange exchange, Map<String, String> params, List<Part> parts) {
            this.server = server;
            this.exchange = exchange;
            this.params = params;
            this.parts = parts;
        }

        /** The file parts of a multipart body, in the order sent. */
        public List<Part> parts() {
            return parts;
        }

        /** The parameter's value, "" when absent. */
        public String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public boolean has(String name) {
            return params.containsKey(name);
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        /** The token of the SESSION cookie sent, or null. */
        public String sessionToken() {
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            if (cookies == null) return null;
            for (String header : cookies) {
                for (String part : header.split(";")) {
                    String c = part.trim();
                    if (c.startsWith(SESSION_COOKIE + "=")) {
                        return c.substring(SESSION_COOKIE.length() + 1);
                    }
                }
            }
            return null;
        }

        /** The logged-in user of this request's session, or null. */
        public JsonObject sessionUser() {
            String token = sessionToken();
            if (token == null) return null;
            String userid = server.sessions.get(token);
            return userid == null ? null : server.findUser(userid, null);
        }

        /** Starts a session for the user and sets its cookie on the reply. */
        public void startSession(JsonObject user) {
            byte[] bytes = new byte[18];
            server.random.nextBytes(bytes);
            String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
            server.sessions.put(token, str(user, "userid"));
            exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + token + "; Path=/");
        }

        /** Ends this request's session (if any) and expires the cookie. */
        public void endSession() {
            String token = sessionToken();
            if (token != null && server.sessions.remove(token) != null) {
                exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
            }
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Data helpers

    /** The top-level array of that name; created (empty) when the seed has none. */
    JsonArray list(String key) {
        JsonElement e = data.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            data.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** The objects of a top-level array. */
    List<JsonObject> rows(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(key)) {
            if (e.isJsonObject()) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** First object of the array whose field equals the value, or null. */
    JsonObject find(String key, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : rows(key)) {
            if (value.equals(str(o, field))) return o;
        }
        return null;
    }

    /** A field as a string, "" when absent or null. */
    static String str(JsonObject o, String field) {
        if (o == null) return "";
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static boolean truthy(JsonObject o, String field) {
        JsonElement e = o.get(field);
        if (e == null || e.isJsonNull()) return false;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            String s = p.getAsString().trim();
            return s.equals("1") || s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes");
        }
        return false;
    }

    static JsonObject result(String value) {
        JsonObject o = new JsonObject();
        o.addProperty("result", value);
        return o;
    }

    static JsonObject success() {
        return result("Success");
    }

    static JsonObject failure() {
        return result("Failure");
    }

    static JsonObject failure(String message) {
        JsonObject o = failure();
        o.addProperty("message", message);
        return o;
    }

    /** A user by id, and by type when one is given ("staff" also matches nothing but staff). */
    JsonObject findUser(String userid, String type) {
        if (userid == null || userid.isEmpty()) return null;
        for (JsonObject u : rows("users")) {
            if (userid.equals(str(u, "userid"))
                    && (type == null || type.isEmpty() || type.equalsIgnoreCase(str(u, "type")))) {
                return u;
            }
        }
        return null;
    }

    JsonObject findByCredentials(String username, String password) {
        if (username.isEmpty() || password.isEmpty()) return null;
        for (JsonObject u : rows("users")) {
            if (username.equals(str(u, "username")) && password.equals(str(u, "password"))) return u;
        }
        return null;
    }

    String className(String classid) {
        return str(find("classes", "classid", classid), "classname");
    }

    String sectionName(String secid) {
        return str(find("sections", "secid", secid), "secname");
    }

    JsonObject institute(String instituteid) {
        return find("institutes", "instituteid", instituteid);
    }

    /** The other students of the user's family, by userid (at most five, as the app has five slots). */
    List<JsonObject> siblings(JsonObject user) {
        String family = str(user, "family");
        List<JsonObject> out = new ArrayList<>();
        if (family.isEmpty() || !"student".equalsIgnoreCase(str(user, "type"))) return out;
        for (JsonObject u : rows("users")) {
            if (u != user && family.equals(str(u, "family")) && "student".equalsIgnoreCase(str(u, "type"))) {
                out.add(u);
            }
        }
        out.sort(Comparator.comparing((JsonObject u) -> str(u, "userid").length()).thenComparing(u -> str(u, "userid")));
        return out.size() > SIBLING_SLOTS.length ? out.subList(0, SIBLING_SLOTS.length) : out;
    }

    /** Id of the academic year the app preselects today ("Y-(Y+1)" when month index > 3), or "". */
    String currentAcademicYearId() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR);
        String value = now.get(Calendar.MONTH) > 3 ? y + "-" + (y + 1) : (y - 1) + "-" + y;
        return str(find("academicyears", "value", value), "id");
    }

    // ------------------------------------------------------------------------------------------------
    // Actions: one method each, registered here.

    private void registerActions() {
        actions.put("acayear", this::acayear);
        actions.put("login", this::login);
        actions.put("singlelogin", this::singlelogin);
        actions.put("liveurl", this::liveurl);
        actions.put("storeRegId", this::storeRegId);
        actions.put("studentdetails", this::studentdetails);
        actions.put("staffdetails", this::staffdetails);
        actions.put("logout", this::logout);
        actions.put("bustrax", this::bustrax);
        actions.put("buseslist", this::buseslist);
        actions.put("studentprofiles", this::studentprofiles);
        actions.put("profileupdate", this::profileupdate);
        // notice board, compose screens, approvals
        actions.put("shownotice", this::shownotice);
        actions.put("publishnotice", this::publishnotice);
        actions.put("noticereceived", this::noticereceived);
        actions.put("classec", this::classec);
        actions.put("teachstaffdata", this::teachstaffdata);
        actions.put("nonteachstaffdata", this::nonteachstaffdata);
        actions.put("smsgroup", this::smsgroup);
        actions.put("stdsecstudent", this::stdsecstudent);
        actions.put("myteachers", this::myteachers);
        actions.put("smsapprovaldetails", this::smsapprovaldetails);
        actions.put("smsapproved", this::smsapproved);
        actions.put("noticeboardlist", this::noticeboardlist);
        actions.put("noticedeliverystatus", this::noticedeliverystatus);
        actions.put("noticeapprovallist", this::noticeapprovallist);
        actions.put("noticeapprove", this::noticeapprove);
        actions.put("noticereject", this::noticereject);
        iosActions.put("publishnoticemulti", this::publishnoticemulti);
        // the other areas, each in its own file: <Area>Actions.register(this);
        LeaveActions.register(this);
        FeesActions.register(this);
        MonitoringActions.register(this);
        HomeworkActions.register(this);
        AttendanceActions.register(this);
        MarksActions.register(this);
    }

    /** Registers an android.php action of an area kept in its own file. */
    void action(String name, Function<Req, Object> handler) {
        actions.put(name, handler);
    }

    /** Registers an ios.php (multipart) action of an area kept in its own file. */
    void iosAction(String name, Function<Req, Object> handler) {
        iosActions.put(name, handler);
    }

    /** List<AcademicYearModel>: {id, value}. */
    Object acayear(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject y : rows("academicyears")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(y, "id"));
            o.addProperty("value", str(y, "value"));
            out.add(o);
        }
        return out;
    }

    /** LoginModel for username/password; starts a session. Wrong credentials: {"result":"Failure"}. */
    Object login(Req r) {
        JsonObject user = findByCredentials(r.p("username"), r.p("password"));
        if (user == null) return failure();
        r.startSession(user);
        return loginModel(user, r.p("acayear"));
    }

    /** The same as login, used by the app for the child picked in its sibling dialog. */
    Object singlelogin(Req r) {
        return login(r);
    }

    /** LoginModel keys: the getters' properties (getRegistrationId -> registrationId, ...). */
    JsonObject loginModel(JsonObject user, String acayear) {
        JsonObject inst = institute(str(user, "instituteid"));
        JsonObject o = new JsonObject();
        o.addProperty("result", "Success");
        o.addProperty("userid", str(user, "userid"));
        o.addProperty("groupid", str(inst, "groupid"));
        o.addProperty("instituteid", str(inst, "instituteid"));
        o.addProperty("instname", str(inst, "instname"));
        o.addProperty("type", str(user, "type"));
        o.addProperty("name", str(user, "name"));
        o.addProperty("acayear", acayear.isEmpty() ? currentAcademicYearId() : acayear);
        o.addProperty("registrationId", str(user, "regno"));
        o.addProperty("classId", str(user, "classid"));
        o.addProperty("className", className(str(user, "classid")));
        o.addProperty("sectionId", str(user, "sectionid"));
        o.addProperty("sectionName", sectionName(str(user, "sectionid")));
        o.addProperty("photo", str(user, "photo"));
        List<JsonObject> sibs = siblings(user);
        for (int i = 0; i < SIBLING_SLOTS.length; i++) {
            String k = "sibling" + SIBLING_SLOTS[i];
            JsonObject s = i < sibs.size() ? sibs.get(i) : null;
            o.addProperty(k, s == null ? "0" : str(s, "userid"));
            o.addProperty(k + "name", str(s, "name"));
            o.addProperty(k + "classname", s == null ? "" : className(str(s, "classid")));
            o.addProperty(k + "secname", s == null ? "" : sectionName(str(s, "sectionid")));
            o.addProperty(k + "regno", str(s, "regno"));
            o.addProperty(k + "photo", str(s, "photo"));
            o.addProperty(k + "username", str(s, "username"));
            o.addProperty(k + "password", str(s, "password"));
        }
        return o;
    }

    /** List<LiveStream>: {liveurl} of the institute's streams now live. */
    Object liveurl(Req r) {
        JsonArray out = new JsonArray();
        String institute = r.p("institute");
        for (JsonObject s : rows("livestreams")) {
            if (institute.equals(str(s, "instituteid")) && truthy(s, "live")) {
                JsonObject o = new JsonObject();
                o.addProperty("liveurl", str(s, "liveurl"));
                out.add(o);
            }
        }
        return out;
    }

    /** Stores the push token (reg_id) on the user. */
    Object storeRegId(Req r) {
        JsonObject user = findUser(r.p("user_id"), r.p("type"));
        if (user == null || r.p("reg_id").isEmpty()) return failure();
        user.addProperty("regid", r.p("reg_id"));
        return success();
    }

    /** List<User> with the session's student; empty without a student session. */
    Object studentdetails(Req r) {
        return details(r.sessionUser(), true);
    }

    /** List<User> with the session's staff member or principal; empty otherwise. */
    Object staffdetails(Req r) {
        return details(r.sessionUser(), false);
    }

    private JsonArray details(JsonObject user, boolean student) {
        JsonArray out = new JsonArray();
        if (user == null || student != "student".equalsIgnoreCase(str(user, "type"))) return out;
        out.add(userModel(user));
        return out;
    }

    /** User keys: stud_* for the header, and the profile fields that postProfileDetails writes. */
    JsonObject userModel(JsonObject user) {
        JsonObject o = new JsonObject();
        o.addProperty("stud_id", str(user, "userid"));
        o.addProperty("stud_name", str(user, "name"));
        o.addProperty("stud_standard", className(str(user, "classid")));
        o.addProperty("stud_section", sectionName(str(user, "sectionid")));
        o.addProperty("stud_image", str(user, "photo"));
        o.addProperty("stud_regno", str(user, "regno"));
        o.addProperty("type", str(user, "type"));
        for (String f : PROFILE_FIELDS) {
            o.addProperty(f, str(user, f));
        }
        return o;
    }

    /** Ends the session, clears the user's push token. */
    Object logout(Req r) {
        JsonObject user = findUser(r.p("userid"), r.p("type"));
        if (user == null) return failure();
        r.endSession();
        user.addProperty("regid", "");
        return success();
    }

    /** List<BustraxCredentialsResponse>: the bus of that user, with the times of the user's stop. */
    Object bustrax(Req r) {
        JsonArray out = new JsonArray();
        JsonObject user = findUser(r.p("student_id"), null);
        JsonObject bus = user == null ? null : find("buses", "busid", str(user, "busid"));
        if (bus == null) return out;
        JsonObject stop = null;
        JsonElement stops = bus.get("stops");
        if (stops != null && stops.isJsonArray()) {
            for (JsonElement e : stops.getAsJsonArray()) {
                if (e.isJsonObject() && str(user, "stopid").equals(str(e.getAsJsonObject(), "stopid"))) {
                    stop = e.getAsJsonObject();
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("busNo", str(bus, "busno"));
        o.addProperty("busimeino", str(bus, "busimeino"));
        o.addProperty("busDriverContact", str(bus, "drivercontact"));
        o.addProperty("busMorningtime", str(stop, "morningtime"));
        o.addProperty("busEveningtime", str(stop, "eveningtime"));
        o.addProperty("busStop", str(stop, "stopname"));
        out.add(o);
        return out;
    }

    /** List<BustraxAdmin>: every bus (busno, busimeino, and its driver). */
    Object buseslist(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject bus : rows("buses")) {
            JsonObject o = new JsonObject();
            o.addProperty("busid", str(bus, "busid"));
            o.addProperty("busno", str(bus, "busno"));
            o.addProperty("busimeino", str(bus, "busimeino"));
            o.addProperty("drivername", str(bus, "drivername"));
            o.addProperty("drivercontact", str(bus, "drivercontact"));
            out.add(o);
        }
        return out;
    }

    /** ArrayList<Profile>: every student's profile, for the principal's session only. */
    Object studentprofiles(Req r) {
        JsonArray out = new JsonArray();
        JsonObject user = r.sessionUser();
        if (user == null || !"principal".equalsIgnoreCase(str(user, "type"))) return out;
        for (JsonObject u : rows("users")) {
            if ("student".equalsIgnoreCase(str(u, "type"))) out.add(userModel(u));
        }
        return out;
    }

    /** Writes the profile fields that the request sends onto the session's user. */
    Object profileupdate(Req r) {
        JsonObject user = r.sessionUser();
        if (user == null) return failure();
        for (String f : PROFILE_FIELDS) {
            if (r.has(f)) user.addProperty(f, r.p(f));
        }
        return success();
    }

    // ------------------------------------------------------------------------------------------------
    // Notice board: notices, recipients, receipts (delivered / read / signed), approval.
    //
    // A notice (data "notices") keeps what publishnotice sent: notid, academic_year, date, entrybyid,
    // usertype ("0" all, "1" students, "2" teaching staff, "3" non-teaching staff, "4" groups, "" direct:
    // a reply), userid ("0" = every one of that type, else a comma list of user ids / group ids), class
    // and section (students only; "0" = all), subject, message, replyto, files (kept file names), status
    // ("0" waiting for approval, "1" published, "2" rejected), approvedby, rejectreason. Its recipients
    // are worked out from those fields whenever asked (recipients()). A receipt (data "noticereceipts":
    // notid, userid, deliveredtime, viewedtime, sign) records that shownotice handed the notice to a
    // recipient (delivered), that noticereceived marked it read, and the kept signature's file name.

    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
    static final int NOTICE_PAGE = 10;

    static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    /** One more than the largest numeric value of that field in the array. */
    String nextId(String key, String field) {
        long max = 0;
        for (JsonObject o : rows(key)) {
            try {
                max = Math.max(max, Long.parseLong(str(o, field)));
            } catch (NumberFormatException ignored) {
                // not a numeric id
            }
        }
        return String.valueOf(max + 1);
    }

    /** The non-empty items of a comma list. */
    static Set<String> idSet(String commaList) {
        Set<String> out = new LinkedHashSet<>();
        for (String s : commaList.split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    static boolean isStudent(JsonObject u) {
        return "student".equalsIgnoreCase(str(u, "type"));
    }

    /** Staff and the principal: "teaching" unless staff_type says non-teaching. */
    static boolean isTeaching(JsonObject u) {
        return !isStudent(u) && !isNonTeaching(u);
    }

    static boolean isNonTeaching(JsonObject u) {
        return !isStudent(u) && str(u, "staff_type").toLowerCase(Locale.ROOT).replace("-", "").replace(" ", "").equals("nonteaching");
    }

    static boolean sameYear(JsonObject o, String year) {
        return year.isEmpty() || str(o, "academic_year").isEmpty() || year.equals(str(o, "academic_year"));
    }

    /** Whether the notice is addressed to the user (the sender never is). Ignores its approval status. */
    boolean reaches(JsonObject n, JsonObject u) {
        String uid = str(u, "userid");
        if (uid.equals(str(n, "entrybyid"))) return false;
        Set<String> ids = idSet(str(n, "userid"));
        boolean everyone = ids.isEmpty() || ids.contains("0");
        switch (str(n, "usertype")) {
            case "0":
                return true;
            case "1": {
                if (!isStudent(u)) return false;
                String c = str(n, "class");
                String s = str(n, "section");
                boolean classOk = c.isEmpty() || c.equals("0") || c.equals("-1") || c.equals(str(u, "classid"));
                boolean sectionOk = s.isEmpty() || s.equals("0") || s.equals("-1") || s.equals(str(u, "sectionid"));
                return classOk && sectionOk && (everyone || ids.contains(uid));
            }
            case "2":
                return isTeaching(u) && (everyone || ids.contains(uid));
            case "3":
                return isNonTeaching(u) && (everyone || ids.contains(uid));
            case "4":
                for (JsonObject g : rows("smsgroups")) {
                    if (!everyone && !ids.contains(str(g, "smsgrp_id"))) continue;
                    JsonElement members = g.get("members");
                    if (members != null && members.isJsonArray()) {
                        for (JsonElement m : members.getAsJsonArray()) {
                            if (uid.equals(m.getAsString())) return true;
                        }
                    }
                }
                return false;
            default:
                return ids.contains(uid);
        }
    }

    /** The users the notice is addressed to, in seed order. */
    List<JsonObject> recipients(JsonObject n) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : rows("users")) {
            if (reaches(n, u)) out.add(u);
        }
        return out;
    }

    /** What the user's notice board shows: the notices they sent, and the published ones they receive. */
    boolean visibleTo(JsonObject n, JsonObject u) {
        if (str(u, "userid").equals(str(n, "entrybyid"))) return true;
        return "1".equals(str(n, "status")) && reaches(n, u);
    }

    JsonObject receipt(String notid, String userid, boolean create) {
        for (JsonObject o : rows("noticereceipts")) {
            if (notid.equals(str(o, "notid")) && userid.equals(str(o, "userid"))) return o;
        }
        if (!create) return null;
        JsonObject o = new JsonObject();
        o.addProperty("notid", notid);
        o.addProperty("userid", userid);
        o.addProperty("deliveredtime", "");
        o.addProperty("viewedtime", "");
        o.addProperty("sign", "");
        list("noticereceipts").add(o);
        return o;
    }

    /** Newest first: by date, then by id. */
    static final Comparator<JsonObject> NEWEST_FIRST = Comparator
            .comparing((JsonObject o) -> str(o, "date"))
            .thenComparing(o -> {
                String id = str(o, "notid").isEmpty() ? str(o, "id") : str(o, "notid");
                return String.format("%20s", id);
            })
            .reversed();

    /** "3 - A" style name of a student's class and section, "" for staff. */
    String classSection(JsonObject u) {
        String c = className(str(u, "classid"));
        String s = sectionName(str(u, "sectionid"));
        if (c.isEmpty()) return "";
        return s.isEmpty() ? c : c + " - " + s;
    }

    String names(List<JsonObject> users) {
        StringBuilder b = new StringBuilder();
        for (JsonObject u : users) b.append(b.length() == 0 ? "" : ", ").append(str(u, "name"));
        return b.toString();
    }

    /** A readable "to": All, Students of Class 3 - A, Teaching staff, a group's name, or the names. */
    String sentTo(JsonObject n) {
        Set<String> ids = idSet(str(n, "userid"));
        boolean everyone = ids.isEmpty() || ids.contains("0");
        switch (str(n, "usertype")) {
            case "0":
                return "All";
            case "1": {
                if (!everyone) return names(recipients(n));
                String c = str(n, "class");
                String s = str(n, "section");
                boolean allClasses = c.isEmpty() || c.equals("0") || c.equals("-1");
                boolean allSections = s.isEmpty() || s.equals("0") || s.equals("-1");
                if (allClasses && allSections) return "All students";
                if (allClasses) return "Students of section " + sectionName(s);
                return "Students of Class " + className(c) + (allSections ? "" : " - " + sectionName(s));
            }
            case "2":
                return everyone ? "Teaching staff" : names(recipients(n));
            case "3":
                return everyone ? "Non-teaching staff" : names(recipients(n));
            case "4": {
                StringBuilder b = new StringBuilder();
                for (JsonObject g : rows("smsgroups")) {
                    if (everyone || ids.contains(str(g, "smsgrp_id"))) {
                        b.append(b.length() == 0 ? "" : ", ").append(str(g, "smsgrp_name"));
                    }
                }
                return b.toString();
            }
            default:
                return names(recipients(n));
        }
    }

    JsonArray fileUrls(JsonObject n) {
        JsonArray out = new JsonArray();
        for (String f : fileNames(n)) out.add(fileUrl(f));
        return out;
    }

    static List<String> fileNames(JsonObject n) {
        List<String> out = new ArrayList<>();
        JsonElement e = n.get("files");
        if (e != null && e.isJsonArray()) {
            for (JsonElement f : e.getAsJsonArray()) out.add(f.getAsString());
        }
        return out;
    }

    /** The fields every notice row shares. */
    JsonObject noticeBase(JsonObject n) {
        JsonObject sender = findUser(str(n, "entrybyid"), null);
        JsonObject o = new JsonObject();
        o.addProperty("notid", str(n, "notid"));
        o.addProperty("subject", str(n, "subject"));
        o.addProperty("message", str(n, "message"));
        o.addProperty("date", str(n, "date"));
        o.addProperty("sender", str(sender, "name"));
        o.addProperty("senderid", str(n, "entrybyid"));
        o.addProperty("sendertype", str(sender, "type"));
        o.addProperty("sentto", sentTo(n));
        o.addProperty("replyto", str(n, "replyto"));
        List<String> names = fileNames(n);
        o.add("files", fileUrls(n));
        o.addProperty("filetype", names.isEmpty() ? "" : fileKind(names.get(0)));
        o.addProperty("status", str(n, "status"));
        o.addProperty("rejectreason", str(n, "rejectreason"));
        return o;
    }

    /** NotificationModel row for that user: noticeBase + readstatus, signstatus ("1"/"0"). */
    JsonObject noticeRow(JsonObject n, JsonObject user) {
        JsonObject o = noticeBase(n);
        boolean own = str(user, "userid").equals(str(n, "entrybyid"));
        JsonObject rc = receipt(str(n, "notid"), str(user, "userid"), false);
        o.addProperty("readstatus", own || !str(rc, "viewedtime").isEmpty() ? "1" : "0");
        o.addProperty("signstatus", !str(rc, "sign").isEmpty() ? "1" : "0");
        return o;
    }

    /**
     * shownotice (academic_year, limit = page from 1): List<NotificationModel> of the session user's
     * notices, newest first, NOTICE_PAGE a page; hands them over (marks them delivered).
     */
    Object shownotice(Req r) {
        JsonArray out = new JsonArray();
        JsonObject user = r.sessionUser();
        if (user == null) return out;
        int page;
        try {
            page = Math.max(1, Integer.parseInt(r.p("limit").trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject n : rows("notices")) {
            if (sameYear(n, r.p("academic_year")) && visibleTo(n, user)) mine.add(n);
        }
        mine.sort(NEWEST_FIRST);
        int from = (page - 1) * NOTICE_PAGE;
        String uid = str(user, "userid");
        for (int i = from; i < Math.min(mine.size(), from + NOTICE_PAGE); i++) {
            JsonObject n = mine.get(i);
            if (!uid.equals(str(n, "entrybyid"))) {
                JsonObject rc = receipt(str(n, "notid"), uid, true);
                if (str(rc, "deliveredtime").isEmpty()) rc.addProperty("deliveredtime", now());
            }
            out.add(noticeRow(n, user));
        }
        return out;
    }

    /** publishnotice (see storeNotice; form field image = Base64 file, imagetype its extension): {"result":"Success","notid"}. */
    Object publishnotice(Req r) {
        List<Part> parts = new ArrayList<>(r.parts());
        String image = r.p("image").trim();
        if (!image.isEmpty()) {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(image.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                return failure("image is not Base64");
            }
            String type = r.p("imagetype").trim().toLowerCase(Locale.ROOT).replaceAll("^.*[/.]", "");
            String ext = type.equals("video") ? "mp4" : type.matches("[a-z0-9]{1,5}") && !type.equals("image") ? type : "jpg";
            parts.add(0, new Part("image", "image." + ext, "", bytes));
        }
        Object n = storeNotice(r, parts);
        if (n instanceof String) return failure((String) n);
        JsonObject o = success();
        o.addProperty("notid", str((JsonObject) n, "notid"));
        return o;
    }

    /** ios.php publishnoticemulti: the fields of publishnotice, files image1..imageN; {"result":"success"}. */
    Object publishnoticemulti(Req r) {
        List<Part> parts = new ArrayList<>(r.parts());
        parts.sort(Comparator.comparingInt(p -> {
            String digits = p.name.replaceAll("^\\D*", "");
            return digits.matches("\\d{1,9}") ? Integer.parseInt(digits) : Integer.MAX_VALUE;
        }));
        Object n = storeNotice(r, parts);
        if (n instanceof String) {
            JsonObject o = result("failure");
            o.addProperty("message", (String) n);
            return o;
        }
        JsonObject o = result("success");
        o.addProperty("notid", str((JsonObject) n, "notid"));
        return o;
    }

    /**
     * Stores a notice from the request (subject, message, usertype, userid, class, section, entrybyid or
     * the session user, academic_year, optional replyto) and keeps its files. A student's notice waits
     * for approval (status "0"). A reply goes to userid (else the original's sender), and only from a
     * user who can see the original. Returns the notice, or why not as a String.
     */
    Object storeNotice(Req r, List<Part> parts) {
        JsonObject sender = findUser(r.p("entrybyid").trim(), null);
        if (sender == null && r.p("entrybyid").trim().isEmpty()) sender = r.sessionUser();
        if (sender == null) return "unknown sender";
        String subject = r.p("subject").trim();
        String message = r.p("message").trim();
        if (subject.isEmpty() || message.isEmpty()) return "subject and message are required";
        JsonObject n = new JsonObject();
        n.addProperty("notid", nextId("notices", "notid"));
        n.addProperty("academic_year", r.p("academic_year").isEmpty() ? currentAcademicYearId() : r.p("academic_year"));
        n.addProperty("date", now());
        n.addProperty("entrybyid", str(sender, "userid"));
        String replyto = r.p("replyto").trim();
        if (!replyto.isEmpty()) {
            JsonObject original = find("notices", "notid", replyto);
            if (original == null) return "unknown notice " + replyto;
            if (!visibleTo(original, sender)) return "notice " + replyto + " is not on the sender's board";
            String to = r.p("userid").trim();
            n.addProperty("usertype", "");
            n.addProperty("userid", to.isEmpty() || to.equals("0") ? str(original, "entrybyid") : to);
            n.addProperty("class", "");
            n.addProperty("section", "");
        } else {
            String type = r.p("usertype").trim();
            if (!type.matches("[0-4]")) return "unknown usertype '" + type + "'";
            n.addProperty("usertype", type);
            n.addProperty("userid", r.p("userid").trim());
            n.addProperty("class", r.p("class").trim());
            n.addProperty("section", r.p("section").trim());
        }
        n.addProperty("subject", subject);
        n.addProperty("message", message);
        n.addProperty("replyto", replyto);
        if (recipients(n).isEmpty()) return "no recipients";
        JsonArray names = new JsonArray();
        int i = 1;
        for (Part p : parts) {
            names.add(keepFile("n" + str(n, "notid") + "-" + i++ + "-", p.filename, p.bytes));
        }
        n.add("files", names);
        n.addProperty("status", isStudent(sender) ? "0" : "1");
        n.addProperty("approvedby", "");
        n.addProperty("rejectreason", "");
        if (!r.p("deviceid").isEmpty()) n.addProperty("deviceid", r.p("deviceid"));
        list("notices").add(n);
        return n;
    }

    /**
     * noticereceived (academic_year, noticereceived = notid, viewedtime, form field sign = Base64 JPEG
     * or ""): marks the notice read by the session user, and signed when a signature is sent.
     */
    Object noticereceived(Req r) {
        JsonObject user = r.sessionUser();
        JsonObject n = find("notices", "notid", r.p("noticereceived").trim());
        if (user == null || n == null || !visibleTo(n, user)) return failure();
        String sign = r.p("sign").trim();
        byte[] signature = null;
        if (!sign.isEmpty()) {
            try {
                signature = Base64.getMimeDecoder().decode(sign.replace(' ', '+'));
            } catch (IllegalArgumentException e) {
                return failure("sign is not Base64");
            }
            if (signature.length == 0) return failure("empty signature");
        }
        String uid = str(user, "userid");
        JsonObject rc = receipt(str(n, "notid"), uid, true);
        String time = r.p("viewedtime").trim().isEmpty() ? now() : r.p("viewedtime").trim();
        if (str(rc, "deliveredtime").isEmpty()) rc.addProperty("deliveredtime", time);
        if (str(rc, "viewedtime").isEmpty()) rc.addProperty("viewedtime", time);
        if (signature != null) {
            String old = str(rc, "sign");
            if (!old.isEmpty()) files.remove(old);
            rc.addProperty("sign", keepFile("sign-" + str(n, "notid") + "-", uid + ".jpg", signature));
            rc.addProperty("signedtime", time);
        }
        return success();
    }

    /** Approval list row (NoticeApproveModel). */
    JsonObject approvalRow(JsonObject n) {
        JsonObject o = noticeBase(n);
        JsonObject sender = findUser(str(n, "entrybyid"), null);
        o.addProperty("classname", className(str(sender, "classid")));
        o.addProperty("secname", sectionName(str(sender, "sectionid")));
        return o;
    }

    /** noticeapprovallist (academic_year): List<NoticeApproveModel> of the notices waiting (status "0"), newest first. */
    Object noticeapprovallist(Req r) {
        List<JsonObject> waiting = new ArrayList<>();
        for (JsonObject n : rows("notices")) {
            if ("0".equals(str(n, "status")) && sameYear(n, r.p("academic_year"))) waiting.add(n);
        }
        waiting.sort(NEWEST_FIRST);
        JsonArray out = new JsonArray();
        for (JsonObject n : waiting) out.add(approvalRow(n));
        return out;
    }

    /** noticeapprove (academic_year, noticeid): a waiting notice is published to its recipients. */
    Object noticeapprove(Req r) {
        return decideNotice(r, "1", "");
    }

    /** noticereject (academic_year, noticeid, rejectreason): a waiting notice is rejected, keeping the reason. */
    Object noticereject(Req r) {
        return decideNotice(r, "2", r.p("rejectreason").trim());
    }

    private Object decideNotice(Req r, String status, String reason) {
        JsonObject n = find("notices", "notid", r.p("noticeid").trim());
        if (n == null || !"0".equals(str(n, "status"))) return failure();
        JsonObject by = r.sessionUser();
        n.addProperty("status", status);
        n.addProperty("approvedby", str(by, "userid"));
        n.addProperty("approvedtime", now());
        n.addProperty("rejectreason", reason);
        return success();
    }

    /**
     * noticeboardlist (acayear, classes, section, fromdate, todate; dates yyyy-MM-dd, inclusive):
     * List<DeliveryModel> of the published notices for students or for all (usertype "0" / "1"; not
     * replies, staff or group notices) that reach a student of that class and section, newest first,
     * with counts over all their recipients.
     */
    Object noticeboardlist(Req r) {
        String from = r.p("fromdate").trim();
        String to = r.p("todate").trim();
        List<JsonObject> students = new ArrayList<>();
        for (JsonObject u : rows("users")) {
            if (isStudent(u) && r.p("classes").equals(str(u, "classid")) && r.p("section").equals(str(u, "sectionid"))) {
                students.add(u);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject n : rows("notices")) {
            String day = str(n, "date").length() >= 10 ? str(n, "date").substring(0, 10) : str(n, "date");
            if (!"1".equals(str(n, "status")) || !sameYear(n, r.p("acayear"))) continue;
            if (!str(n, "usertype").equals("0") && !str(n, "usertype").equals("1")) continue;
            if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) continue;
            for (JsonObject s : students) {
                if (reaches(n, s)) {
                    found.add(n);
                    break;
                }
            }
        }
        found.sort(NEWEST_FIRST);
        JsonArray out = new JsonArray();
        for (JsonObject n : found) {
            JsonObject o = noticeBase(n);
            int total = 0, delivered = 0, read = 0, signed = 0;
            for (JsonObject u : recipients(n)) {
                JsonObject rc = receipt(str(n, "notid"), str(u, "userid"), false);
                total++;
                if (!str(rc, "deliveredtime").isEmpty()) delivered++;
                if (!str(rc, "viewedtime").isEmpty()) read++;
                if (!str(rc, "sign").isEmpty()) signed++;
            }
            o.addProperty("total", String.valueOf(total));
            o.addProperty("delivered", String.valueOf(delivered));
            o.addProperty("read", String.valueOf(read));
            o.addProperty("signed", String.valueOf(signed));
            out.add(o);
        }
        return out;
    }

    /** noticedeliverystatus (acayear, noticeid): List<DeliveryStatusModel>, one per recipient. */
    Object noticedeliverystatus(Req r) {
        JsonArray out = new JsonArray();
        JsonObject n = find("notices", "notid", r.p("noticeid").trim());
        if (n == null) return out;
        for (JsonObject u : recipients(n)) {
            JsonObject rc = receipt(str(n, "notid"), str(u, "userid"), false);
            JsonObject o = new JsonObject();
            o.addProperty("notid", str(n, "notid"));
            o.addProperty("userid", str(u, "userid"));
            o.addProperty("name", str(u, "name"));
            o.addProperty("usertype", str(u, "type"));
            o.addProperty("classname", className(str(u, "classid")));
            o.addProperty("secname", sectionName(str(u, "sectionid")));
            o.addProperty("designation", str(u, "designation"));
            o.addProperty("delivered", str(rc, "deliveredtime").isEmpty() ? "0" : "1");
            o.addProperty("deliveredtime", str(rc, "deliveredtime"));
            o.addProperty("readstatus", str(rc, "viewedtime").isEmpty() ? "0" : "1");
            o.addProperty("readtime", str(rc, "viewedtime"));
            o.addProperty("signstatus", str(rc, "sign").isEmpty() ? "0" : "1");
            o.addProperty("sign", str(rc, "sign").isEmpty() ? "" : fileUrl(str(rc, "sign")));
            out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------------------------------------
    // Compose screens' lists

    /** classec (academic_year): ClassSectionModel {classes: [Class], section: [Section]} (getSection -> "section"). */
    Object classec(Req r) {
        JsonObject o = new JsonObject();
        JsonArray classes = new JsonArray();
        for (JsonObject c : rows("classes")) {
            JsonObject x = new JsonObject();
            x.addProperty("classid", str(c, "classid"));
            x.addProperty("classname", str(c, "classname"));
            classes.add(x);
        }
        JsonArray sections = new JsonArray();
        for (JsonObject s : rows("sections")) {
            JsonObject x = new JsonObject();
            x.addProperty("secid", str(s, "secid"));
            x.addProperty("secname", str(s, "secname"));
            sections.add(x);
        }
        o.add("classes", classes);
        o.add("section", sections);
        return o;
    }

    /** StudentModel keys: id, name, regno, std, sec, photo, remarks, type_id. */
    JsonObject studentModel(JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(u, "userid"));
        o.addProperty("name", str(u, "name"));
        o.addProperty("regno", str(u, "regno"));
        o.addProperty("std", className(str(u, "classid")));
        o.addProperty("sec", sectionName(str(u, "sectionid")));
        o.addProperty("photo", str(u, "photo"));
        o.addProperty("remarks", "");
        o.addProperty("type_id", "");
        return o;
    }

    /** teachstaffdata: List<StudentModel> of the teaching staff (the principal too). */
    Object teachstaffdata(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : rows("users")) {
            if (isTeaching(u)) out.add(studentModel(u));
        }
        return out;
    }

    /** nonteachstaffdata: List<StudentModel> of the non-teaching staff. */
    Object nonteachstaffdata(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject u : rows("users")) {
            if (isNonTeaching(u)) out.add(studentModel(u));
        }
        return out;
    }

    /** smsgroup: List<SmsGroupModel> {smsgrp_id, smsgrp_name}. The app sends "4" as academic_year: ignored. */
    Object smsgroup(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject g : rows("smsgroups")) {
            JsonObject o = new JsonObject();
            o.addProperty("smsgrp_id", str(g, "smsgrp_id"));
            o.addProperty("smsgrp_name", str(g, "smsgrp_name"));
            out.add(o);
        }
        return out;
    }

    /** stdsecstudent (academic_year, class, section; "0" = all): List<StudentModel> of those students. */
    Object stdsecstudent(Req r) {
        JsonArray out = new JsonArray();
        String c = r.p("class").trim();
        String s = r.p("section").trim();
        for (JsonObject u : rows("users")) {
            if (isStudent(u) && (c.equals("0") || c.equals(str(u, "classid")))
                    && (s.equals("0") || s.equals(str(u, "sectionid")))) {
                out.add(studentModel(u));
            }
        }
        return out;
    }

    /**
     * myteachers (academic_year, class, section): List<TeachersModel> with one item {classteach,
     * clasteacherno (the class teacher: the staff whose classid/sectionid are those), staffs: [Staff
     * {staffId, staff, subject, phone}] one per subject taught (data "teacherassignments")}; empty when
     * the class has neither.
     */
    Object myteachers(Req r) {
        JsonArray out = new JsonArray();
        String c = r.p("class").trim();
        String s = r.p("section").trim();
        JsonObject classTeacher = null;
        for (JsonObject u : rows("users")) {
            if (!isStudent(u) && c.equals(str(u, "classid")) && s.equals(str(u, "sectionid"))) {
                classTeacher = u;
                break;
            }
        }
        JsonArray staffs = new JsonArray();
        for (JsonObject a : rows("teacherassignments")) {
            if (!c.equals(str(a, "classid")) || !s.equals(str(a, "sectionid"))) continue;
            JsonObject u = findUser(str(a, "staffid"), null);
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("staffId", str(u, "userid"));
            o.addProperty("staff", str(u, "name"));
            o.addProperty("subject", str(a, "subject"));
            o.addProperty("phone", str(u, "contact_no"));
            staffs.add(o);
        }
        if (classTeacher == null && staffs.size() == 0) return out;
        JsonObject t = new JsonObject();
        t.addProperty("classteach", str(classTeacher, "name"));
        t.addProperty("clasteacherno", str(classTeacher, "contact_no"));
        t.add("staffs", staffs);
        out.add(t);
        return out;
    }

    // ------------------------------------------------------------------------------------------------
    // SMS approval (data "sms": id, academic_year, date, requestedby, approvalusers, message, status
    // "1" waiting / "2" approved / "3" rejected, approvedby, approvedtime)

    static String smsStatusText(String code) {
        switch (code) {
            case "1": return "Waiting";
            case "2": return "Approved";
            case "3": return "Rejected";
            default: return code;
        }
    }

    /**
     * smsapprovaldetails (academic_year, from_date, to_date; yyyy-MM-dd, inclusive): List<SmsModel>
     * {id, approvalusers, message, status (Waiting / Approved / Rejected), statuscode, date,
     * requestedby, approvedby (names)}, newest first.
     */
    Object smsapprovaldetails(Req r) {
        String from = r.p("from_date").trim();
        String to = r.p("to_date").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject m : rows("sms")) {
            String day = str(m, "date").length() >= 10 ? str(m, "date").substring(0, 10) : str(m, "date");
            if (!sameYear(m, r.p("academic_year"))) continue;
            if ((!from.isEmpty() && day.compareTo(from) < 0) || (!to.isEmpty() && day.compareTo(to) > 0)) continue;
            found.add(m);
        }
        found.sort(NEWEST_FIRST);
        JsonArray out = new JsonArray();
        for (JsonObject m : found) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(m, "id"));
            o.addProperty("approvalusers", str(m, "approvalusers"));
            o.addProperty("message", str(m, "message"));
            o.addProperty("status", smsStatusText(str(m, "status")));
            o.addProperty("statuscode", str(m, "status"));
            o.addProperty("date", str(m, "date"));
            o.addProperty("requestedby", str(findUser(str(m, "requestedby"), null), "name"));
            o.addProperty("approvedby", str(findUser(str(m, "approvedby"), null), "name"));
            out.add(o);
        }
        return out;
    }

    /** smsapproved (POST: id, status "2" approve / "3" reject, approvedby, message): decides a waiting SMS. */
    Object smsapproved(Req r) {
        JsonObject m = find("sms", "id", r.p("id").trim());
        String status = r.p("status").trim();
        if (m == null || !"1".equals(str(m, "status")) || !(status.equals("2") || status.equals("3"))) return failure();
        if (status.equals("2")) {
            if (r.p("message").trim().isEmpty()) return failure("message is required");
            m.addProperty("message", r.p("message").trim());
        }
        JsonObject by = findUser(r.p("approvedby").trim(), null);
        if (by == null) by = r.sessionUser();
        m.addProperty("status", status);
        m.addProperty("approvedby", str(by, "userid"));
        m.addProperty("approvedtime", now());
        return success();
    }
}
