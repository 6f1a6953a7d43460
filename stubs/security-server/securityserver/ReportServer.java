// Stand-in for the security checks' report server, on 127.0.0.1 (not part of the app): each POST
// is kept (path, Authorization header and body) and answered 200 with a small JSON receipt; a GET
// lists what was received. The
// console and the tests start it and point the app at it with the system property
// security.reportUrl.
package securityserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class ReportServer {
    /** A report as received. */
    public static final class Report {
        public final String path;
        public final String authorization;
        public final String body;

        Report(String path, String authorization, String body) {
            this.path = path;
            this.authorization = authorization;
            this.body = body;
        }
    }

    private final HttpServer server;
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    private volatile Consumer<Report> listener = report -> { };

    /** Port 0 takes a free one. */
    public ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!exchange.getRequestMethod().equals("POST")) {
                // GET lists what was received, one "path authorization body" line a report.
                StringBuilder list = new StringBuilder();
                for (Report report : reports) {
                    list.append(report.path).append(' ').append(report.authorization).append(' ').append(report.body).append('\n');
                }
                byte[] text = list.toString().getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, text.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(text);
                }
                return;
            }
            Report report = new Report(exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body);
            reports.add(report);
            listener.accept(report);
            byte[] answer = ("{\"received\":" + reports.size() + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public void setListener(Consumer<Report> listener) {
        this.listener = listener;
    }

    /** The URL of the given path on this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }
}
