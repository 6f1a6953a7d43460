// Stand-in for the tracking SDK's two outside servers, on 127.0.0.1 (not part of the app): the
// configuration-matrix server (GET: the matrix file, with an ETag from its content, gzip when the
// client accepts it, 304 when If-None-Match names the current ETag) and the event collector (POST
// on any path: each body is kept and answered 200). start() points the app's fixed hosts at it
// through the system properties ninja.host.matrix.example and ninja.host.collector.example.
// A plain socket server (one request a connection), because the app reads the headers "ETag" and
// "Content-Encoding" in exactly that spelling, which the JDK's HttpServer does not keep.
package trackingserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.zip.GZIPOutputStream;

public final class TrackingServer {
    private final ServerSocket socket;
    private final Path matrixFile;
    /** One line per request: "GET /path 200" or "POST /path BODY". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private Consumer<String> listener = line -> { };

    public TrackingServer(int port, Path matrixFile) throws IOException {
        this.matrixFile = matrixFile;
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public void setListener(Consumer<String> listener) {
        this.listener = listener;
    }

    public TrackingServer start() {
        Thread thread = new Thread(() -> {
            while (!socket.isClosed()) {
                try (Socket client = socket.accept()) {
                    handle(new BufferedInputStream(client.getInputStream()), client.getOutputStream());
                } catch (IOException ex) {
                    // a dropped connection or the server stopping
                }
            }
        }, "tracking-server");
        thread.setDaemon(true);
        thread.start();
        String base = "http://127.0.0.1:" + socket.getLocalPort();
        System.setProperty("ninja.host.matrix.example", base);
        System.setProperty("ninja.host.collector.example", base);
        return this;
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void handle(InputStream in, OutputStream out) throws IOException {
        String[] request = readLine(in).split(" ");
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        String path = request[1];
        if ("POST".equals(request[0])) {
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            record("POST " + path + " " + new String(body, StandardCharsets.UTF_8));
            reply(out, "200 OK", "", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] matrix = Files.readAllBytes(matrixFile);
        String etag = "\"" + digest(matrix) + "\"";
        if (etag.equals(headers.get("if-none-match"))) {
            record("GET " + path + " 304");
            reply(out, "304 Not Modified", "ETag: " + etag + "\r\n", null);
            return;
        }
        String extra = "ETag: " + etag + "\r\nContent-Type: application/json\r\n";
        if (headers.getOrDefault("accept-encoding", "").contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write(matrix);
            }
            matrix = zipped.toByteArray();
            extra += "Content-Encoding: gzip\r\n";
        }
        record("GET " + path + " 200");
        reply(out, "200 OK", extra, matrix);
    }

    private void record(String line) {
        requests.add(line);
        listener.accept(line);
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static void reply(OutputStream out, String status, String headers, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + status + "\r\n" + headers + "Connection: close\r\n"
                + (body == null ? "" : "Content-Length: " + body.length + "\r\n") + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    private static String digest(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 16);
        } catch (NoSuchAlgorithmException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
