/*
 * Provides the generated proxy API registrar with a concrete implementation for each API. Every
 * getter builds a new implementation and passes this registrar in, so those implementations can
 * reach the shared context and the main-thread helper. The plugin replaces the context through
 * setContext whenever an Activity attaches or detaches.
 */
package auth.pigeon;

import pigeon.auth.CredentialsProxyApi;
import pigeon.auth.UserProfileProxyApi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.Objects;

import proxyapi.CredentialsOptionsApiImpl;
import proxyapi.CredentialsProxyApiImpl;
import proxyapi.LoginOptionsApiImpl;
import proxyapi.LogoutOptionsApiImpl;
import proxyapi.UserProfileProxyApiImpl;

import unnamed.Auth0ApiPigeonProxyApiRegistrar;
import unnamed.CredentialsOptionsApi;
import unnamed.LoginOptionsApi;
import unnamed.LogoutOptionsApi;
import unnamed.PigeonApiCredentialsManager;
import unnamed.PigeonApiWebAuth;

public final class ProxyApiRegistrar extends Auth0ApiPigeonProxyApiRegistrar {
    /**
     * Not final, because setContext replaces it. It starts as the context passed to the
     * constructor.
     */
    private Context context;

    public ProxyApiRegistrar(BinaryMessenger binaryMessenger, Context context) {
        super(binaryMessenger);
        Objects.requireNonNull(binaryMessenger, "binaryMessenger");
        // Both null checks run after the super call, because the superclass constructor must come
        // first.
        Objects.requireNonNull(context, "context");
        this.context = context;
    }

    @Override // Auth0ApiPigeonProxyApiRegistrar
    public CredentialsProxyApi getPigeonApiCredentials() {
        // Each call returns a new object, so calling the same getter twice gives two separate
        // implementations that share this registrar.
        return new CredentialsProxyApiImpl(this);
    }

    @Override // Auth0ApiPigeonProxyApiRegistrar
    public PigeonApiCredentialsManager getPigeonApiCredentialsManager() {
        return new CredentialsManagerApi(this);
    }

    @Override // Auth0ApiPigeonProxyApiRegistrar
    public CredentialsOptionsApi getPigeonApiCredentialsOptions() {
        return new CredentialsOptionsApiImpl(this);
    }

    @Override // Auth0ApiPigeonProxyApiRegistrar
    public LoginOptionsApi getPigeonApiLoginOptions() {
        return new LoginOptionsApiImpl(this);
    }

    @Override // Auth0ApiPigeonProxyApiRegistrar
    public LogoutOptionsApi getPigeonApiLogoutOptions() {
        return new LogoutOptionsApiImpl(this);
    }

    @Override // Auth0ApiPigeonProxyApiRegistrar
    public UserProfileProxyApi getPigeonApiUserProfile() {
        return new UserProfileProxyApiImpl(this);
    }

    @Override // Auth0ApiPigeonProxyApiRegistrar
    public PigeonApiWebAuth getPigeonApiWebAuth() {
        return new WebAuthApi(this);
    }

    /**
     * Returns whichever context was set last: the Activity while one is attached, otherwise the
     * application context.
     */
    public final Context getContext() {
        return this.context;
    }

    public final void runOnMainThread(Runnable runnable) {
        Objects.requireNonNull(runnable, "runnable");
        // Creates a new Handler on the main Looper for each call. The runnable is queued, not run
        // right away, even when the caller is already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public final void setContext(Context context) {
        Objects.requireNonNull(context, "context");
        this.context = context;
    }
}
