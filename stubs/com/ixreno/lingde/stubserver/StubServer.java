/*
 * Serves the app's /api/ calls and the settings files from one loopback HttpServer, and
 * MapWebServices adds Google's and AMap's map services to the same server. Each request is read
 * whole, then handle passes it under the instance lock to route. Route answers the open account
 * calls directly, and each s/ call only after looking up its X-Authorization token; the reply is
 * then wrapped in the code/msg/data envelope. All records are JsonObjects in memory, numbered from
 * one shared counter, and are gone when the JVM exits. Only the official route books and the
 * settings files are read from the data folder.
 */
package com.ixreno.lingde.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's own server (HttpMethods.BASE_URL, under /api/) and for the host of the
 * bike settings files (/configUpload/&lt;code&gt;.json, SportBleActivity), which can't be reached
 * from here. It runs on this machine on the JDK's HttpServer and keeps accounts, tokens, bikes,
 * their settings and faults, messages, rides, route books and uploaded images in memory while it
 * runs. Every answer is the envelope GsonResponseBodyConverter reads: {"code", "msg", "data"},
 * code 0 on success. Codes: 1 a request it can't read, 10 wrong password, 11 unknown token,
 * 12 unknown account, 100 email taken (register) or not registered (resetpass), 200 new email
 * taken (s/user/modify), 300 no such bike, ride or route book of this member.
 * <p>
 * Bodies as the app sends them: s/user/msg, s/cycling/history and s/plan/list take
 * {"page" (from 1), "rows"}, where 0 for either gives every item; s/plan/list lists the member's
 * own route books, or with "type": 1 the official ones (data/official_plans.json). Lists answer
 * {"list": [...], "total": n}, newest first.
 */
public class StubServer {
    private static final int DEFAULT_PORT = 18089;
    private static final String DATE = "yyyy-MM-dd HH:mm:ss";
    /** Ride fields that stay text; the other form fields of a ride are numbers. */
    private static final Set<String> TEXT_FIELDS = new HashSet<>(Arrays.asList(
            "startAt", "endAt", "track", "deviceName", "deviceMac", "title", "origin", "destination", "remark"));

    private static final String RUNNING = "lingde.stubserver.running.";
    private static StubServer running;

    private final HttpServer server;
    private final File dataDir;
    private final Gson gson = new Gson();

    private final Map<Integer, JsonObject> members = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, Integer> refreshTokens = new HashMap<>();
    private final Map<Integer, JsonObject> devices = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> settings = new HashMap<>();
    private final List<JsonObject> faults = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<Integer, JsonObject> rides = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> plans = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int nextId = 1;

    private StubServer(int port) throws IOException {
        // Relative to the working directory unless the lingde.stub_data property names another
        // folder.
        dataDir = new File(System.getProperty("lingde.stub_data", "stubs/data"));
        loadOfficialPlans();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        MapWebServices.register(server);
        server.start();
    }

    /** A handle on a server that a copy of this class in another class loader started. */
    private StubServer(HttpServer server) {
        this.server = server;
        this.dataDir = null;
    }

    /**
     * Starts the server on the port, or returns the one already running in this JVM. The running
     * server is registered in the system properties, which every class loader of the JVM shares
     * (Robolectric may load this class once per sandbox).
     */
    public static synchronized StubServer startOn(int port) {
        synchronized (System.getProperties()) {
            Object live = System.getProperties().get(RUNNING + port);
            if (running != null && running.server == live) return running;
            // This is a server that a copy of this class in another class loader started. Its
            // handlers and records stay with that copy, so this handle's own maps are never used.
            if (live instanceof HttpServer) return running = new StubServer((HttpServer) live);
            try {
                running = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stub server can't listen on " + port, e);
            }
            System.getProperties().put(RUNNING + port, running.server);
            return running;
        }
    }

    /** Starts the server on the port of the lingde.server property (tests), 18089 without it. */
    public static StubServer ensureStarted() {
        return startOn(portOf(System.getProperty("lingde.server")));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        synchronized (StubServer.class) {
            synchronized (System.getProperties()) {
                System.getProperties().remove(RUNNING + port(), server);
                server.stop(0);
                if (running == this) running = null;
            }
        }
    }

    /** Starts the server: {@code [port]}, else the port of lingde.server, else 18089. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : portOf(System.getProperty("lingde.server"));
        StubServer s = startOn(port);
        System.out.println("Stub server on http://127.0.0.1:" + s.port() + "/api/ (data " + s.dataDir.getAbsolutePath() + ")");
        Thread.currentThread().join();
    }

    private static int portOf(String url) {
        if (url == null) return DEFAULT_PORT;
        int port = URI.create(url).getPort();
        return port > 0 ? port : DEFAULT_PORT;
    }

    // ---- HTTP plumbing ----

    private static final class Reply {
        final int code;
        final String msg;
        final JsonElement data;

        Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    private static Reply ok(JsonElement data) {
        return new Reply(0, "", data == null ? JsonNull.INSTANCE : data);
    }

    private static Reply fail(int code, String msg) {
        return new Reply(code, msg, JsonNull.INSTANCE);
    }

    /** One request: headers, body, and the member of its token once checked. */
    private final class Req {
        final HttpExchange ex;
        final String method;
        final byte[] body;
        int member;
        private JsonObject json;

        Req(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.body = body;
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            if (json == null) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonElement e = text.isEmpty() ? null : JsonParser.parseString(text);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        List<Multipart.Part> parts() {
            List<Multipart.Part> parts = Multipart.parse(body, header("Content-Type"));
            return parts == null ? new ArrayList<>() : parts;
        }

        String baseUrl() {
            String host = header("Host");
            return "http://" + (host != null ? host : "127.0.0.1:" + port());
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            if (path.startsWith("/configUpload/")) {
                serveFile(ex, new File(dataDir, "configUpload"), path.substring("/configUpload/".length()), "application/json");
                return;
            }
            if (path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                byte[] data;
                synchronized (this) {
                    data = files.get(name);
                }
                send(ex, data == null ? 404 : 200, data == null ? null : fileTypes.get(name), data);
                return;
            }
            // Paths without /api/ are routed as well, so /register and /api/register reach the
            // same call.
            String route = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            Reply reply;
            try {
                synchronized (this) {
                    reply = route(route, new Req(ex, body));
                }
            } catch (RuntimeException e) {
                reply = fail(1, "bad request: " + e);
            }
            // An unknown route gets a bare 404 with no envelope.
            if (reply == null) {
                send(ex, 404, null, null);
                return;
            }
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", reply.code);
            envelope.addProperty("msg", reply.msg);
            envelope.add("data", reply.data);
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, File dir, String name, String type) throws IOException {
        File file = new File(dir, name);
        if (!name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".") || !file.isFile()) {
            send(ex, 404, null, null);
        } else {
            send(ex, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (data == null) data = new byte[0];
        // With the JDK server, -1 means no response body, while 0 would mean a chunked body of any
        // length.
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private Reply route(String r, Req q) {
        switch (r) {
            case "register":
                return register(q);
            case "auth/login":
                return login(q);
            case "auth/token":
                return refreshToken(q);
            case "resetpass":
                return resetPassword(q);
        }
        if (!r.startsWith("s/")) return null;
        // A missing header becomes the text "null", which never matches the UUID keys of tokens.
        Integer member = tokens.get(String.valueOf(q.header("X-Authorization")));
        if (member == null) return fail(11, "token invalid");
        q.member = member;
        switch (r) {
            case "s/user":
                return user(q);
            case "s/user/profile":
                return profile(q);
            case "s/user/modify":
                return modifyUser(q);
            case "s/user/modify_month_plan":
                return modifyMonthPlan(q);
            case "s/user/modify_password":
                return modifyPassword(q);
            case "s/user/modify_avatar":
                return modifyAvatar(q);
            case "s/user/msg":
                return page(own(messages, q.member), q.json());
            case "s/device":
                return deviceList(q);
            case "s/device/online":
                return deviceOnline(q);
            case "s/device/offline":
                return deviceOffline(q);
            case "s/device/settings":
                return deviceSettings(q);
            case "s/device/settings/save":
                return saveDeviceSettings(q);
            case "s/device/fault/save":
                return saveFault(q);
            case "s/cycling/save":
                return saveRide(q);
            case "s/cycling/history":
                return rideHistory(q);
            case "s/plan/list":
                return planList(q);
            case "s/plan/create":
                return savePlan(q, null);
        }
        String[] p = r.split("/");
        if (p.length == 4 && r.startsWith("s/cycling/history/")) {
            JsonObject ride = rides.get(toInt(p[3]));
            return ride == null || ride.get("memberId").getAsInt() != q.member ? fail(300, "no such ride") : ok(ride);
        }
        if (p.length >= 3 && p[0].equals("s") && p[1].equals("plan")) {
            JsonObject plan = plans.get(toInt(p[2]));
            int owner = plan == null ? -1 : plan.get("memberId").getAsInt();
            // Any member can read an official route book, which has owner 0, but only the owner
            // can delete or update their own books.
            if (p.length == 3 && q.method.equals("GET") && plan != null && (owner == q.member || owner == 0)) {
                return ok(plan);
            }
            if (plan == null || owner != q.member) return fail(300, "no such route book");
            if (p.length == 3 && q.method.equals("DELETE")) {
                plans.remove(plan.get("id").getAsInt());
                return ok(null);
            }
            if (p.length == 4 && p[3].equals("update")) return savePlan(q, plan);
        }
        return null;
    }

    // ---- accounts ----

    private JsonObject memberByEmail(String email) {
        for (JsonObject m : members.values()) {
            if (m.get("email").getAsString().equalsIgnoreCase(email)) return m;
        }
        return null;
    }

    private Reply register(Req q) {
        String email = str(q.json(), "email");
        String password = str(q.json(), "password");
        if (email.isEmpty() || password.isEmpty()) return fail(1, "email and password needed");
        if (memberByEmail(email) != null) return fail(100, "email taken");
        JsonObject m = new JsonObject();
        int id = nextId++;
        m.addProperty("id", id);
        m.addProperty("email", email);
        m.addProperty("password", password);
        m.addProperty("nickname", "");
        m.addProperty("avatar", "");
        m.addProperty("monthPlan", 0.0);
        m.addProperty("createdAt", now());
        members.put(id, m);
        addMessage(id, "Welcome", "Your account " + email + " is ready.");
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("email", email);
        return ok(data);
    }

    private Reply login(Req q) {
        JsonObject m = memberByEmail(str(q.json(), "login"));
        if (m == null) return fail(12, "unknown account");
        if (!m.get("password").getAsString().equals(str(q.json(), "password"))) return fail(10, "wrong password");
        m.addProperty("appDeviceid", q.header("deviceid"));
        m.addProperty("os", q.header("os"));
        m.addProperty("osVersion", q.header("os-version"));
        m.addProperty("appVersion", q.header("app-version"));
        return ok(issueTokens(m.get("id").getAsInt()));
    }

    private JsonObject issueTokens(int member) {
        String token = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        tokens.put(token, member);
        refreshTokens.put(refresh, member);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("refreshToken", refresh);
        data.addProperty("id", member);
        return data;
    }

    /** auth/token: a refresh token (or a still known token) in X-Authorization gives a new token. */
    private Reply refreshToken(Req q) {
        String sent = String.valueOf(q.header("X-Authorization"));
        // A refresh token works only once, but the older token issued with it is not removed, and
        // no token expires.
        Integer member = refreshTokens.remove(sent);
        if (member == null) member = tokens.get(sent);
        if (member == null) return fail(11, "token invalid");
        return ok(issueTokens(member));
    }

    private Reply resetPassword(Req q) {
        JsonObject m = memberByEmail(str(q.json(), "email"));
        if (m == null) return fail(100, "email not registered");
        String password = str(q.json(), "password");
        if (password.isEmpty()) return fail(1, "password needed");
        m.addProperty("password", password);
        int id = m.get("id").getAsInt();
        // After a reset, every token of the member, access and refresh, stops working.
        tokens.values().removeIf(v -> v == id);
        refreshTokens.values().removeIf(v -> v == id);
        return ok(null);
    }

    private Reply user(Req q) {
        JsonObject m = members.get(q.member);
        JsonObject data = new JsonObject();
        data.addProperty("id", q.member);
        for (String key : new String[]{"nickname", "email", "avatar"}) data.add(key, m.get(key));
        return ok(data);
    }

    private Reply profile(Req q) {
        JsonObject m = members.get(q.member);
        String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        double monthDistance = 0, totalDistance = 0;
        long monthDuration = 0;
        int monthFrequency = 0;
        String last = null;
        Set<String> days = new HashSet<>();
        for (JsonObject ride : own(new ArrayList<>(rides.values()), q.member)) {
            String end = rideEnd(ride);
            double distance = num(ride, "distance");
            totalDistance += distance;
            days.add(end.substring(0, 10));
            if (last == null || end.compareTo(last) > 0) last = end;
            if (end.startsWith(month)) {
                monthDistance += distance;
                monthDuration += (long) num(ride, "duration");
                monthFrequency++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", q.member);
        data.addProperty("memberId", q.member);
        data.add("monthPlan", m.get("monthPlan"));
        data.addProperty("month", month);
        data.addProperty("monthDistance", monthDistance);
        data.addProperty("totalDistance", totalDistance);
        data.addProperty("monthDuration", monthDuration);
        data.addProperty("monthFrequency", monthFrequency);
        data.addProperty("totalDay", days.size());
        data.addProperty("continuousDay", continuousDays(days));
        data.addProperty("lastCyclingAt", last);
        for (String key : new String[]{"os", "osVersion", "appDeviceid", "appVersion", "nickname"}) data.add(key, m.get(key));
        data.add("memberMedals", new JsonArray());
        return ok(data);
    }

    /** Days ridden in a row, ending today or yesterday. */
    private static int continuousDays(Set<String> days) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        // Example: rides yesterday and the day before but none today start the count at yesterday
        // and give 2.
        if (!days.contains(day.format(c.getTime()))) c.add(Calendar.DAY_OF_MONTH, -1);
        int n = 0;
        while (days.contains(day.format(c.getTime()))) {
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    private Reply modifyUser(Req q) {
        JsonObject m = members.get(q.member);
        JsonObject body = q.json();
        if (body.has("email")) {
            String email = str(body, "email");
            JsonObject other = memberByEmail(email);
            if (other != null && other != m) return fail(200, "email taken");
            if (email.isEmpty()) return fail(1, "email needed");
        }
        for (String key : new String[]{"email", "nickname", "displayType", "habitType", "lang", "mapType", "unitType"}) {
            if (body.has(key)) m.add(key, body.get(key));
        }
        return ok(null);
    }

    private Reply modifyMonthPlan(Req q) {
        double plan = num(q.json(), "distance");
        if (plan < 0) return fail(1, "plan below 0");
        members.get(q.member).addProperty("monthPlan", plan);
        return ok(null);
    }

    private Reply modifyPassword(Req q) {
        JsonObject m = members.get(q.member);
        JsonObject body = q.json();
        if (body.has("oldPassword") && !str(body, "oldPassword").equals(m.get("password").getAsString())) {
            return fail(10, "wrong password");
        }
        String password = body.has("newPassword") ? str(body, "newPassword") : str(body, "password");
        if (password.isEmpty()) return fail(1, "password needed");
        m.addProperty("password", password);
        return ok(null);
    }

    private Reply modifyAvatar(Req q) {
        for (Multipart.Part part : q.parts()) {
            if (part.filename != null && part.data.length > 0) {
                String url = storeFile(q, part);
                members.get(q.member).addProperty("avatar", url);
                return ok(new JsonPrimitive(url));
            }
        }
        return fail(1, "no image");
    }

    private void addMessage(int member, String title, String content) {
        JsonObject msg = new JsonObject();
        msg.addProperty("id", nextId++);
        msg.addProperty("memberId", member);
        msg.addProperty("title", title);
        msg.addProperty("content", content);
        msg.addProperty("image", "");
        msg.addProperty("createdAt", now());
        messages.add(msg);
    }

    // ---- bikes ----

    private JsonObject findDevice(int member, JsonObject body) {
        int id = body.has("deviceId") ? toInt(str(body, "deviceId")) : -1;
        String mac = str(body, "mac");
        String name = str(body, "name");
        for (JsonObject d : devices.values()) {
            if (d.get("memberId").getAsInt() != member) continue;
            if (id >= 0 ? d.get("id").getAsInt() == id
                    : (!mac.isEmpty() && mac.equalsIgnoreCase(str(d, "mac"))) || (!name.isEmpty() && name.equals(str(d, "name")))) {
                return d;
            }
        }
        return null;
    }

    /** The member's bike that body names, or a new one with body's name and mac. */
    private JsonObject findOrAddDevice(int member, JsonObject body) {
        JsonObject d = findDevice(member, body);
        if (d == null) {
            d = new JsonObject();
            int id = nextId++;
            d.addProperty("id", id);
            d.addProperty("memberId", member);
            d.addProperty("createdAt", now());
            d.add("name", body.get("name"));
            d.add("mac", body.get("mac"));
            devices.put(id, d);
        }
        return d;
    }

    private Reply deviceList(Req q) {
        JsonArray list = new JsonArray();
        for (JsonObject d : own(new ArrayList<>(devices.values()), q.member)) list.add(d);
        return ok(list);
    }

    private Reply deviceOnline(Req q) {
        JsonObject body = q.json();
        if (str(body, "name").isEmpty()) return fail(1, "name needed");
        body.remove("deviceId");
        JsonObject d = findOrAddDevice(q.member, body);
        for (String key : new String[]{"name", "mac", "password", "isRemember"}) {
            if (body.has(key)) d.add(key, body.get(key));
        }
        d.addProperty("lastConnAt", body.has("lastConnAt") ? str(body, "lastConnAt") : now());
        d.addProperty("online", 1);
        JsonObject data = new JsonObject();
        data.add("id", d.get("id"));
        return ok(data);
    }

    private Reply deviceOffline(Req q) {
        JsonObject d = findDevice(q.member, q.json());
        if (d == null) return fail(300, "no such bike");
        d.addProperty("online", 0);
        return ok(null);
    }

    private Reply deviceSettings(Req q) {
        JsonObject d = findDevice(q.member, q.json());
        if (d == null) return fail(300, "no such bike");
        return ok(settings.get(d.get("id").getAsInt()));
    }

    /**
     * The bike is named by name and mac, as getDeviceSetting names it; the settings of a first
     * connection can come before its "online" call, and add the bike then.
     */
    private Reply saveDeviceSettings(Req q) {
        JsonObject body = q.json();
        if (str(body, "name").isEmpty()) return fail(300, "no such bike");
        JsonObject d = findOrAddDevice(q.member, body);
        int deviceId = d.get("id").getAsInt();
        JsonObject s = settings.get(deviceId);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("id", nextId++);
            s.addProperty("deviceId", deviceId);
            s.addProperty("createdAt", now());
            settings.put(deviceId, s);
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!Arrays.asList("deviceId", "id", "name", "mac").contains(e.getKey())) s.add(e.getKey(), e.getValue());
        }
        s.addProperty("updatedAt", now());
        return ok(s);
    }

    private Reply saveFault(Req q) {
        JsonObject body = q.json();
        String fault = str(body, "fault");
        if (fault.isEmpty()) return fail(1, "fault needed");
        JsonObject d = findDevice(q.member, body);
        JsonObject f = new JsonObject();
        f.addProperty("id", nextId++);
        f.addProperty("memberId", q.member);
        if (d != null) f.add("deviceId", d.get("id"));
        f.addProperty("name", str(body, "name"));
        f.addProperty("mac", str(body, "mac"));
        f.addProperty("fault", fault);
        f.addProperty("createdAt", now());
        faults.add(f);
        addMessage(q.member, "Fault check", str(body, "name") + ": " + fault);
        return ok(null);
    }

    // ---- rides ----

    private Reply saveRide(Req q) {
        List<Multipart.Part> parts = q.parts();
        if (parts.isEmpty()) return fail(1, "no ride");
        JsonObject ride = new JsonObject();
        int id = nextId++;
        ride.addProperty("id", id);
        ride.addProperty("memberId", q.member);
        ride.addProperty("createdAt", now());
        fill(ride, parts, q);
        rides.put(id, ride);
        return ok(null);
    }

    private Reply rideHistory(Req q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject ride : own(new ArrayList<>(rides.values()), q.member)) {
            JsonObject item = ride.deepCopy();
            item.remove("track");
            list.add(item);
        }
        // Sorted oldest first by end time, or by createdAt where endAt isn't a date; page then
        // reverses the order.
        list.sort((a, b) -> rideEnd(a).compareTo(rideEnd(b)));
        return page(list, q.json());
    }

    private static String rideEnd(JsonObject ride) {
        String end = str(ride, "endAt");
        try {
            new SimpleDateFormat(DATE, Locale.US).parse(end);
            return end;
        } catch (ParseException e) {
            return str(ride, "createdAt");
        }
    }

    // ---- route books ----

    private Reply planList(Req q) {
        // A type of 1 lists the official books, which are stored with memberId 0; a missing type
        // gives -1 and lists the member's own.
        int owner = toInt(str(q.json(), "type")) == 1 ? 0 : q.member;
        return page(own(new ArrayList<>(plans.values()), owner), q.json());
    }

    private Reply savePlan(Req q, JsonObject plan) {
        List<Multipart.Part> parts = q.parts();
        if (parts.isEmpty()) return fail(1, "no route book");
        if (plan == null) {
            plan = new JsonObject();
            int id = nextId++;
            plan.addProperty("id", id);
            plan.addProperty("memberId", q.member);
            plan.addProperty("createdAt", now());
            plans.put(id, plan);
        }
        fill(plan, parts, q);
        plan.addProperty("updatedAt", now());
        JsonObject data = new JsonObject();
        data.add("id", plan.get("id"));
        return ok(data);
    }

    private void loadOfficialPlans() throws IOException {
        File file = new File(dataDir, "official_plans.json");
        if (!file.isFile()) return;
        // Any id in the file is replaced by a new one, and memberId 0 marks each book as official.
        JsonArray list = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement e : list) {
            JsonObject plan = e.getAsJsonObject();
            int id = nextId++;
            plan.addProperty("id", id);
            plan.addProperty("memberId", 0);
            plans.put(id, plan);
        }
    }

    // ---- helpers ----

    /** Copies the form fields into the record (numbers as numbers); the image becomes "logo". */
    private void fill(JsonObject record, List<Multipart.Part> parts, Req q) {
        for (Multipart.Part part : parts) {
            if (part.name == null) continue;
            if (part.filename != null) {
                if (part.data.length > 0) record.addProperty("logo", storeFile(q, part));
                continue;
            }
            String value = part.text();
            // Fields not in TEXT_FIELDS that look like numbers are stored as numbers, so "007"
            // becomes 7, while a title of "123" stays text.
            if (!TEXT_FIELDS.contains(part.name) && value.matches("-?\\d+(\\.\\d+)?([eE]-?\\d+)?")) {
                record.addProperty(part.name, new BigDecimal(value));
            } else {
                record.addProperty(part.name, value);
            }
        }
    }

    private String storeFile(Req q, Multipart.Part part) {
        // The stored name is a random UUID plus the upload's extension with all but letters,
        // digits and dots removed; for example, "a.p-n g" gives ".png".
        String ext = part.filename.contains(".") ? part.filename.substring(part.filename.lastIndexOf('.')).replaceAll("[^A-Za-z0-9.]", "") : "";
        String name = UUID.randomUUID() + ext;
        files.put(name, part.data);
        fileTypes.put(name, part.contentType != null ? part.contentType : "application/octet-stream");
        // The URL uses the request's Host header, so it points back at whatever address the client
        // used.
        return q.baseUrl() + "/files/" + name;
    }

    private static List<JsonObject> own(List<JsonObject> records, int member) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records) {
            if (r.get("memberId").getAsInt() == member) list.add(r);
        }
        return list;
    }

    /** Newest first (the records are kept oldest first); page from 1, 0 rows for all. */
    private static Reply page(List<JsonObject> oldestFirst, JsonObject body) {
        int page = toInt(str(body, "page"));
        int rows = toInt(str(body, "rows"));
        JsonArray list = new JsonArray();
        // Example: 25 records, page 2 and rows 10 give indexes 10 to 19, which read the list from
        // position 14 down to 5.
        int from = page > 0 && rows > 0 ? (page - 1) * rows : 0;
        int to = page > 0 && rows > 0 ? Math.min(oldestFirst.size(), from + rows) : oldestFirst.size();
        for (int i = from; i < to; i++) list.add(oldestFirst.get(oldestFirst.size() - 1 - i));
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", oldestFirst.size());
        return ok(data);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String key) {
        try {
            return Double.parseDouble(str(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int toInt(String s) {
        try {
            // Fractions are cut, so "3.9" gives 3; text that isn't a number gives -1.
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }
}
