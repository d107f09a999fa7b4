// Stand-in for the app's backend server (config, location, registration, feedback, speed test), on 127.0.0.1.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Serves the configuration held by its data file (read again on each request), computes the
 * location from the request, gives a new user id per registration and keeps what is posted.
 * It never reports a paid or active subscription: the user's status and revision are always 0.
 */
public class BackendServer {
    private final File dataFile;
    private HttpServer server;
    private final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
    private final List<String> users = Collections.synchronizedList(new ArrayList<>());

    public BackendServer(File dataJson) {
        this.dataFile = dataJson;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    /** Bodies posted to feedback, in arrival order. */
    public List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    /** Bodies posted to register, in arrival order (one per id given out). */
    public List<String> getUsers() {
        return new ArrayList<>(users);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String query = ex.getRequestURI().getQuery();
        boolean post = "POST".equals(ex.getRequestMethod());
        try {
            switch (path) {
                case "config":
                    send(ex, 200, config(ex).toString());
                    break;
                case "location":
                    send(ex, 200, location(ex).toString());
                    break;
                case "register":
                    if (!post) { send(ex, 405, ""); break; }
                    users.add(body(ex));
                    JsonObject id = new JsonObject();
                    id.addProperty("id", UUID.randomUUID().toString());
                    send(ex, 200, id.toString());
                    break;
                case "feedback":
                    if (!post) { send(ex, 405, ""); break; }
                    feedback.add(body(ex));
                    send(ex, 200, "{\"result\":\"ok\"}");
                    break;
                case "speedtest/servers":
                    String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/speedtest/";
                    send(ex, 200, "{\"ping\":[\"" + base + "ping\"],\"download\":[\"" + base
                            + "download\"],\"upload\":[\"" + base + "upload\"]}");
                    break;
                case "speedtest/ping":
                    send(ex, 200, "pong");
                    break;
                case "speedtest/download":
                    download(ex, query);
                    break;
                case "speedtest/upload":
                    body(ex);
                    send(ex, 200, "ok");
                    break;
                default:
                    send(ex, 404, "");
            }
        } catch (RuntimeException e) {
            send(ex, 500, String.valueOf(e.getMessage()));
        }
    }

    /**
     * The data file's content, with the user section's subscription fields forced to none and,
     * unless the file names one, a setting_api_url pointing back at this server.
     */
    private JsonObject config(HttpExchange ex) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        JsonArray settings = data.has("settings") ? data.getAsJsonArray("settings") : new JsonArray();
        boolean hasUrl = false;
        for (JsonElement s : settings) {
            hasUrl |= "setting_api_url".equals(s.getAsJsonObject().get("name").getAsString());
        }
        if (!hasUrl) {
            JsonObject url = new JsonObject();
            url.addProperty("name", "setting_api_url");
            url.addProperty("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/");
            url.addProperty("mode", 3);
            settings.add(url);
        }
        data.add("settings", settings);
        JsonElement user = data.get("user");
        JsonObject u = user != null && user.isJsonObject() ? user.getAsJsonObject() : new JsonObject();
        u.addProperty("status", 0);
        u.addProperty("revision", 0);
        data.add("user", u);
        return data;
    }

    /** The caller's address, a network name for it, and the country of its Accept-Language. */
    private JsonObject location(HttpExchange ex) {
        InetAddress addr = ex.getRemoteAddress().getAddress();
        String isp = addr.isLoopbackAddress() ? "Loopback"
                : addr.isSiteLocalAddress() ? "Private network" : "Public network";
        String lang = ex.getRequestHeaders().getFirst("Accept-Language");
        String country = "US";
        if (lang != null) {
            String[] parts = lang.split(",")[0].trim().split("[-_]");
            if (parts.length > 1 && parts[1].length() == 2) country = parts[1].toUpperCase();
        }
        JsonObject loc = new JsonObject();
        loc.addProperty("ip", addr.getHostAddress());
        loc.addProperty("query", addr.getHostAddress());
        loc.addProperty("isp", isp);
        loc.addProperty("countryCode", country);
        return loc;
    }

    private void download(HttpExchange ex, String query) throws IOException {
        long size = 1 << 20;
        if (query != null) {
            for (String p : query.split("&")) {
                if (p.startsWith("size=")) size = Long.parseLong(p.substring(5));
            }
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, size);
        byte[] buf = new byte[8192];
        try (OutputStream out = ex.getResponseBody()) {
            for (long left = size; left > 0; left -= buf.length) {
                out.write(buf, 0, (int) Math.min(buf.length, left));
            }
        }
    }

    private static String body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Usage: BackendServer [data file] [port]; defaults: the sample data beside this file, 8080. */
    public static void main(String[] args) throws IOException {
        File data = new File(args.length > 0 ? args[0] : "stubs/server/backend/sample-data.json");
        int port = new BackendServer(data).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("backend on http://127.0.0.1:" + port + "/ serving " + data);
    }
}
