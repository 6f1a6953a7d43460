package consentserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the consent data server, on 127.0.0.1 (port: the consent.port setting, 0 = any
 * free one). GET /cfw/cmp/v1/preferences|banner|vendors and GET /disclosures/NAME.json answer the
 * files of the same name in stubs/consent-server/data as JSON text; anything else is 404. It keeps
 * the headers of the last request. The app reaches it through the consent.server setting.
 */
public final class ConsentServer implements AutoCloseable {
    public static final Path DATA = Paths.get("stubs/consent-server/data");
    private final HttpServer server;
    public volatile Headers lastHeaders;

    public ConsentServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            lastHeaders = exchange.getRequestHeaders();
            String path = exchange.getRequestURI().getPath();
            Path file = null;
            if (path.matches("/cfw/cmp/v1/(preferences|banner|vendors)")) {
                file = DATA.resolve(path.substring(path.lastIndexOf('/') + 1) + ".json");
            } else if (path.matches("/disclosures/[\\w-]+\\.json")) {
                file = DATA.resolve(path.substring(1));
            }
            byte[] body = file != null && "GET".equals(exchange.getRequestMethod()) && Files.isRegularFile(file)
                    ? Files.readAllBytes(file) : null;
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body != null ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body != null ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    /** Starts the stand-in and points the app at it (the consent.server setting). */
    public static ConsentServer startForApp() throws IOException {
        ConsentServer server = new ConsentServer(Integer.getInteger("consent.port", 0));
        System.setProperty("consent.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
