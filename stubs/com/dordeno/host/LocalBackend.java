// Stand-in for the maker's back end (device registration, app config, user, template, IAP and log
// upload endpoints), which can't be had. A small HTTP server on this machine (JDK
// com.sun.net.httpserver) that the HTTP core reaches through ServerSetting's base URL. It computes
// each answer from the request and the data it holds: the analytics upload unpacks and stores the
// events it is sent; device registration decrypts the device's identifiers (with the app's
// PrefCipher key, as the real back end shares it), finds the device by its uuid or assigns a new
// duid, stores it and answers encrypted; deactivate forgets it, report keeps the report; the
// template catalog answers from a small set of template groups and templates it holds, filtered
// by the asked model, language and country and paged as asked, each template's package a zip of
// its .xyt (locked ones marked pro; a plugin's holds its attributes, whose names the catalog gives
// in the template's extend); the account system makes one
// account per third-party account, hands out session tokens, answers the profile of a valid
// session, refreshes and ends sessions; the route server places the asking country in its zone and
// gives each zone's domains on this server's address; the support service computes the app config
// (A/B tags, powers, efficacy switches and settings) from the asker's country, user type, media source and
// new-user state by its rules, and answers app content newer than the asked version, the newest
// app version, banners and brand pages from the data it holds, filtered as asked; the report
// service keeps the reports it is sent (source, exposure, crash), answers a VCM id with the deep
// link configured for it, and answers a source report with the ad click of the same advertising
// id, if it holds one; the audio template API lists its audio classes and each class's audio, paged,
// and serves each audio file, a short tone made from the audio's data. The object store keeps what
// is uploaded to oss/upload/<name> and gives it back; as the sticker proxy it answers the Giphy
// sticker API (trending, search) that ProxyApi forwards, from a small sticker catalog paged by
// offset, each pointing at a 1x1 GIF it serves; the font group's fonts are the host's system fonts
// of the names it lists (a copy of one it has for a name it has not); the user asset service registers
// template uploads (pre-upload gives a tuid, upload-finish its download url); the demo projects that its tutorial
// items and intro pages name download as the app shares a project. Started by the tests (and the start command) on a
// free local port.
package com.dordeno.host;

import android.content.Context;

import com.dordeno.mobile.platform.httpcore.ServerSetting;
import com.elnerex.mobile.component.sharedpref.crypto.PrefCipher;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public final class LocalBackend {
    private final HttpServer server;
    /** Analytics events received by api/rest/log/upload, as the JSON strings sent. */
    private final List<String> uploadedEvents = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requestIds = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** Files uploaded to the object store (oss/upload/...), by object name. */
    private final Map<String, byte[]> storedObjects = new LinkedHashMap<>();

    /** Registered devices by uuid. */
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final List<JSONObject> deviceReports = Collections.synchronizedList(new ArrayList<JSONObject>());
    private long nextDuid = 100001;
    private Context context;
    /** Accounts by "accountType:accountId": uid and country. */
    private final Map<String, long[]> accounts = new LinkedHashMap<>();
    private final Map<Long, String> accountIds = new LinkedHashMap<>();
    private final Map<Long, String> accountCountries = new LinkedHashMap<>();
    /** Live session tokens to their uid. */
    private final Map<String, Long> sessions = new LinkedHashMap<>();
    private long nextUid = 5000001;
    /** Template uploads (user asset service) by tuid: the pre-upload's content, then its download url. */
    private final Map<Long, JSONObject> templateUploads = new LinkedHashMap<>();

    static final class Device {
        final long duid;
        final long registeredAt;
        JSONObject identifiers;

        Device(long duid, long registeredAt, JSONObject identifiers) {
            this.duid = duid;
            this.registeredAt = registeredAt;
            this.identifiers = identifiers;
        }
    }

    private LocalBackend(HttpServer server, Context context) {
        this.server = server;
        this.context = context;
    }

    /** Starts without the app's cipher: the device endpoints then answer that they can't decrypt. */
    public static LocalBackend start() throws IOException {
        return start(null);
    }

    /** Starts on a free port of the loopback address and points ServerSetting at it. */
    public static LocalBackend start(Context context) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocalBackend backend = new LocalBackend(server, context);
        server.createContext("/", backend::handle);
        server.start();
        ServerSetting.setBaseUrl(backend.baseUrl());
        return backend;
    }

    /**
     * Gives a back end started before the app (and so without its cipher) the app's context, which
     * the device endpoints decrypt with.
     */
    public void attach(Context context) {
        this.context = context;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        ServerSetting.setBaseUrl(null);
    }

    public List<String> getUploadedEvents() {
        synchronized (uploadedEvents) {
            return new ArrayList<>(uploadedEvents);
        }
    }

    /** The duid stored for a device uuid, or -1. */
    public synchronized long getDuid(String uuid) {
        Device device = devices.get(uuid);
        return device == null ? -1 : device.duid;
    }

    public synchronized int getDeviceCount() {
        return devices.size();
    }

    public List<JSONObject> getDeviceReports() {
        synchronized (deviceReports) {
            return new ArrayList<>(deviceReports);
        }
    }

    /** Reports received by the report service, as "path: content". */
    public List<String> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    public List<String> getRequestIds() {
        synchronized (requestIds) {
            return new ArrayList<>(requestIds);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        JSONObject answer;
        int status = 200;
        try {
            if (path.startsWith("oss/upload/")) {
                objectStore(exchange, path.substring("oss/upload/".length()));
                return;
            }
            if (path.startsWith("v1/stickers/") || path.startsWith("giphy/media/")) {
                giphy(exchange, path);
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(TEMPLATE_PATH)) {
                sendTemplate(exchange, path.substring(TEMPLATE_PATH.length()));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(FONT_PATH)) {
                sendFont(exchange, path.substring(FONT_PATH.length()));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(PROJECT_TEMPLATE_PATH)) {
                sendProjectTemplate(exchange, path.substring(PROJECT_TEMPLATE_PATH.length()));
                return;
            }
            for (String[] d : DEMO_PROJECTS) {
                if ("GET".equals(exchange.getRequestMethod()) && path.equals(d[0])) {
                    sendBytes(exchange, 200, "application/zip", projectZip(d[1], "vvc_" + d[1], Integer.parseInt(d[2]), 0, 0));
                    return;
                }
            }
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(AUDIO_PATH)) {
                sendAudio(exchange, path.substring(AUDIO_PATH.length()));
                return;
            }
            if ("GET".equals(exchange.getRequestMethod())) {
                JSONObject content = new JSONObject(query(exchange.getRequestURI().getRawQuery(), "content"));
                if (path.equals("api/rest/tc/getTemplateGroupListV2")) {
                    answer = templateGroups(content);
                } else if (path.equals("api/rest/tc/getSpecificTemplateGroupV2")) {
                    answer = templatesOfGroups(content);
                } else if (path.equals("api/rest/tc/getAudioClassList")) {
                    answer = audioClasses(content);
                } else if (path.equals("api/rest/tc/getAudioInfoClassList")) {
                    answer = audiosOfClass(content);
                } else {
                    status = 404;
                    answer = fail(404, "no such api: " + path);
                }
                send(exchange, status, answer);
                return;
            }
            JSONObject body = new JSONObject(readAll(exchange.getRequestBody()));
            if (path.equals("api/rest/log/upload")) {
                answer = logUpload(body);
            } else if (path.equals("api/rest/dc/v3/r")) {
                answer = registerDevice(body, false);
            } else if (path.equals("api/rest/dc/v3/deviceInfoUpdate")) {
                answer = registerDevice(body, true);
            } else if (path.equals("api/rest/dc/v2/deactivateDeivce")) {
                answer = deactivateDevice(body);
            } else if (path.startsWith("api/rest/uc/")) {
                answer = userCenter(path.substring("api/rest/uc/".length()), body);
            } else if (path.equals("api/rest/dc/v3/report")) {
                answer = reportDevice(body);
            } else if (path.equals("api/rest/router/domain/get")) {
                answer = route(body);
            } else if (path.startsWith("api/rest/report/") || path.equals("api/rest/drc/sourceReport")) {
                answer = report(path, body);
            } else if (path.startsWith("api/rest/support/")) {
                answer = support(path.substring("api/rest/support/".length()), body);
            } else if (path.equals("api/rest/sc/vcc/getProjectTemplateById")) {
                answer = projectTemplateById(body);
            } else if (path.startsWith("api/rest/ua/template/")) {
                answer = templateUpload(path.substring("api/rest/ua/template/".length()), body);
            } else {
                status = 404;
                answer = fail(404, "no such api: " + path);
            }
        } catch (Exception e) {
            status = 400;
            answer = fail(400, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
        send(exchange, status, answer);
    }

    /** The object store: a PUT keeps the file under its name and answers its address, a GET gives it back. */
    private void objectStore(HttpExchange exchange, String name) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod()) || "POST".equals(exchange.getRequestMethod())) {
            byte[] data = readBytes(exchange.getRequestBody());
            synchronized (storedObjects) {
                storedObjects.put(name, data);
            }
            sendBytes(exchange, 200, "text/plain; charset=utf-8",
                    (baseUrl() + "oss/upload/" + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data;
        synchronized (storedObjects) {
            data = storedObjects.get(name);
        }
        if (data == null) {
            send(exchange, 404, fail(404, "no such object: " + name));
        } else {
            sendBytes(exchange, 200, "application/octet-stream", data);
        }
    }

    /**
     * The Giphy sticker API as the proxy forwards it (same path and query): trending lists the
     * catalog, search the stickers whose title holds every word of q, both from offset, limit (25)
     * at a time, each sticker's original and preview pointing at a small GIF this server draws in
     * the sticker's colour.
     */
    private void giphy(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("giphy/media/")) {
            String file = path.substring("giphy/media/".length());
            int index = STICKER_TOPICS.length * 3;
            try {
                index = Integer.parseInt(file.replaceAll("(_preview)?\\.gif$", ""));
            } catch (NumberFormatException ignored) {
            }
            if (index < 0 || index >= STICKER_TOPICS.length * 3) {
                send(exchange, 404, fail(404, "no such sticker: " + file));
                return;
            }
            sendBytes(exchange, 200, "image/gif", onePixelGif(STICKER_COLORS[index % STICKER_COLORS.length]));
            return;
        }
        try {
            String raw = exchange.getRequestURI().getRawQuery();
            int offset = Integer.parseInt(optQuery(raw, "offset", "0"));
            int limit = Integer.parseInt(optQuery(raw, "limit", "25"));
            String q = path.equals("v1/stickers/search") ? optQuery(raw, "q", "").trim().toLowerCase() : null;
            if (!path.equals("v1/stickers/trending") && q == null) {
                send(exchange, 404, fail(404, "no such api: " + path));
                return;
            }
            List<Integer> found = new ArrayList<>();
            for (int i = 0; i < STICKER_TOPICS.length * 3; i++) {
                String title = stickerTitle(i);
                boolean match = true;
                if (q != null) {
                    for (String word : q.split("\\s+")) {
                        match &= title.contains(word);
                    }
                }
                if (match) {
                    found.add(i);
                }
            }
            JSONArray data = new JSONArray();
            for (int i = Math.max(0, offset); i < found.size() && data.length() < limit; i++) {
                int id = found.get(i);
                String media = baseUrl() + "giphy/media/" + id;
                data.put(new JSONObject().put("type", "sticker").put("id", "sticker" + id).put("title", stickerTitle(id))
                        .put("images", new JSONObject()
                                .put("original", new JSONObject().put("url", media + ".gif").put("width", "1").put("height", "1"))
                                .put("preview_gif", new JSONObject().put("url", media + "_preview.gif").put("width", "1").put("height", "1"))));
            }
            JSONObject answer = new JSONObject().put("data", data)
                    .put("pagination", new JSONObject().put("total_count", found.size()).put("count", data.length()).put("offset", offset))
                    .put("meta", new JSONObject().put("status", 200).put("msg", "OK"));
            send(exchange, 200, answer);
        } catch (Exception e) {
            send(exchange, 400, fail(400, e.getClass().getSimpleName() + ": " + e.getMessage()));
        }
    }

    private static final String[] STICKER_TOPICS = {"cat", "dog", "heart", "star", "smile", "fire", "party", "wow", "hello", "love"};
    private static final int[] STICKER_COLORS = {0xE53935, 0x43A047, 0x1E88E5, 0xFDD835, 0x8E24AA, 0xFB8C00};

    private static String stickerTitle(int index) {
        return STICKER_TOPICS[index / 3] + " sticker " + (index % 3 + 1);
    }

    /** A 1x1 GIF of one colour. */
    private static byte[] onePixelGif(int rgb) {
        return new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
                (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb, 0, 0, 0,
                0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};
    }

    private static String optQuery(String rawQuery, String name, String fallback) throws Exception {
        try {
            return query(rawQuery, name);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, JSONObject answer) throws IOException {
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** content: {dataGzip: gzip of a JSON array of events (bytes as ISO-8859-1), requestId, requestAmount}. */
    private JSONObject logUpload(JSONObject body) throws Exception {
        JSONObject content = body.getJSONObject("content");
        byte[] gz = content.getString("dataGzip").getBytes(StandardCharsets.ISO_8859_1);
        JSONArray events = new JSONArray(readAll(new GZIPInputStream(new ByteArrayInputStream(gz))));
        int amount = content.getInt("requestAmount");
        if (amount != events.length()) {
            return fail(400, "requestAmount " + amount + " != " + events.length() + " events");
        }
        for (int i = 0; i < events.length(); i++) {
            uploadedEvents.add(events.getString(i));
        }
        requestIds.add(content.optString("requestId"));
        JSONObject ok = new JSONObject();
        ok.put("success", true);
        ok.put("code", 200);
        ok.put("message", "stored " + events.length());
        return ok;
    }

    /**
     * content.a: the DeviceRequest as JSON, encrypted. A known uuid keeps its duid (matchType 1), an
     * unknown one gets the next duid (matchType 0); an update of an unknown device fails.
     */
    private synchronized JSONObject registerDevice(JSONObject body, boolean update) throws Exception {
        if (context == null) {
            return fail(500, "no device key");
        }
        PrefCipher cipher = PrefCipher.getInstance(context);
        JSONObject request = new JSONObject(cipher.decrypt(body.getJSONObject("content").getString("a")));
        String uuid = request.optString("uuid", "");
        if (uuid.isEmpty()) {
            return fail(400, "uuid missing");
        }
        Device device = devices.get(uuid);
        int matchType = 1;
        if (device == null) {
            if (update) {
                return fail(404, "device not registered");
            }
            device = new Device(nextDuid++, System.currentTimeMillis(), request);
            devices.put(uuid, device);
            matchType = 0;
        } else {
            // identifiers the device sends now replace the stored ones
            java.util.Iterator<String> keys = request.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                device.identifiers.put(key, request.get(key));
            }
        }
        JSONObject data = new JSONObject();
        data.put("duid", device.duid);
        data.put("duidDigest", digest(uuid + "#" + device.duid));
        data.put("matchType", matchType);
        data.put("registerDuration", System.currentTimeMillis() - device.registeredAt);
        JSONObject answer = ok();
        answer.put("data", cipher.encrypt(data.toString()));
        return answer;
    }

    private synchronized JSONObject deactivateDevice(JSONObject body) throws Exception {
        if (context == null) {
            return fail(500, "no device key");
        }
        JSONObject request = new JSONObject(PrefCipher.getInstance(context).decrypt(body.getJSONObject("content").getString("a")));
        return devices.remove(request.optString("uuid", "")) != null ? ok() : fail(404, "device not registered");
    }

    /** content.a: the device report (device info, media directory names), encrypted. */
    private JSONObject reportDevice(JSONObject body) throws Exception {
        if (context == null) {
            return fail(500, "no device key");
        }
        deviceReports.add(new JSONObject(PrefCipher.getInstance(context).decrypt(body.getJSONObject("content").getString("a"))));
        return ok();
    }

    /**
     * login: content {accountType, accountId, accessToken, countryCode}; getUserInfo, refreshToken,
     * logout: user {userId, accessToken} must be a live session (else code 10101004).
     */
    private synchronized JSONObject userCenter(String api, JSONObject body) throws Exception {
        JSONObject content = body.optJSONObject("content");
        if (api.equals("login")) {
            if (content.optString("accessToken", "").isEmpty()) {
                return fail(10101001, "third-party token missing");
            }
            String key = content.getInt("accountType") + ":" + content.getString("accountId");
            long[] account = accounts.get(key);
            if (account == null) {
                account = new long[]{nextUid++};
                accounts.put(key, account);
                accountIds.put(account[0], content.getString("accountId"));
                accountCountries.put(account[0], content.optString("countryCode"));
            }
            return session(account[0]);
        }
        JSONObject user = body.optJSONObject("user");
        Long uid = user == null ? null : sessions.get(user.optString("accessToken"));
        if (uid == null || uid != user.optLong("userId")) {
            return fail(10101004, "session not valid");
        }
        if (api.equals("getUserInfo")) {
            JSONObject data = new JSONObject();
            data.put("accountId", accountIds.get(uid));
            data.put("countryCode", accountCountries.get(uid));
            data.put("nickname", "user" + uid);
            data.putOpt("productId", content == null ? null : content.optString("productId", null));
            JSONObject answer = ok();
            answer.put("data", data);
            return answer;
        } else if (api.equals("refreshToken")) {
            // the session goes on under its token (the client keeps the token it has)
            JSONObject answer = ok();
            answer.put("data", new JSONObject().put("uid", uid).put("token", user.optString("accessToken")));
            return answer;
        } else if (api.equals("logout")) {
            sessions.remove(user.optString("accessToken"));
            return ok();
        }
        return fail(404, "no such api: uc/" + api);
    }

    private JSONObject session(long uid) throws Exception {
        String token = java.util.UUID.randomUUID().toString();
        sessions.put(token, uid);
        JSONObject data = new JSONObject();
        data.put("uid", uid);
        data.put("token", token);
        JSONObject answer = ok();
        answer.put("data", data);
        return answer;
    }

    /** Template groups: code, model, title, languages ("*" all), countries ("*" all), order. */
    private static final String[][] GROUPS = {
            {"20160224184733", "vivacut_template_theme", "Travel", "*", "*", "3"},
            {"20160224184734", "vivacut_template_theme", "Birthday", "en,es", "*", "1"},
            {"20160224184735", "vivacut_template_theme", "New Year", "zh", "CN,TW", "2"},
            {"20190919111111", "vivacut-sticker", "Emoji", "*", "*", "1"},
            {"20190919111112", "vivacut_transition", "Basic", "*", "*", "1"},
            {"20190919111113", "vivacut-filter", "Basic", "*", "*", "1"},
            {"20200301111111", "VMix_Text", "Basic", "*", "*", "1"},
            {"20200301111112", "VMix_Text Animation", "In", "*", "*", "1"},
            {"20200301111113", "vivacut_Font", "Latin", "*", "*", "1"},
            {"20190919111114", "vivacut_fx", "Glitch", "*", "*", "1"},
            {"20190919111115", "vivacut_plugin", "Basic", "*", "*", "1"},
    };
    /** Templates: code, group, title, version. */
    private static final String[][] TEMPLATES = {
            {"0x0100000000000101", "20160224184733", "Road trip", "1"},
            {"0x0100000000000102", "20160224184733", "Beach", "2"},
            {"0x0100000000000103", "20160224184733", "Mountains", "1"},
            {"0x0100000000000201", "20160224184734", "Cake", "1"},
            {"0x0100000000000301", "20160224184735", "Lanterns", "1"},
            {"0x0500000000000101", "20190919111111", "Smile", "1"},
            {"0x0300000000000101", "20190919111112", "Fade", "1"},
            {"0x0300000000000102", "20190919111112", "Slide", "1"},
            {"0x040000001000001F", "20190919111113", "Warm", "1"},
            {"0x0400000010000020", "20190919111113", "Cool", "1"},
            {"0x0900000000000101", "20200301111111", "Round", "1"},
            {"0x0500000000000201", "20200301111112", "Fade in", "1"},
            // a font's title names its file, served from the fonts the host machine has
            {"0x0800000000000101", "20200301111113", "Arvo-Regular.ttf", "1"},
            {"0x0800000000000102", "20200301111113", "Roboto-Regular.ttf", "1"},
            {"0x0600000000000101", "20190919111114", "Shake", "1"},
            {"0x0600000000000102", "20190919111114", "Split", "1"},
            {"0x0400000030000101", "20190919111115", "Blur", "1"},
    };
    /** A plugin template's attributes: template, id, key, English name, min, max, default, control type (4 a slider, 5 a colour: an opaque ARGB int). */
    private static final String[][] PLUGIN_ATTRIBUTES = {
            {"0x0400000030000101", "1", "radius", "Radius", "0", "100", "30", "4"},
            {"0x0400000030000101", "2", "angle", "Angle", "0", "360", "0", "4"},
            {"0x0400000030000101", "3", "color", "Color", "-16777216", "-1", "-1", "5"},
    };
    /** Templates only pro users may use (the catalog's lock code 16004). */
    private static final List<String> PRO_TEMPLATES = java.util.Arrays.asList("0x0300000000000102");
    private static final String TEMPLATE_PATH = "api/rest/tc/template/";
    private static final String FONT_PATH = "api/rest/tc/font/";

    private static boolean listed(String list, String value) {
        if ("*".equals(list)) return true;
        for (String v : list.split(",")) {
            if (v.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /** content: model, lang (e.g. "en_US": its language part is matched), countryCode. */
    private static JSONObject templateGroups(JSONObject content) throws Exception {
        String model = content.getString("model");
        String lang = content.optString("lang", "").split("[_-]")[0];
        String country = content.optString("countryCode", "");
        List<String[]> found = new ArrayList<>();
        for (String[] g : GROUPS) {
            if (g[1].equals(model) && listed(g[3], lang) && listed(g[4], country)) found.add(g);
        }
        found.sort((a, b) -> Integer.parseInt(a[5]) - Integer.parseInt(b[5]));
        JSONArray data = new JSONArray();
        for (String[] g : found) {
            int size = 0;
            for (String[] t : TEMPLATES) if (t[1].equals(g[0])) size++;
            JSONObject o = new JSONObject();
            o.put("groupCode", g[0]);
            o.put("model", g[1]);
            o.put("title", g[2]);
            o.put("lang", content.optString("lang"));
            o.put("orderNo", Integer.parseInt(g[5]));
            o.put("size", size);
            data.put(o);
        }
        JSONObject answer = ok();
        answer.put("data", data);
        return answer;
    }

    /** content: groupCodes (comma-separated), pageNum (from 1), pageSize. */
    private JSONObject templatesOfGroups(JSONObject content) throws Exception {
        List<String> codes = java.util.Arrays.asList(content.getString("groupCodes").split(","));
        int pageNum = Math.max(1, content.optInt("pageNum", 1));
        int pageSize = Math.max(1, content.optInt("pageSize", 20));
        List<String[]> found = new ArrayList<>();
        for (String[] t : TEMPLATES) if (codes.contains(t[1])) found.add(t);
        JSONArray data = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            String[] t = found.get(i);
            String model = "";
            for (String[] g : GROUPS) if (g[0].equals(t[1])) model = g[1];
            JSONObject o = new JSONObject();
            o.put("templateCode", t[0]);
            o.put("groupCode", t[1]);
            o.put("model", model);
            o.put("title", t[2]);
            o.put("version", Integer.parseInt(t[3]));
            o.put("orderNo", i + 1);
            o.put("downUrl", baseUrl() + (t[2].endsWith(".ttf") ? FONT_PATH + t[2] : TEMPLATE_PATH + t[0] + ".zip"));
            if (PRO_TEMPLATES.contains(t[0])) o.put("eventFromTemplateInfo", "{\"code\":16004}");
            String extend = attributeNames(t[0]);
            if (extend != null) o.put("templateExtend", extend);
            data.put(o);
        }
        JSONObject answer = ok();
        answer.put("data", data);
        answer.put("totalCount", found.size());
        return answer;
    }

    /** A plugin template's attribute names as the catalog gives them (its extend: per language key and name), or null. */
    private static String attributeNames(String code) throws Exception {
        JSONArray names = new JSONArray();
        for (String[] a : PLUGIN_ATTRIBUTES) {
            if (a[0].equals(code)) names.put(new JSONObject().put("key", a[2]).put("name", a[3]).put("type", Integer.parseInt(a[7])));
        }
        if (names.length() == 0) return null;
        return new JSONObject().put("aeLocalize", new JSONObject().put("en", names).put("zh-Hans", names)).toString();
    }

    /**
     * name: "code.zip"; the template's package: one file "code.xyt" holding its title, then a plugin's
     * attributes one a line (id, key, min, max, default, control type; the engine stand-in's reading of
     * them). The engine knows a template by its file name.
     */
    private static void sendTemplate(HttpExchange exchange, String name) throws IOException {
        for (String[] t : TEMPLATES) {
            if (name.equals(t[0] + ".zip")) {
                StringBuilder xyt = new StringBuilder(t[2]);
                for (String[] a : PLUGIN_ATTRIBUTES) {
                    if (a[0].equals(t[0])) xyt.append('\n').append(String.join(" ", a[1], a[2], a[4], a[5], a[6], a[7]));
                }
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                    zip.putNextEntry(new java.util.zip.ZipEntry(t[0] + ".xyt"));
                    zip.write(xyt.toString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                sendBytes(exchange, 200, "application/zip", out.toByteArray());
                return;
            }
        }
        send(exchange, 404, fail(404, "no such template: " + name));
    }

    /**
     * name: a font file; the host's system font of that name (the Android fonts on the class path,
     * fonts/), or, when the host has none of that name, a copy of its DroidSans.ttf under the name.
     */
    private static void sendFont(HttpExchange exchange, String name) throws IOException {
        ClassLoader loader = LocalBackend.class.getClassLoader();
        InputStream font = loader.getResourceAsStream("fonts/" + name);
        if (font == null) {
            font = loader.getResourceAsStream("fonts/DroidSans.ttf");
        }
        if (font == null) {
            send(exchange, 404, fail(404, "no font on this machine: " + name));
            return;
        }
        try (InputStream in = font) {
            sendBytes(exchange, 200, "font/ttf", in.readAllBytes());
        }
    }

    /** Audio classes of the audio template API: class code, audio type model (1 music, 2 sound effects), name, order. */
    private static final String[][] AUDIO_CLASSES = {
            {"20200102", "1", "Calm", "2"},
            {"20200101", "1", "Pop", "1"},
            {"20200201", "2", "Nature", "1"},
            {"20200202", "2", "Cartoon", "2"},
    };
    /** Audio: code, class, name, author, tone frequency (Hz), length (ms). Each file is that tone, made when asked. */
    private static final String[][] AUDIOS = {
            {"a1001", "20200101", "Sunny walk", "Studio A", "440", "3000"},
            {"a1002", "20200101", "City lights", "Studio B", "523", "4000"},
            {"a1003", "20200102", "Still water", "Studio A", "330", "3000"},
            {"s2001", "20200201", "Birds", "Field", "880", "1500"},
            {"s2002", "20200201", "Rain", "Field", "220", "2000"},
            {"s2003", "20200202", "Boing", "Toon", "660", "1000"},
    };
    private static final String AUDIO_PATH = "api/rest/tc/audio/";
    private static final int TONE_RATE = 8000;

    /** content: audioTypeModel; the classes of that type, in their order. */
    private static JSONObject audioClasses(JSONObject content) throws Exception {
        String type = String.valueOf(content.getInt("audioTypeModel"));
        List<String[]> found = new ArrayList<>();
        for (String[] c : AUDIO_CLASSES) if (c[1].equals(type)) found.add(c);
        found.sort((a, b) -> Integer.parseInt(a[3]) - Integer.parseInt(b[3]));
        JSONArray data = new JSONArray();
        for (String[] c : found) {
            data.put(new JSONObject().put("audioClassCode", c[0]).put("name", c[2]).put("orderNo", Integer.parseInt(c[3])));
        }
        JSONObject answer = ok();
        answer.put("data", data);
        return answer;
    }

    /** content: audioClassCode, audioTypeModel, pageNum (from 1), pageSize; each audio's url is its tone file here. */
    private JSONObject audiosOfClass(JSONObject content) throws Exception {
        String code = content.getString("audioClassCode");
        String type = String.valueOf(content.getInt("audioTypeModel"));
        int pageNum = Math.max(1, content.optInt("pageNum", 1));
        int pageSize = Math.max(1, content.optInt("pageSize", 20));
        boolean known = false;
        for (String[] c : AUDIO_CLASSES) known |= c[0].equals(code) && c[1].equals(type);
        if (!known) {
            return fail(404, "no audio class " + code + " of type " + type);
        }
        List<String[]> found = new ArrayList<>();
        for (String[] a : AUDIOS) if (a[1].equals(code)) found.add(a);
        JSONArray list = new JSONArray();
        for (int i = (pageNum - 1) * pageSize; i < Math.min(found.size(), pageNum * pageSize); i++) {
            String[] a = found.get(i);
            list.put(new JSONObject().put("audioCode", a[0]).put("name", a[2]).put("author", a[3])
                    .put("audioUrl", baseUrl() + AUDIO_PATH + a[0] + ".wav").put("coverUrl", "")
                    .put("duration", Integer.parseInt(a[5])).put("extend", ""));
        }
        JSONObject answer = ok();
        answer.put("data", new JSONObject().put("totalCount", found.size()).put("list", list));
        return answer;
    }

    /** name: "code.wav"; a 16-bit mono PCM WAV of the audio's tone and length. */
    private static void sendAudio(HttpExchange exchange, String name) throws IOException {
        String[] audio = null;
        for (String[] a : AUDIOS) if (name.equals(a[0] + ".wav")) audio = a;
        if (audio == null) {
            send(exchange, 404, fail(404, "no such audio: " + name));
            return;
        }
        int samples = TONE_RATE * Integer.parseInt(audio[5]) / 1000;
        double frequency = Double.parseDouble(audio[4]);
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(TONE_RATE).putInt(TONE_RATE * 2).putShort((short) 2).putShort((short) 16);
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (Math.sin(2 * Math.PI * frequency * i / TONE_RATE) * 12000));
        }
        byte[] out = wav.array();
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Project templates: id, title, author, isPro, appMinVersion (an app key; above the app's: needs an upgrade), extend. */
    private static final String[][] PROJECT_TEMPLATES = {
            {"1001", "Travel vlog", "Ann", "0", "0", "{\"videoParams\":{\"duration\":15000,\"minScenes\":3,\"maxScenes\":8}}"},
            {"1002", "Birthday party", "Ben", "1", "0", ""},
            {"1003", "Next version intro", "Cai", "0", "99999999", ""},
    };

    private static final String PROJECT_TEMPLATE_PATH = "api/rest/sc/vcc/project/";

    /** content: id. The template with that id (its use event: the edit-mode todo 290008 on its .vvc), or a failure. */
    private JSONObject projectTemplateById(JSONObject body) throws Exception {
        JSONObject content = body.optJSONObject("content");
        String id = String.valueOf(content == null ? -1 : content.optInt("id", -1));
        for (String[] t : PROJECT_TEMPLATES) {
            if (!t[0].equals(id)) continue;
            JSONObject o = new JSONObject();
            o.put("id", Integer.parseInt(t[0]));
            o.put("projectId", "prj_" + t[0]);
            o.put("vvcCreateId", "vvc_" + t[0]);
            o.put("title", t[1]);
            o.put("description", t[1] + " template");
            o.put("author", t[2]);
            o.put("authorUrl", "");
            o.put("feedUrl", "");
            o.put("isPro", Integer.parseInt(t[3]));
            o.put("appMinVersion", Integer.parseInt(t[4]));
            JSONObject use = new JSONObject().put("vvcUrl", baseUrl() + PROJECT_TEMPLATE_PATH + t[0] + ".vvc").put("editMode", "61");
            o.put("event", new JSONObject().put("templateEvent", new JSONObject().put("eventCode", 290008)
                    .put("eventParams", use.toString()).toString()).toString());
            o.put("extend", t[5]);
            JSONObject answer = ok();
            answer.put("data", o);
            return answer;
        }
        return fail(404, "no project template " + id);
    }

    /**
     * name: "id.vvc"; the template's project as the app shares one (projectZip), one still clip a
     * scene (the template's minScenes, at least one).
     */
    private static void sendProjectTemplate(HttpExchange exchange, String name) throws Exception {
        for (String[] t : PROJECT_TEMPLATES) {
            if (!name.equals(t[0] + ".vvc")) continue;
            JSONObject video = t[5].isEmpty() ? new JSONObject() : new JSONObject(t[5]).getJSONObject("videoParams");
            sendBytes(exchange, 200, "application/zip", projectZip("prj_" + t[0], "vvc_" + t[0],
                    Math.max(1, video.optInt("minScenes")), video.optInt("duration"), video.optInt("maxScenes")));
            return;
        }
        send(exchange, 404, fail(404, "no such project template: " + name));
    }

    /** Demo projects that tutorial items and intro pages name: path, project id, clips. */
    private static final String[][] DEMO_PROJECTS = {
            {"demo/trim.vvc", "demo_trim", "1"}, {"demo/music.vvc", "demo_music", "2"},
            {"demo/keyframe.vvc", "demo_keyframe", "1"}, {"vvc/keyframes.vvc", "intro_keyframes", "2"},
    };

    /**
     * A project as the app shares one: a zip of config.json (share info, version 2), the project
     * file (the engine stand-in's format) with one still clip a scene, and each scene's picture.
     */
    private static byte[] projectZip(String prjId, String createId, int scenes, int duration, int maxScenes) throws Exception {
        java.io.File dir = java.nio.file.Files.createTempDirectory(prjId).toFile();
        jallarix.engine.storyboard.QStoryboard storyboard = new jallarix.engine.storyboard.QStoryboard();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (int i = 0; i < scenes; i++) {
                java.io.File picture = new java.io.File(dir, "scene" + i + ".gif");
                java.nio.file.Files.write(picture.toPath(), onePixelGif(STICKER_COLORS[i % STICKER_COLORS.length]));
                jallarix.engine.clip.QClip clip = new jallarix.engine.clip.QClip();
                clip.init(null, new jallarix.engine.clip.QMediaSource(0, false, picture.getPath()));
                storyboard.insertClip(clip, i);
                zipEntry(zip, picture.getName(), java.nio.file.Files.readAllBytes(picture.toPath()));
            }
            java.io.File prj = new java.io.File(dir, prjId + ".prj");
            jallarix.engine.storyboard.QProjectData.save(storyboard, prj.getPath());
            zipEntry(zip, prj.getName(), java.nio.file.Files.readAllBytes(prj.toPath()));
            zipEntry(zip, "config.json", new JSONObject().put("version", 2).put("mVvcCreateId", createId)
                    .put("mDuration", duration).put("mMaxScenes", maxScenes)
                    .put("editorSpecs", new JSONObject()).toString().getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    private static void zipEntry(java.util.zip.ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new java.util.zip.ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** Countries to zones, as the route server places them; other countries are in the American zone. */
    private static final String[][] COUNTRY_ZONES = {
            {"CN,HK,MO,TW", "zone_big_china"},
            {"JP,KR,IN,ID,TH,VN,MY,SG,PH", "zone_east_asia"},
            {"SA,AE,EG,TR,IR,IQ,KW,QA,OM,JO,IL", "zone_middle_east"},
    };
    private static final String[] ZONES = {"zone_big_china", "zone_east_asia", "zone_middle_east", "zone_american"};
    /** The country of a client whose address has no country (this loopback server's own). */
    private static final String HOME_COUNTRY = "US";

    /** content: country (optional), version. The country is the asked one, else the request's, else HOME_COUNTRY. */
    private JSONObject route(JSONObject body) throws Exception {
        JSONObject content = body.optJSONObject("content");
        String country = content == null ? "" : content.optString("country", "");
        if (country.isEmpty()) country = body.optString("countryCode", "");
        if (country.isEmpty()) country = HOME_COUNTRY;
        country = country.toUpperCase(java.util.Locale.US);
        String zone = "zone_american";
        for (String[] cz : COUNTRY_ZONES) if (listed(cz[0], country)) zone = cz[1];
        JSONArray zones = new JSONArray();
        for (String zoneName : ZONES) {
            JSONArray domains = new JSONArray();
            for (String name : new String[]{"medi", "ub", "web"}) {
                domains.put(new JSONObject().put("domain", name).put("url", baseUrl()));
            }
            zones.put(new JSONObject().put("zone", zoneName).put("domainList", domains));
        }
        JSONObject answer = ok();
        answer.put("data", new JSONObject().put("country", country).put("zone", zone).put("zones", zones));
        return answer;
    }

    /** A/B experiments: tag, countries, user types ("*" all), new users only. */
    private static final String[][] EXPERIMENTS = {
            {"home_template_first", "*", "*", "false"},
            {"guide_video_v2", "*", "*", "true"},
            {"paid_media_onboarding", "*", "3", "false"},
            {"cn_pay_page_b", "CN,HK,TW", "*", "false"},
    };
    /** Powers: name, countries. */
    private static final String[][] POWERS = {
            {"template_upload", "*"},
            {"cloud_backup", "US,GB,DE,FR,JP"},
    };
    /** Efficacy switches: name, countries where on. */
    private static final String[][] EFFICACY = {
            {"hd_export_hint", "*"},
            {"music_extract", "US,GB,DE,FR,JP,KR"},
    };
    /** App config settings (the keys the app's config reader reads): name, countries where set, value. */
    private static final String[][] SETTINGS = {
            {"User_Survey", "*", "1"}, {"Export_Survey", "*", "1"}, {"Customer_service_Enterance", "*", "1"},
            {"Home_Template_Tab_Show", "*", "1"}, {"subscription_item_weekly", "*", "1"},
            {"subscription_page_legally", "*", "0"}, {"subscription_cancel_recall", "JP,KR", "1"},
            {"subscriptions_page_style", "JP,KR", "1"}, {"Subscribe_Page_UI", "JP,KR", "1"},
            {"Pro_Privilege_Group", "JP,KR", "1"},
            {"Music_Add_Pro", "US,GB,DE,FR,JP", "1"}, {"edit_adjust_pro", "US,GB,DE,FR,JP", "1"},
            {"export_720P_pro", "JP,KR", "1"}, {"New_User_Guide_GP", "JP,KR", "1"},
            {"new_edit_pro_display_GP", "*", "0"}, {"new_edit_pro_close_GP", "*", "5"},
            {"app_review_type", "*", "1"}, {"export_rateus", "*", "0"},
            {"font_copyright", "*", "Fonts marked as licensed are for personal use."},
            {"douyin_hashtag", "CN", "#vlog"}, {"insreferal", "JP,KR", "social/instagram"},
            {"follow_us_ig", "JP,KR", "social/instagram"}, {"follow_us_youtube", "JP,KR", "social/youtube"},
    };
    /** App content: type, version, publish time, title, text, extend. */
    private static final Object[][] CONTENTS = {
            {1, 1L, 1600000000000L, "Privacy policy", "We keep your projects on your device.", "{\"alertStyle\":1}"},
            {1, 2L, 1700000000000L, "Privacy policy update", "Analytics events are now uploaded only after consent.", "{\"alertStyle\":2}"},
            {2, 1L, 1650000000000L, "Terms of use", "Use the editor within the law.", ""},
    };
    /** App versions: name, apk size, url, description, enforce, pop, countries. */
    private static final String[][] VERSIONS = {
            {"2.0.0", "52428800", "apk/2.0.0.apk", "Keyframes and masks", "false", "true", "*"},
            {"2.1.0", "54525952", "apk/2.1.0.apk", "Curves and speed ramps", "false", "true", "US,GB,DE"},
    };
    /** Banners: action, type, countries, title, image, event code, event content, order. */
    private static final String[][] BANNERS = {
            {"home", "1", "*", "New templates", "img/banner_templates.png", "270000", "{\"parameter\":\"templates\"}", "2"},
            {"home", "1", "*", "Learn keyframes", "img/banner_keyframes.png", "290001", "{\"parameter\":\"keyframe\"}", "1"},
            {"template", "2", "US,GB", "Holiday pack", "img/banner_holiday.png", "270000", "{\"parameter\":\"holiday\"}", "1"},
    };
    /** Brand categories: model code, id, title, order. */
    private static final String[][] BRAND_CATEGORIES = {
            {"105", "1", "Basics", "1"},
            {"105", "2", "Effects", "2"},
    };
    /** Brand items: category id, name, image, event code, the demo project the item's todo downloads. */
    private static final String[][] BRAND_ITEMS = {
            {"1", "Trim a clip", "img/tut_trim.png", "290001", "demo/trim.vvc"},
            {"1", "Add music", "img/tut_music.png", "290001", "demo/music.vvc"},
            {"2", "Keyframes", "img/tut_keyframe.png", "290001", "demo/keyframe.vvc"},
    };

    private JSONObject support(String api, JSONObject body) throws Exception {
        JSONObject content = body.optJSONObject("content");
        if (content == null) content = new JSONObject();
        String country = content.optString("countryCode", body.optString("countryCode", ""));
        JSONObject answer = ok();
        switch (api) {
            case "appConfig": {
                String userType = String.valueOf(content.optInt("userType"));
                boolean newUser = content.optBoolean("isNewUser");
                List<String> tags = new ArrayList<>();
                for (String[] e : EXPERIMENTS) {
                    if (listed(e[1], country) && listed(e[2], userType) && (newUser || !Boolean.parseBoolean(e[3]))) tags.add(e[0]);
                }
                String media = content.optString("mediaSource", "");
                if (!media.isEmpty() && !"organic".equalsIgnoreCase(media)) tags.add("media_" + media.toLowerCase(java.util.Locale.US));
                JSONArray powers = new JSONArray();
                for (String[] p : POWERS) if (listed(p[1], country)) powers.put(p[0]);
                JSONObject efficacy = new JSONObject();
                for (String[] e : EFFICACY) efficacy.put(e[0], listed(e[1], country));
                for (String[] e : SETTINGS) {
                    if (listed(e[1], country)) {
                        efficacy.put(e[0], e[2].matches("\\d+") ? (Object) Integer.parseInt(e[2])
                                : e[2].startsWith("social/") ? baseUrl() + e[2] : e[2]);
                    }
                }
                answer.put("data", new JSONObject().put("abTagList", String.join(",", tags))
                        .put("userPowerList", powers).put("efficacyList", efficacy));
                return answer;
            }
            case "appContent": {
                int type = content.optInt("type");
                long version = content.optLong("version");
                List<Object[]> found = new ArrayList<>();
                for (Object[] c : CONTENTS) if ((Integer) c[0] == type && (Long) c[1] > version) found.add(c);
                found.sort((a, b) -> Long.compare((Long) b[1], (Long) a[1]));
                JSONArray data = new JSONArray();
                for (Object[] c : found) {
                    data.put(new JSONObject().put("type", c[0]).put("version", c[1]).put("publishTime", c[2])
                            .put("title", c[3]).put("content", gzipBase64((String) c[4])).put("extend", c[5]));
                }
                answer.put("data", data);
                return answer;
            }
            case "appInfo": {
                String[] newest = null;
                for (String[] v : VERSIONS) if (listed(v[6], country)) newest = v;
                if (newest == null) return fail(404, "no version for " + country);
                answer.put("data", new JSONObject().put("appVersion", newest[0]).put("apkSize", Long.parseLong(newest[1]))
                        .put("apkUrl", baseUrl() + newest[2]).put("description", newest[3])
                        .put("isEnforceUpdate", Boolean.parseBoolean(newest[4])).put("isPopDialog", Boolean.parseBoolean(newest[5])));
                return answer;
            }
            case "banner": {
                String action = content.optString("action");
                String type = String.valueOf(content.optInt("type"));
                List<String[]> found = new ArrayList<>();
                for (String[] b : BANNERS) if (b[0].equals(action) && b[1].equals(type) && listed(b[2], country)) found.add(b);
                found.sort((a, b) -> Integer.parseInt(a[7]) - Integer.parseInt(b[7]));
                JSONArray data = new JSONArray();
                for (String[] b : found) {
                    data.put(new JSONObject().put("configTitle", b[3]).put("configUrl", baseUrl() + b[4])
                            .put("eventCode", Integer.parseInt(b[5])).put("eventContent", b[6]).put("orderNo", Integer.parseInt(b[7])));
                }
                answer.put("data", data);
                return answer;
            }
            case "appBrand": {
                String model = content.optString("modelCode");
                JSONArray data = new JSONArray();
                for (String[] c : BRAND_CATEGORIES) {
                    if (!c[0].equals(model)) continue;
                    JSONArray items = new JSONArray();
                    for (String[] i : BRAND_ITEMS) {
                        if (i[0].equals(c[1])) {
                            items.put(new JSONObject().put("name", i[1]).put("detailUrl", baseUrl() + i[2])
                                    .put("eventCode", i[3]).put("eventContent", new JSONObject().put("parameter",
                                            new JSONObject().put("vvcUrl", baseUrl() + i[4]).toString()).toString()));
                        }
                    }
                    data.put(new JSONObject().put("configId", Long.parseLong(c[1])).put("configTitle", c[2])
                            .put("orderNo", Integer.parseInt(c[3])).put("modelCode", model).put("advertiseList", items));
                }
                answer.put("count", data.length());
                answer.put("data", data);
                return answer;
            }
            default:
                return fail(404, "no such api: support/" + api);
        }
    }

    /** VCM ids with the deep link configured for each: id, todo code, todo content, extra. */
    private static final String[][] VCM_LINKS = {
            {"301", "290001", "{\"parameter\":\"keyframe\"}", "{\"from\":\"vcm\"}"},
            {"302", "270000", "{\"parameter\":\"templates\"}", ""},
    };
    /** Ad clicks: advertising id, media source, campaign, todo code, todo content. */
    private static final String[][] AD_CLICKS = {
            {"38400000-8cf0-11bd-b23e-10b96e40000d", "Facebook Ads", "spring_sale", "270000", "{\"parameter\":\"templates\"}"},
    };

    private JSONObject report(String path, JSONObject body) throws Exception {
        JSONObject content = body.optJSONObject("content");
        if (content == null) content = new JSONObject();
        reports.add(path + ": " + content);
        JSONObject answer = ok();
        if (path.equals("api/rest/report/vcm")) {
            String vcmId = content.optString("vcmId");
            for (String[] v : VCM_LINKS) {
                if (v[0].equals(vcmId)) {
                    answer.put("data", new JSONObject().put("todocode", v[1]).put("todocontent", v[2]).put("extra", v[3]));
                    return answer;
                }
            }
            return fail(404, "no deep link for vcm " + vcmId);
        }
        if (path.equals("api/rest/drc/sourceReport")) {
            JSONObject device = content.optJSONObject("deviceInfo");
            String idfa = device == null ? "" : device.optString("idfa");
            for (String[] c : AD_CLICKS) {
                if (c[0].equalsIgnoreCase(idfa)) {
                    JSONObject deepLink = new JSONObject().put("todocode", c[3]).put("todocontent", c[4]);
                    answer.put("data", new JSONObject().put("matchType", "idfa").put("deepLinkConfigVO", deepLink)
                            .put("uaIpResponse", new JSONObject().put("mediaSource", c[1]).put("campaign", c[2])));
                    return answer;
                }
            }
            answer.put("data", new JSONObject().put("matchType", "none"));
        }
        return answer;
    }

    private static String gzipBase64(String text) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (java.util.zip.GZIPOutputStream gz = new java.util.zip.GZIPOutputStream(bos)) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return java.util.Base64.getEncoder().encodeToString(bos.toByteArray());
    }

    private static String query(String rawQuery, String name) throws Exception {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = java.net.URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (key.equals(name)) {
                    return eq < 0 ? "" : java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        throw new IllegalArgumentException("query parameter missing: " + name);
    }

    private static String digest(String text) throws Exception {
        byte[] d = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : d) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** preUpload registers an upload under a new tuid; uploadFinish gives a known tuid its download url. */
    private JSONObject templateUpload(String api, JSONObject body) throws Exception {
        JSONObject content = body.optJSONObject("content");
        if (content == null) content = new JSONObject();
        synchronized (templateUploads) {
            if (api.equals("preUpload")) {
                long tuid = templateUploads.size() + 1;
                templateUploads.put(tuid, content);
                return ok().put("data", new JSONObject().put("tuid", tuid));
            }
            JSONObject upload = templateUploads.get(content.optLong("tuid"));
            if (!api.equals("uploadFinish") || upload == null) {
                return fail(404, "no such upload: " + api + " " + content.optLong("tuid"));
            }
            upload.put("downloadUrl", content.optString("downloadUrl"));
            return ok();
        }
    }

    private static JSONObject ok() throws Exception {
        JSONObject o = new JSONObject();
        o.put("success", true);
        o.put("code", 200);
        o.put("message", "ok");
        return o;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject o = new JSONObject();
        try {
            o.put("success", false);
            o.put("code", code);
            o.put("message", message);
        } catch (Exception ignored) {
        }
        return o;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }
}
