package com.solrarel.clm.clm_android_ninja_base.data.network;

import com.solrarel.clm.clm_android_ninja_base.data.network.responses.HttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Plain HttpURLConnection calls. The system property "ninja.host.HOST" (e.g.
 * ninja.host.matrix.example=http://127.0.0.1:8080) sends the requests for HOST to another base.
 */
public class HttpClient {

    public static HttpResponse iGET(String url, int timeout, Map<String, Object> headers) {
        return request("GET", url, timeout, headers, null);
    }

    public static HttpResponse iPOST(String url, int timeout, Map<String, Object> headers, String body) {
        return request("POST", url, timeout, headers, body);
    }

    private static HttpResponse request(String method, String url, int timeout, Map<String, Object> headers, String body) {
        try {
            URL target = new URL(url);
            String base = System.getProperty("ninja.host." + target.getHost());
            if (base != null) {
                target = new URL(base + target.getFile());
            }
            HttpURLConnection conn = (HttpURLConnection) target.openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try {
                return new HttpResponse(conn);
            } finally {
                conn.disconnect();
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(method + " " + url + " failed", ex);
        }
    }
}
