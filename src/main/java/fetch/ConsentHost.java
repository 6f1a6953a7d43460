package fetch;

/**
 * The setting that points the consent data's fixed URLs at another server: the system property
 * consent.server (for example "http://127.0.0.1:8089") takes the place of each URL's scheme and
 * host. Without it the URLs stay as written.
 */
public final class ConsentHost {
    public static String url(String url) {
        String server = System.getProperty("consent.server", "");
        if (server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "/" : url.substring(path));
    }
}
