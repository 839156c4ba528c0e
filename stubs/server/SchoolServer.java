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
 * In tests:        SchoolServer.start() ... reset() / data() ... stop()
 *
 * Adding an action: write one method "Object name(Req r)" in the actions section and register it in
 * registerActions(). Adding a context (another path): register it in createContexts().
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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

    private static SchoolServer running;

    private final int port;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private final Map<String, Function<Req, Object>> actions = new LinkedHashMap<>();
    /** Session token -> userid. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Object lock = new Object();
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
    }

    /** Starts the server once per JVM on the default port and returns the running instance. */
    public static synchronized SchoolServer start() {
        if (running == null) {
            SchoolServer s = new SchoolServer(DEFAULT_PORT);
            s.listen();
            running = s;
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
            sessions.clear();
        }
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
    // Contexts (paths). Later: /ios.php (multipart), bus status, tracking service.

    private void createContexts() {
        http.createContext("/android.php", ex -> handle(ex, "/android.php", this::dispatchAction));
    }

    /** Runs one context's handler, writing its reply (JSON) or an error reply. */
    private void handle(HttpExchange ex, String path, Function<Req, Reply> handler) throws IOException {
        try {
            Reply reply;
            if (!ex.getRequestURI().getPath().equals(path)) {
                reply = new Reply(404, failure("not found"));
            } else {
                Req req = new Req(this, ex, readParams(ex));
                synchronized (lock) {
                    reply = handler.apply(req);
                }
            }
            send(ex, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject body = failure(String.valueOf(e));
            send(ex, new Reply(500, body));
        } finally {
            ex.close();
        }
    }

    /** android.php: looks up "request" in the action table. */
    private Reply dispatchAction(Req req) {
        String name = req.p("request");
        Function<Req, Object> action = actions.get(name);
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

    /** Query parameters, then (POST, form-encoded) body parameters, which win as in PHP's $_REQUEST. */
    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
        }
        return params;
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

        Req(SchoolServer server, HttpExchange exchange, Map<String, String> params) {
            this.server = server;
            this.exchange = exchange;
            this.params = params;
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
        for (String f : new String[]{"blood_group", "father_name", "father_mail", "father_mobile",
                "mother_mobile", "contact_no", "res_address", "remarks"}) {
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
        for (String f : new String[]{"blood_group", "father_name", "father_mail", "father_mobile",
                "mother_mobile", "contact_no", "res_address", "remarks"}) {
            if (r.has(f)) user.addProperty(f, r.p(f));
        }
        return success();
    }
}
