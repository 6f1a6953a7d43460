// Stand-in for the bug-report SDK's back-end (not part of the app): a small HTTP server on
// 127.0.0.1 that serves the endpoints the SDK's ShakeApi and AuthApi name. It issues client
// credential tokens for the one client it is given, asks for them on every other call, and keeps
// what it is sent (apps, reports, crash reports, files, users) in memory. GET /stand-in/records
// lists what it keeps, as JSON, for the console runner.
package shakebackend;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ShakeBackend {
    /** One thing the back-end was sent: its kind ("app", "report", "crash", "file", "user" ...) and content. */
    public static final class Record {
        public final String kind;
        public final String path;
        public final String body;

        Record(String kind, String path, String body) {
            this.kind = kind;
            this.path = path;
            this.body = body;
        }
    }

    private final String clientId;
    private final String clientSecret;
    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> archived = new HashSet<>();
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<Record> records = new ArrayList<>();
    private boolean unavailable;

    public ShakeBackend(String clientId, String clientSecret, int port) throws IOException {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The app with this bundle id is archived: its registration answers 404. */
    public synchronized void archive(String bundleId) {
        archived.add(bundleId);
    }

    /** While unavailable, every call but the token's answers 503. */
    public synchronized void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    public synchronized List<Record> records() {
        return new ArrayList<>(records);
    }

    public synchronized List<Record> records(String kind) {
        List<Record> found = new ArrayList<>();
        for (Record record : records) {
            if (record.kind.equals(kind)) found.add(record);
        }
        return found;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        try {
            if (method.equals("GET") && path.equals("/stand-in/records")) {
                reply(exchange, 200, new Gson().toJson(records));
            } else if (method.equals("POST") && path.equals("/auth/oauth2/token")) {
                Map<String, String> form = form(body);
                if ("client_credentials".equals(form.get("grant_type")) && clientId.equals(form.get("client_id"))
                        && clientSecret.equals(form.get("client_secret"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    record("token", path, form.get("client_id"));
                    reply(exchange, 200, "{\"accessToken\":\"" + token + "\",\"expiresIn\":3600}");
                } else {
                    reply(exchange, 401, "{\"error\":\"invalid_client\"}");
                }
            } else if (unavailable) {
                reply(exchange, 503, "{}");
            } else if (!tokens.contains(bearer(exchange))) {
                reply(exchange, 401, "{\"error\":\"unauthorized\"}");
            } else {
                route(exchange, method, path, body);
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void route(HttpExchange exchange, String method, String path, String body) throws IOException {
        String[] parts = path.split("/");
        if (method.equals("POST") && path.equals("/api/1.0/issue_tracking/apps")) {
            String bundleId = JsonParser.parseString(body).getAsJsonObject().get("bundleId").getAsString();
            if (archived.contains(bundleId)) {
                reply(exchange, 404, "{}");
                return;
            }
            record("app", path, body);
            reply(exchange, 200, "{}");
        } else if (method.equals("POST") && path.startsWith("/api/1.0/issue_tracking/apps/") && parts.length == 6) {
            reply(exchange, 200, "{\"id\":\"" + record("report", path, body) + "\"}");
        } else if (method.equals("POST") && path.startsWith("/api/1.0/crash_reporting/apps/") && parts.length == 6) {
            reply(exchange, 200, "{\"id\":\"" + record("crash", path, body) + "\"}");
        } else if (method.equals("POST") && (path.equals("/api/1.0/files") || path.equals("/api/1.0/files/crash_report"))) {
            String id = record(path.endsWith("crash_report") ? "crash_file" : "file", path, body);
            reply(exchange, 200, "{\"url\":\"" + baseUrl() + "files/" + id + "\"}");
        } else if (method.equals("POST") && path.equals("/api/1.0/user_model/app_user")) {
            String id = record("user", path, body);
            users.put(id, JsonParser.parseString(body).getAsJsonObject().get("deviceToken").getAsString());
            reply(exchange, 200, "{\"id\":\"" + id + "\"}");
        } else if (method.equals("POST") && path.startsWith("/api/1.0/user_model/app_user/") && parts.length == 6) {
            if (!users.containsKey(parts[5])) {
                reply(exchange, 404, "{}");
                return;
            }
            record("user_update", path, body);
            reply(exchange, 200, "{\"id\":\"" + parts[5] + "\"}");
        } else if (method.equals("DELETE") && path.equals("/api/1.0/user_model/app_user")) {
            String deviceToken = form(exchange.getRequestURI().getRawQuery()).get("device_token");
            users.values().removeIf(token -> token.equals(deviceToken));
            record("user_delete", path, deviceToken);
            reply(exchange, 200, "{}");
        } else {
            reply(exchange, 404, "{}");
        }
    }

    private String record(String kind, String path, String body) {
        records.add(new Record(kind, path, body));
        return kind + "-" + records.size();
    }

    private static String bearer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7) : "";
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null) return form;
        for (String pair : text.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                form.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
