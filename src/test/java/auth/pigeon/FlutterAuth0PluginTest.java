package auth.pigeon;

import static dartside.PigeonDart.ref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norravia.realestate.app.MainActivity;

import dartside.PigeonDart;

import signin.AndroidKeyStoreStandIn;
import signin.Browser;
import signin.SignInServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The login plug-in as the Dart side reaches it: through the app's engine, on its pigeon channels. */
@RunWith(RobolectricTestRunner.class)
public class FlutterAuth0PluginTest {
    private static SignInServer server;
    private ActivityController<MainActivity> controller;
    private PigeonDart dart;
    private final List<String> heard = new ArrayList<>();

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void start() throws Exception {
        if (server == null) {
            // Started in the test's environment, whose TLS provider it shares with the SDK.
            server = SignInServer.start(0);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        dart = new PigeonDart(controller.get().getFlutterEngine().getDartExecutor(), (channel, args) -> heard.add(channel + " " + args), (channel, message) -> { });
    }

    private Object send(String channel, Object... args) throws InterruptedException {
        return dart.send(channel, new ArrayList<>(Arrays.asList(args)));
    }

    private void createClient() throws InterruptedException {
        createClient("localhost:1");
    }

    private void createClient(String domain) throws InterruptedException {
        assertEquals(Arrays.asList((Object) null), send("WebAuth.pigeon_defaultConstructor", 1L, "client-1", domain, null, false, null));
    }

    /** A client, then login, logout and credentials options, each kept under Dart's id. */
    @Test
    public void createsClientAndOptions() throws InterruptedException {
        createClient();
        Object ok = Arrays.asList((Object) null);
        assertEquals(ok, send("LoginOptions.pigeon_defaultConstructor", 2L, "localhost:1", "client-1", "openid", null, null, null, null));
        assertEquals(ok, send("LogoutOptions.pigeon_defaultConstructor", 3L, "localhost:1", "client-1", null, true));
        assertEquals(ok, send("CredentialsOptions.pigeon_defaultConstructor", 4L, null, null, null, 60L));
        assertEquals(ok, send("CredentialsManager.pigeon_defaultConstructor", 5L, ref(1)));
        assertEquals(Arrays.asList(false), send("CredentialsManager.hasValidCredentials", ref(5)));
    }

    /** An identifier that Dart already used is refused, and the first object stays. */
    @Test
    public void refusesATakenIdentifier() throws InterruptedException {
        createClient();
        List<?> reply = (List<?>) send("LogoutOptions.pigeon_defaultConstructor", 1L, "localhost:1", "client-1", null, null);
        assertEquals("IllegalArgumentException", reply.get(0));
        assertTrue((String) reply.get(1), ((String) reply.get(1)).contains("Identifier has already been added: 1"));
        assertEquals(Arrays.asList((Object) null), send("CredentialsManager.pigeon_defaultConstructor", 5L, ref(1)));
    }

    /** With nothing saved: no valid credentials, and reading them returns the error. */
    @Test
    public void credentialsManagerWithNothingSaved() throws InterruptedException {
        createClient();
        send("CredentialsManager.pigeon_defaultConstructor", 5L, ref(1));
        assertEquals(Arrays.asList((Object) null), send("CredentialsManager.clearCredentials", ref(5)));
        assertEquals(Arrays.asList(false), send("CredentialsManager.hasValidCredentials", ref(5)));
        List<?> reply = (List<?>) send("CredentialsManager.getCredentials", ref(5), null);
        assertEquals(Arrays.asList("Auth0Exception", "com.auth0.android.Auth0Exception: No Credentials were previously set."), reply.subList(0, 2));
    }

    /** Without a browser, login and logout return the wrapped error. */
    @Test
    public void webAuthWithoutBrowserFails() throws InterruptedException {
        createClient();
        send("LoginOptions.pigeon_defaultConstructor", 2L, "localhost:1", "client-1", "openid", null, null, null, null);
        send("LogoutOptions.pigeon_defaultConstructor", 3L, "localhost:1", "client-1", null, null);
        String noBrowser = "com.auth0.android.Auth0Exception: No compatible Browser application is installed.";
        assertEquals(noBrowser, ((List<?>) send("WebAuth.login", ref(1), ref(2))).get(1));
        assertEquals(noBrowser, ((List<?>) send("WebAuth.logout", ref(1), ref(3))).get(1));
    }

    /** Logs in through the browser stand-in as the user (none: empty); returns the reply. */
    private Object login(String user) throws InterruptedException {
        dart.setWhileWaiting(new Browser(user));
        createClient(server.domain());
        send("LoginOptions.pigeon_defaultConstructor", 2L, server.domain(), "client-1", "openid", null, null, null, null);
        return send("WebAuth.login", ref(1), ref(2));
    }

    /** Web login returns the credentials, mirrored to Dart with their user profile first. */
    @Test
    public void webLoginReturnsCredentialsAndProfile() throws Exception {
        assertEquals(Arrays.asList(ref(65536)), login("jane@example.com"));
        assertEquals(2, heard.size());
        assertTrue(heard.get(0), heard.get(0).startsWith("UserProfileDTO.pigeon_newInstance [65537, email|jane@example.com, jane, jane, null, jane@example.com, true,"));
        assertTrue(heard.get(1), heard.get(1).startsWith("CredentialsDTO.pigeon_newInstance [65536, {ref=65537}, ey"));
    }

    /** A login that the service refuses returns its reason, wrapped. */
    @Test
    public void refusedLoginReturnsWrappedError() throws Exception {
        assertEquals(Arrays.asList("Auth0Exception", "com.auth0.android.Auth0Exception: No user signed in"),
                ((List<?>) login("")).subList(0, 2));
    }

    /** Web logout goes through the service's logout page and back. */
    @Test
    public void webLogout() throws Exception {
        dart.setWhileWaiting(new Browser("jane@example.com"));
        createClient(server.domain());
        send("LogoutOptions.pigeon_defaultConstructor", 3L, server.domain(), "client-1", null, true);
        assertEquals(Arrays.asList((Object) null), send("WebAuth.logout", ref(1), ref(3)));
    }

    /** Saved credentials are valid and read back until they are cleared. */
    @Test
    public void credentialsManagerKeepsSavedCredentials() throws Exception {
        AndroidKeyStoreStandIn.install();
        Object credentials = ((List<?>) login("jane@example.com")).get(0);
        send("CredentialsManager.pigeon_defaultConstructor", 5L, ref(1));
        assertEquals(Arrays.asList((Object) null), send("CredentialsManager.saveCredentials", ref(5), credentials));
        assertEquals(Arrays.asList(true), send("CredentialsManager.hasValidCredentials", ref(5)));
        heard.clear();
        assertEquals(Arrays.asList(ref(65538)), send("CredentialsManager.getCredentials", ref(5), null));
        assertTrue(heard.get(1), heard.get(1).startsWith("CredentialsDTO.pigeon_newInstance [65538, {ref=65539}, ey"));
        assertEquals(Arrays.asList((Object) null), send("CredentialsManager.clearCredentials", ref(5)));
        assertEquals(Arrays.asList(false), send("CredentialsManager.hasValidCredentials", ref(5)));
    }

    /** Dart's clear empties the instance manager, so an identifier can be used again. */
    @Test
    public void instanceManagerForgetsWhatDartDrops() throws InterruptedException {
        createClient();
        assertEquals(Arrays.asList((Object) null), send("PigeonInternalInstanceManager.clear"));
        assertEquals(Arrays.asList((Object) null), send("WebAuth.pigeon_defaultConstructor", 1L, "client-2", "localhost:1", null, false, null));
    }

    /** When the engine lets the plug-in go, its channels go with it. */
    @Test
    public void detachingRemovesTheChannels() {
        assertEquals("dev.flutter.pigeon.", dart.channel("WebAuth.login").substring(0, 19));
        controller.pause().stop().destroy();
        assertEquals(null, dart.channel("WebAuth.login"));
        assertEquals(null, dart.channel("PigeonInternalInstanceManager.clear"));
    }
}
