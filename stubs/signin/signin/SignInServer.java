// Stand-in for the sign-in service, which is not rebuilt: a small HTTPS server on 127.0.0.1 that
// answers what the login SDK asks of it, from what it is sent. /authorize and /v2/logout send the
// browser back to the app (a code for the PKCE pair and the state it was given, or returnTo);
// /oauth/token exchanges a code once, for the client and redirect it was issued to, when the
// verifier matches the challenge, for tokens and an RS256 ID token (issuer from the Host it was
// reached at, audience the client, the nonce it was given, the user the login hint names);
// /.well-known/jwks.json gives the key that verifies it. Its TLS certificate is made once with the
// JDK's keytool (target/signin) and trusted through the javax.net.ssl.trustStore setting.
package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SignInServer {
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final Base64.Encoder BASE64URL = Base64.getUrlEncoder().withoutPadding();

    private final HttpsServer server;
    private final KeyPair signingKey;
    private final Map<String, Map<String, String>> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts on the port (0: any free one), trusted by this JVM's TLS clients from now on. */
    public static SignInServer start(int port) throws Exception {
        return new SignInServer(port);
    }

    private SignInServer(int port) throws Exception {
        File dir = new File("target/signin");
        File keys = new File(dir, "server.p12");
        File trust = new File(dir, "trust.p12");
        if (!keys.exists() || !trust.exists()) {
            makeCertificate(dir, keys, trust);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trust.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
        generator.initialize(2048);
        signingKey = generator.generateKeyPair();

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/authorize", page(this::authorize));
        server.createContext("/v2/logout", page(exchange -> redirect(exchange, query(exchange).get("returnTo"))));
        server.createContext("/oauth/token", page(this::token));
        server.createContext("/.well-known/jwks.json", page(this::keys));
        server.start();
    }

    /** The domain to give the login SDK: this server as its TLS certificate names it. */
    public String domain() {
        return "localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private interface Page {
        void serve(HttpExchange exchange) throws Exception;
    }

    private static HttpHandler page(Page page) {
        return exchange -> {
            try {
                page.serve(exchange);
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        };
    }

    private static void makeCertificate(File dir, File keys, File trust) throws Exception {
        dir.mkdirs();
        keys.delete();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "signin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", new String(PASSWORD))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            keyStore.load(in, PASSWORD);
        }
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("signin", keyStore.getCertificate("signin"));
        try (OutputStream out = new FileOutputStream(trust)) {
            trusted.store(out, PASSWORD);
        }
    }

    private void authorize(HttpExchange exchange) throws Exception {
        Map<String, String> request = query(exchange);
        String redirectUri = request.get("redirect_uri");
        String state = request.containsKey("state") ? "&state=" + encode(request.get("state")) : "";
        if (request.getOrDefault("login_hint", "").isEmpty()) {
            redirect(exchange, redirectUri + (redirectUri.contains("?") ? "&" : "?")
                    + "error=access_denied&error_description=" + encode("No user signed in") + state);
            return;
        }
        String code = BASE64URL.encodeToString(random.generateSeed(16));
        codes.put(code, request);
        redirect(exchange, redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + encode(code) + state);
    }

    private void token(HttpExchange exchange) throws Exception {
        JSONObject request;
        try (InputStream in = exchange.getRequestBody()) {
            request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, new JSONObject().put("error", "invalid_request").put("error_description", "Body is not JSON"));
            return;
        }
        Map<String, String> issued = codes.remove(request.optString("code"));
        if (!"authorization_code".equals(request.optString("grant_type")) || issued == null
                || !request.optString("client_id").equals(issued.get("client_id"))
                || !request.optString("redirect_uri").equals(issued.get("redirect_uri"))
                || !challenge(request.optString("code_verifier")).equals(issued.get("code_challenge"))) {
            send(exchange, 403, new JSONObject().put("error", "invalid_grant").put("error_description", "Invalid authorization code"));
            return;
        }
        String scope = issued.getOrDefault("scope", "openid");
        JSONObject answer = new JSONObject()
                .put("access_token", BASE64URL.encodeToString(random.generateSeed(24)))
                .put("id_token", idToken(exchange, issued))
                .put("token_type", "Bearer")
                .put("expires_in", 86400)
                .put("scope", scope);
        if (scope.contains("offline_access")) {
            answer.put("refresh_token", BASE64URL.encodeToString(random.generateSeed(24)));
        }
        send(exchange, 200, answer);
    }

    private String idToken(HttpExchange exchange, Map<String, String> issued) throws Exception {
        String email = issued.getOrDefault("login_hint", "");
        String nickname = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject()
                .put("iss", "https://" + exchange.getRequestHeaders().getFirst("Host") + "/")
                .put("sub", "email|" + email)
                .put("aud", issued.get("client_id"))
                .put("iat", now)
                .put("exp", now + 36000)
                .put("email", email)
                .put("email_verified", true)
                .put("nickname", nickname)
                .put("name", nickname);
        if (issued.containsKey("nonce")) {
            claims.put("nonce", issued.get("nonce"));
        }
        String organization = issued.get("organization");
        if (organization != null) {
            claims.put(organization.startsWith("org_") ? "org_id" : "org_name", organization);
        }
        String signed = base64url(new JSONObject().put("alg", "RS256").put("typ", "JWT").put("kid", "signin").toString())
                + "." + base64url(claims.toString());
        Signature signature = Signature.getInstance("SHA256withRSA", "SunRsaSign");
        signature.initSign(signingKey.getPrivate());
        signature.update(signed.getBytes(StandardCharsets.US_ASCII));
        return signed + "." + BASE64URL.encodeToString(signature.sign());
    }

    private void keys(HttpExchange exchange) throws Exception {
        RSAPublicKey key = (RSAPublicKey) signingKey.getPublic();
        send(exchange, 200, new JSONObject().put("keys", new JSONArray().put(new JSONObject()
                .put("kty", "RSA").put("use", "sig").put("alg", "RS256").put("kid", "signin")
                .put("n", unsigned(key.getModulus())).put("e", unsigned(key.getPublicExponent())))));
    }

    private static String challenge(String verifier) throws Exception {
        return BASE64URL.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII)));
    }

    private static String unsigned(BigInteger value) {
        byte[] bytes = value.toByteArray();
        int skip = bytes[0] == 0 ? 1 : 0;
        return BASE64URL.encodeToString(Arrays.copyOfRange(bytes, skip, bytes.length));
    }

    private static String base64url(String text) {
        return BASE64URL.encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }

    private static void redirect(HttpExchange exchange, String location) throws Exception {
        if (location == null) {
            send(exchange, 400, new JSONObject().put("error", "invalid_request"));
            return;
        }
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws Exception {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
