// Stand-in for the bug-report SDK's back-end (not part of the app): a small HTTP server on
// 127.0.0.1 that serves the endpoints the SDK's ShakeApi and AuthApi name. It issues client
// credential tokens for the one client it is given, asks for them on every other call, and keeps
// what it is sent (apps, reports, crash reports, files, users) in memory. GET /stand-in/records
// lists what it keeps, as JSON, for the console runner. A report from a registered user opens a
// ticket for that user (its chat message, if any, the first message); tickets_sync, tickets/reply
// and tickets/read serve the user's chat, and POST /stand-in/agent_message {"ticketId", "message"}
// (or agentMessage) writes as the support agent, to the given or the newest ticket.
package shakebackend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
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

    /** A chat message, in the fields of the SDK's ApiChatMessage. */
    static final class Message {
        final String id;
        final String message;
        boolean isRead;
        final String timestamp;
        final String senderId;

        Message(String id, String message, boolean isRead, String timestamp, String senderId) {
            this.id = id;
            this.message = message;
            this.isRead = isRead;
            this.timestamp = timestamp;
            this.senderId = senderId;
        }
    }

    /** A ticket, in the fields of the SDK's ApiTicket. */
    static final class Ticket {
        final String id;
        final String title;
        final String type;
        final String time;
        String lastActivity;
        final List<Message> messages = new ArrayList<>();
        final transient String userId;
        transient long lastActivityMillis;

        Ticket(String id, String title, String type, String userId, long millis) {
            this.id = id;
            this.title = title;
            this.type = type;
            this.userId = userId;
            this.time = timestamp(millis);
            touch(millis);
        }

        void touch(long millis) {
            lastActivityMillis = millis;
            lastActivity = timestamp(millis);
        }
    }

    private static final DateTimeFormatter TIMESTAMP =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String AGENT = "agent-1";

    private final String clientId;
    private final String clientSecret;
    private final HttpServer server;
    private final Set<String> tokens = new HashSet<>();
    private final Set<String> archived = new HashSet<>();
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<Record> records = new ArrayList<>();
    private final Map<String, Ticket> tickets = new LinkedHashMap<>();
    private long clock;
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

    /** The support agent writes in a ticket (the newest when ticketId is null); the message is unread. */
    public synchronized String agentMessage(String ticketId, String text) {
        Ticket ticket = ticketId != null ? tickets.get(ticketId)
                : tickets.values().stream().reduce((first, second) -> second).orElse(null);
        if (ticket == null) return null;
        return new Gson().toJson(addMessage(ticket, text, false, AGENT));
    }

    private Message addMessage(Ticket ticket, String text, boolean read, String senderId) {
        long millis = tick();
        Message message = new Message("message-" + millis, text, read, timestamp(millis), senderId);
        ticket.messages.add(message);
        ticket.touch(millis);
        return message;
    }

    /** Now, in milliseconds, always later than the last time given. */
    private long tick() {
        clock = Math.max(System.currentTimeMillis(), clock + 1);
        return clock;
    }

    private static String timestamp(long millis) {
        return TIMESTAMP.format(Instant.ofEpochMilli(millis));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        try {
            if (method.equals("GET") && path.equals("/stand-in/records")) {
                reply(exchange, HttpURLConnection.HTTP_OK, new Gson().toJson(records));
            } else if (method.equals("POST") && path.equals("/stand-in/agent_message")) {
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                String message = agentMessage(json.has("ticketId") ? json.get("ticketId").getAsString() : null,
                        json.get("message").getAsString());
                reply(exchange, message == null ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, message == null ? "{}" : message);
            } else if (method.equals("POST") && path.equals("/auth/oauth2/token")) {
                Map<String, String> form = form(body);
                if ("client_credentials".equals(form.get("grant_type")) && clientId.equals(form.get("client_id"))
                        && clientSecret.equals(form.get("client_secret"))) {
                    String token = UUID.randomUUID().toString();
                    tokens.add(token);
                    record("token", path, form.get("client_id"));
                    reply(exchange, HttpURLConnection.HTTP_OK, "{\"accessToken\":\"" + token + "\",\"expiresIn\":3600}");
                } else {
                    reply(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"invalid_client\"}");
                }
            } else if (unavailable) {
                reply(exchange, HttpURLConnection.HTTP_UNAVAILABLE, "{}");
            } else if (!tokens.contains(bearer(exchange))) {
                reply(exchange, HttpURLConnection.HTTP_UNAUTHORIZED, "{\"error\":\"unauthorized\"}");
            } else {
                route(exchange, method, path, body);
            }
        } catch (RuntimeException e) {
            reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    private void route(HttpExchange exchange, String method, String path, String body) throws IOException {
        String[] parts = path.split("/");
        if (method.equals("POST") && path.equals("/api/1.0/issue_tracking/apps")) {
            String bundleId = JsonParser.parseString(body).getAsJsonObject().get("bundleId").getAsString();
            if (archived.contains(bundleId)) {
                reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "{}");
                return;
            }
            record("app", path, body);
            reply(exchange, HttpURLConnection.HTTP_OK, "{}");
        } else if (method.equals("POST") && path.startsWith("/api/1.0/issue_tracking/apps/") && parts.length == 6) {
            String id = record("report", path, body);
            openTicket(id, JsonParser.parseString(body).getAsJsonObject());
            reply(exchange, HttpURLConnection.HTTP_OK, "{\"id\":\"" + id + "\"}");
        } else if (method.equals("POST") && path.startsWith("/api/1.0/crash_reporting/apps/") && parts.length == 6) {
            reply(exchange, HttpURLConnection.HTTP_OK, "{\"id\":\"" + record("crash", path, body) + "\"}");
        } else if (method.equals("POST") && (path.equals("/api/1.0/files") || path.equals("/api/1.0/files/crash_report"))) {
            String id = record(path.endsWith("crash_report") ? "crash_file" : "file", path, body);
            reply(exchange, HttpURLConnection.HTTP_OK, "{\"url\":\"" + baseUrl() + "files/" + id + "\"}");
        } else if (method.equals("POST") && path.equals("/api/1.0/user_model/app_user")) {
            String id = record("user", path, body);
            users.put(id, JsonParser.parseString(body).getAsJsonObject().get("deviceToken").getAsString());
            reply(exchange, HttpURLConnection.HTTP_OK, "{\"id\":\"" + id + "\"}");
        } else if (method.equals("POST") && path.startsWith("/api/1.0/user_model/app_user/") && parts.length == 6) {
            if (!users.containsKey(parts[5])) {
                reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "{}");
                return;
            }
            record("user_update", path, body);
            reply(exchange, HttpURLConnection.HTTP_OK, "{\"id\":\"" + parts[5] + "\"}");
        } else if (method.equals("GET") && parts.length == 7 && path.startsWith("/api/1.0/user_model/app_user/")
                && parts[6].equals("tickets_sync")) {
            String since = form(exchange.getRequestURI().getRawQuery()).get("last_sync");
            long lastSync = since == null ? 0 : Long.parseLong(since);
            List<Ticket> found = new ArrayList<>();
            for (Ticket ticket : tickets.values()) {
                if (ticket.userId.equals(parts[5]) && ticket.lastActivityMillis >= lastSync) found.add(ticket);
            }
            JsonObject response = new JsonObject();
            response.add("tickets", new Gson().toJsonTree(found));
            response.add("participants", JsonParser.parseString("[{\"id\":\"sdk-" + parts[5] + "\",\"name\":\""
                    + parts[5] + "\",\"role\":\"MOBILE_SDK\"},{\"id\":\"" + AGENT + "\",\"name\":\"Support\",\"role\":\"AGENT\"}]"));
            reply(exchange, HttpURLConnection.HTTP_OK, response.toString());
        } else if (method.equals("POST") && parts.length == 8 && path.startsWith("/api/1.0/user_model/app_user/")
                && parts[6].equals("tickets") && (parts[7].equals("reply") || parts[7].equals("read"))) {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            Ticket ticket = tickets.get(json.get("ticketId").getAsString());
            if (ticket == null || !ticket.userId.equals(parts[5])) {
                reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "{}");
                return;
            }
            record(parts[7], path, body);
            if (parts[7].equals("reply")) {
                reply(exchange, HttpURLConnection.HTTP_OK, new Gson().toJson(addMessage(ticket, json.get("body").getAsString(), true, "sdk-" + parts[5])));
            } else {
                ticket.messages.forEach(message -> message.isRead = true);
                reply(exchange, HttpURLConnection.HTTP_OK, "{\"success\":true}");
            }
        } else if (method.equals("DELETE") && path.equals("/api/1.0/user_model/app_user")) {
            String deviceToken = form(exchange.getRequestURI().getRawQuery()).get("device_token");
            users.values().removeIf(token -> token.equals(deviceToken));
            record("user_delete", path, deviceToken);
            reply(exchange, HttpURLConnection.HTTP_OK, "{}");
        } else {
            reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, "{}");
        }
    }

    /** A report from a registered user opens a ticket under the report's id. */
    private void openTicket(String id, JsonObject report) {
        String userId = text(report, "userId");
        if (userId == null) return;
        String title = text(report, "chatMessage");
        if (title == null && report.has("customFields") && report.get("customFields").isJsonArray()
                && report.getAsJsonArray("customFields").size() > 0) {
            title = text(report.getAsJsonArray("customFields").get(0).getAsJsonObject(), "value");
        }
        String type = text(report, "reportType");
        Ticket ticket = new Ticket(id, title != null ? title : id, type != null ? type : "report", userId, tick());
        tickets.put(id, ticket);
        if (text(report, "chatMessage") != null) addMessage(ticket, text(report, "chatMessage"), true, "sdk-" + userId);
    }

    private static String text(JsonObject json, String key) {
        return json.has(key) && json.get(key).isJsonPrimitive() ? json.get(key).getAsString() : null;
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
