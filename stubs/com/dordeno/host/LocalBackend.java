// Stand-in for the maker's back end (device registration, app config, user, template, IAP and log
// upload endpoints), which can't be had. A small HTTP server on this machine (JDK
// com.sun.net.httpserver) that the HTTP core reaches through ServerSetting's base URL. It computes
// each answer from the request and the data it holds: the analytics upload unpacks and stores the
// events it is sent. Started by the tests (and the start command) on a free local port.
package com.dordeno.host;

import com.dordeno.mobile.platform.httpcore.ServerSetting;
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
import java.util.List;
import java.util.zip.GZIPInputStream;

public final class LocalBackend {
    private final HttpServer server;
    /** Analytics events received by api/rest/log/upload, as the JSON strings sent. */
    private final List<String> uploadedEvents = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requestIds = Collections.synchronizedList(new ArrayList<String>());

    private LocalBackend(HttpServer server) {
        this.server = server;
    }

    /** Starts on a free port of the loopback address and points ServerSetting at it. */
    public static LocalBackend start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        LocalBackend backend = new LocalBackend(server);
        server.createContext("/", backend::handle);
        server.start();
        ServerSetting.setBaseUrl(backend.baseUrl());
        return backend;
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
            JSONObject body = new JSONObject(readAll(exchange.getRequestBody()));
            if (path.equals("api/rest/log/upload")) {
                answer = logUpload(body);
            } else {
                status = 404;
                answer = fail(404, "no such api: " + path);
            }
        } catch (Exception e) {
            status = 400;
            answer = fail(400, e.getClass().getSimpleName() + ": " + e.getMessage());
        }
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
