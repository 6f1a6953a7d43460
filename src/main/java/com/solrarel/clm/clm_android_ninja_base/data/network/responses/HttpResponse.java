/*
 * Wraps a finished HttpURLConnection. The constructor reads the status code, then the raw header
 * map, then the body; readContent needs both earlier values to pick the stream and charset.
 * Statuses of 400 and up are read from the error stream. The body is gunzipped when
 * Content-Encoding is gzip and is decoded with the Content-Type charset, or UTF-8. ETag and
 * encoding lookups go through a case-insensitive flattened copy, while the charset lookup uses the
 * raw map with the exact key Content-Type.
 */
package com.solrarel.clm.clm_android_ninja_base.data.network.responses;

import com.solrarel.clm.clm_android_ninja_base.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

public class HttpResponse {

    private String content;
    private String charset;
    private Map headers;
    private int code;

    /**
     * Order matters: readContent reads code and headers, so both must be set first.
     */
    public HttpResponse(HttpURLConnection conn) throws IOException {
        this.setCode(conn.getResponseCode());
        this.setHeaders(readHeaders(conn));
        readContent(conn);
    }

    /**
     * Keeps only the first value of each header and drops the null key, which HttpURLConnection
     * uses for the status line. Key lookups ignore case.
     */
    private Map flattenHeaders(Map headers) {
        // Example: {null:["HTTP/1.1 200 OK"], "etag":["abc"]} becomes {"etag":"abc"}, and
        // containsKey("ETag") is true because the TreeMap compares keys case-insensitively.
        TreeMap headersFlattened = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        Set<Map.Entry<String, List<String>>> entries = headers.entrySet();
        for (Map.Entry<String, List<String>> e : entries) {
            if (e.getKey() != null && (e.getValue().get(0) != null)) {
                headersFlattened.put(e.getKey(), e.getValue().get(0));
            }
        }

        return headersFlattened;
    }
    private void readContent(HttpURLConnection conn) throws IOException {
        String charset = getResponseCharset();
        // Integer division picks the stream: 404/100 is 4, so the error stream is used; 304/100 is
        // 3, so the normal input stream is used.
        if (this.code / 100 > 3) {
            InputStream in;
            if (isCompressed()) {
                in = new GZIPInputStream(conn.getErrorStream());
            } else {
                in = conn.getErrorStream();
            }

            // The charset is the one getResponseCharset returns.
            this.setContent(FileUtils.read(new InputStreamReader(in, Charset.forName(charset.toUpperCase(Locale.ROOT)))));
            return;
        }

        InputStream in;
        if (isCompressed()) {
            in = new GZIPInputStream(conn.getInputStream());
        } else {
            in = conn.getInputStream();
        }

        // The name is upper-cased with Locale.ROOT, so the result does not depend on the device
        // language.
        this.setContent(FileUtils.read(new InputStreamReader(in, Charset.forName(charset.toUpperCase(Locale.ROOT)))));
    }

    public boolean containsEtag() {
        // Re-flattens the headers on each call.
        Map headers = flattenHeaders(this.headers);
        return headers != null && headers.containsKey("ETag");
    }

    public String getEtag() {
        Map headers = flattenHeaders(this.headers);
        if(headers != null && headers.containsKey("ETag")) {
            return (String) headers.get("ETag");
        }
        // An empty string, not null, means no ETag header.
        return "";
    }

    protected String getResponseCharset() {
        // The charset of the Content-Type header, else UTF-8.
        if (charset == null) {
            // The first value of the raw Content-Type entry is the one that is parsed.
            List contentType = (List) this.headers.get("Content-Type");
            if (contentType != null) {
                String header = (String) contentType.get(0);
                if (header != null) {
                    // Example: "text/html; charset=\"ISO-8859-1\"" splits to a "
                    // charset=\"ISO-8859-1\"" part, which gives ISO-8859-1 once trimmed and
                    // stripped of quotes. If several charset pairs appear, the last one wins. The
                    // result is cached in the field.
                    String[] nvPairs = header.split(";");
                    for (String nvPair : nvPairs) {
                        String[] nv = nvPair.split("=");
                        if (nv.length > 1 && nv[0].trim().equalsIgnoreCase("charset")) {
                            charset = nv[1].trim().replace("\"", "");
                        }
                    }
                }
            }
        }
        if (charset == null) {
            charset = "UTF-8";
        }
        return charset;
    }

    public boolean isCompressed() {
        Map headers = flattenHeaders(this.headers);
        return headers != null && "gzip".equals(headers.get("Content-Encoding"));
    }

    public static Map<String, List<String>> readHeaders(HttpURLConnection http) {
        return http.getHeaderFields();
    }

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public boolean isSuccess() {
        // True for 200 to 299 only.
        return code / 100 == 2;
    }

    public boolean notModified() {
        return code == HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
