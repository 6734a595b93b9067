/*
 * Stand-in for the app's own server, which can't be had here: the portal API (form POST of
 * "data", a JSON object naming an action, and "v", its signature, to .../view/portal/api.php),
 * the notification statistics (same form), the ad-priority service (.../ad_manager/api.php), the
 * speed-test download (any path ending in .bin), the feed's article pages (GET /feed/<id>) and
 * the connectivity check (GET /generate_204 or /, which the security check's HTTPS probes also
 * reach). It runs on the loopback inside the test or start process and answers from what it holds:
 * uploaded Wi-Fi records answer the nearby and map queries, statistics are counted, and the key
 * setting, ad priority, speed-test entry and feed come from stubs/server/server-data.json (read
 * relative to the working directory). A request with a bad signature gets an error answer.
 * Point the app at it with the system property of com.master.smartwifi.network.ServerUrl:
 *   StandInServer server = new StandInServer();
 *   System.setProperty(ServerUrl.PROPERTY, server.start(0));
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInServer {
    /** The salt the app adds to "data" before taking the MD5 that it sends as "v". */
    private static final String SIGN_SALT = "_YOUR_SIGN_SALT";

    private final JsonObject settings;
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final Map<String, String> deviceIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();
    private volatile boolean captivePortal;
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer() throws IOException {
        settings = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/server/server-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts on the loopback (port 0: a free one) and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** When on, the connectivity check gets a login page, of no given length, instead of 204. */
    public void setCaptivePortal(boolean on) {
        captivePortal = on;
    }

    /** How often an action was received, or a notification of a kind was shown or tapped. */
    public synchronized int count(String name) {
        Integer count = counts.get(name);
        return count == null ? 0 : count;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.endsWith(".bin")) {
                download(exchange);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = readForm(exchange.getRequestBody());
                JsonObject data = form.get("data") == null ? null : new JsonParser().parse(form.get("data")).getAsJsonObject();
                if (path.endsWith("ad_manager/api.php")) {
                    boolean known = data != null && "native_ads_priority".equals(text(data, "action"));
                    JsonObject answer = new JsonObject();
                    answer.addProperty("code", known ? 0 : 1);
                    if (known) {
                        answer.addProperty("data", settings.get("ad_priority").toString());
                    }
                    reply(exchange, 200, "application/json", answer.toString());
                } else if (path.endsWith("view/portal/api.php")) {
                    reply(exchange, 200, "application/json", portal(data, form.get("data"), form.get("v"), base).toString());
                } else {
                    reply(exchange, 404, "text/plain", "not found");
                }
            } else if (path.startsWith("/feed/")) {
                JsonObject item = feedItem(path.substring("/feed/".length()));
                reply(exchange, item == null ? 404 : 200, "text/html", item == null ? "not found"
                        : "<html><body><h1>" + text(item, "title") + "</h1><p>" + text(item, "description") + "</p></body></html>");
            } else if (path.equals("/generate_204") || path.equals("/")) {
                if (captivePortal) {
                    // sent chunked, as portals often do, so its length is not known beforehand
                    reply(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"/login\">"
                            + "<input name=\"user\"><input name=\"password\" type=\"password\"><button>Log in</button></form></body></html>", true);
                } else {
                    exchange.sendResponseHeaders(204, -1);
                }
            } else {
                reply(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private synchronized JsonObject portal(JsonObject data, String rawData, String v, String base) throws Exception {
        if (data == null || v == null || !v.equals(md5(rawData + SIGN_SALT))) {
            return answer(1, "bad signature", null);
        }
        String action = text(data, "action");
        counts.merge(action, 1, Integer::sum);
        JsonObject out = new JsonObject();
        switch (action) {
            case "geo_speed_test_address": {
                JsonObject server = settings.getAsJsonObject("speed_test").deepCopy();
                server.addProperty("url", base + "/speedtest/100MB.bin");
                JsonArray servers = new JsonArray();
                servers.add(server);
                out.add("serverList", servers);
                out.add("domain", settings.get("check_domains"));
                return answer(0, "ok", out);
            }
            case "get_dhid":
                out.addProperty("dhid", idFor(deviceIds, text(data, "android_id")));
                return answer(0, "ok", out);
            case "user_account":
                out.addProperty("token", idFor(tokens, text(data, "android_id")));
                return answer(0, "ok", out);
            case "upload_wifi_info":
                for (JsonElement wifi : data.getAsJsonArray("wifis")) {
                    records.put(text(wifi.getAsJsonObject(), "bssid"), wifi.getAsJsonObject());
                }
                return answer(0, "ok", out);
            case "query_available_aps": {
                JsonArray aps = new JsonArray();
                for (JsonElement ap : data.getAsJsonArray("aps")) {
                    JsonObject record = records.get(text(ap.getAsJsonObject(), "bssid"));
                    if (record != null && !text(record, "password").isEmpty()) {
                        JsonObject found = new JsonObject();
                        found.addProperty("bssid", text(record, "bssid"));
                        found.addProperty("ssid", text(record, "ssid"));
                        aps.add(found);
                    }
                }
                out.add("aps", aps);
                return answer(0, "ok", out);
            }
            case "query_ap_password": {
                JsonObject record = records.get(text(data, "bssid"));
                if (record == null || text(record, "password").isEmpty()) {
                    return answer(2, "no key", null);
                }
                out.addProperty("ssid", text(record, "ssid"));
                out.addProperty("key", text(record, "password"));
                return answer(0, "ok", out);
            }
            case "query_map_aps":
                return answer(0, "ok", spotsNear(data.get("lat").getAsDouble(), data.get("lng").getAsDouble()));
            case "wifi_setting":
                return answer(0, "ok", settings.get("key_setting"));
            case "statistic_main":
            case "statistic_base":
                return answer(0, "ok", out);
            case "notification_show":
                for (Map.Entry<String, JsonElement> shown : data.getAsJsonObject("counts").entrySet()) {
                    counts.merge(shown.getKey(), shown.getValue().getAsInt(), Integer::sum);
                }
                return answer(0, "ok", out);
            case "notification_click":
                counts.merge(text(data, "type"), 1, Integer::sum);
                return answer(0, "ok", out);
            case "mobi_contents": {
                JsonArray feed = settings.getAsJsonArray("feed");
                int size = settings.get("feed_page_size").getAsInt();
                int page = data.get("page").getAsInt();
                JsonArray documents = new JsonArray();
                for (int i = page * size; i < Math.min(feed.size(), (page + 1) * size); i++) {
                    JsonObject item = feed.get(i).getAsJsonObject().deepCopy();
                    item.addProperty("clickUrl", base + "/feed/" + text(item, "id"));
                    documents.add(item);
                }
                String session = text(data, "session_id");
                out.addProperty("sessionId", session.isEmpty() ? UUID.randomUUID().toString() : session);
                out.add("documents", documents);
                return answer(0, "ok", out);
            }
            default:
                return answer(3, "unknown action", null);
        }
    }

    /** The stored records within the radius of the point, nearest first, in the map's fields. */
    private JsonArray spotsNear(double lat, double lng) {
        List<JsonObject> spots = new ArrayList<>();
        for (JsonObject record : records.values()) {
            if (!record.has("lati") || !record.has("longi")) {
                continue;
            }
            double spotLat = record.get("lati").getAsDouble();
            double spotLng = record.get("longi").getAsDouble();
            double distance = distanceKm(lat, lng, spotLat, spotLng);
            if (distance <= settings.get("map_radius_km").getAsDouble()) {
                JsonObject spot = new JsonObject();
                spot.addProperty("ssid", text(record, "ssid"));
                spot.addProperty("lati", spotLat);
                spot.addProperty("longi", spotLng);
                spot.addProperty("distance", distance);
                spot.addProperty("securityLevel", record.has("securitylevel") ? text(record, "securitylevel") : "2");
                spots.add(spot);
            }
        }
        spots.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonArray result = new JsonArray();
        spots.forEach(result::add);
        return result;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** The id kept for the device, made on its first request; a device that sends no id gets a new one each time. */
    private static String idFor(Map<String, String> ids, String device) {
        String id = UUID.randomUUID().toString().replace("-", "");
        return device.isEmpty() ? id : ids.computeIfAbsent(device, key -> id);
    }

    private JsonObject feedItem(String id) {
        for (JsonElement item : settings.getAsJsonArray("feed")) {
            if (id.equals(text(item.getAsJsonObject(), "id"))) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("msg", message);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Hex MD5 of the text's bytes in the platform charset, as the app's Md5Utils takes them. */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static Map<String, String> readForm(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = body.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(bytes.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Streams bytes for as long as the client reads them: the speed test stops at its own time limit. */
    private static void download(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, 0);
        byte[] chunk = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            while (!Thread.currentThread().isInterrupted()) {
                out.write(chunk);
            }
        } catch (IOException clientStopped) {
            // the client closed the connection
        }
    }

    private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
        reply(exchange, code, type, body, false);
    }

    /** Chunked, the answer's length is not sent before it. */
    private static void reply(HttpExchange exchange, int code, String type, String body, boolean chunked) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, chunked ? 0 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
