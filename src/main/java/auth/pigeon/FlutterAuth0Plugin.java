/*
 * Connects the authentication APIs to the Flutter engine. When the engine attaches, the plugin
 * stores the binding and builds a ProxyApiRegistrar from the engine's binary messenger and
 * application context, then calls setUp on it. When the engine detaches, it tears the registrar
 * down and releases its instance manager. The activity callbacks switch the registrar's shared
 * context to the current Activity and back to the application context. onAttachedToEngine must run
 * before any activity callback, because both getters throw until their fields are set.
 */
package auth.pigeon;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import java.util.Objects;

import kotlin.UninitializedPropertyAccessException;

public final class FlutterAuth0Plugin implements FlutterPlugin, ActivityAware {
    /**
     * Set in onAttachedToEngine and read back by the detach-from-activity callbacks to get the
     * application context.
     */
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Created fresh on each engine attach; its context is the one state the activity callbacks
     * change.
     */
    public ProxyApiRegistrar proxyApiRegistrar;

    @Override // FlutterPlugin
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Objects.requireNonNull(flutterPluginBinding, "flutterPluginBinding");
        setPluginBinding(flutterPluginBinding);
        Context context = flutterPluginBinding.getApplicationContext();
        Objects.requireNonNull(context, "getApplicationContext(...)");
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        Objects.requireNonNull(binaryMessenger, "getBinaryMessenger(...)");
        // The application context is the registrar's first context, and it stays that way until
        // onAttachedToActivity replaces it with the Activity.
        setProxyApiRegistrar(new ProxyApiRegistrar(binaryMessenger, context));
        getProxyApiRegistrar().setUp();
    }

    @Override // FlutterPlugin
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Objects.requireNonNull(flutterPluginBinding, "flutterPluginBinding");
        // tearDown runs before the instance manager is released. Neither field is cleared here, so
        // the getters still return the old objects after detach.
        getProxyApiRegistrar().tearDown();
        getProxyApiRegistrar().getInstanceManager().release();
    }

    /** Throws UninitializedPropertyAccessException if called before onAttachedToEngine. */
    public final FlutterPlugin.FlutterPluginBinding getPluginBinding() {
        FlutterPlugin.FlutterPluginBinding pluginBinding = this.pluginBinding;
        if (pluginBinding != null) {
            return pluginBinding;
        }
        throw new UninitializedPropertyAccessException("lateinit property pluginBinding has not been initialized");
    }

    /**
     * Throws UninitializedPropertyAccessException before onAttachedToEngine, so every activity
     * callback depends on engine attach having run first.
     */
    public final ProxyApiRegistrar getProxyApiRegistrar() {
        ProxyApiRegistrar proxyApiRegistrar = this.proxyApiRegistrar;
        if (proxyApiRegistrar != null) {
            return proxyApiRegistrar;
        }
        throw new UninitializedPropertyAccessException("lateinit property proxyApiRegistrar has not been initialized");
    }

    /**
     * Rejects null with a NullPointerException, so this setter can never put the field back to
     * null.
     */
    public final void setPluginBinding(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        Objects.requireNonNull(pluginBinding, "pluginBinding");
        this.pluginBinding = pluginBinding;
    }

    public final void setProxyApiRegistrar(ProxyApiRegistrar proxyApiRegistrar) {
        Objects.requireNonNull(proxyApiRegistrar, "proxyApiRegistrar");
        this.proxyApiRegistrar = proxyApiRegistrar;
    }

    @Override // ActivityAware
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Objects.requireNonNull(activityPluginBinding, "activityPluginBinding");
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        Activity activity = activityPluginBinding.getActivity();
        Objects.requireNonNull(activity, "getActivity(...)");
        // While an Activity is attached, getContext on the registrar returns that Activity instead
        // of the application context.
        proxyApiRegistrar.setContext(activity);
    }

    @Override // ActivityAware
    public void onDetachedFromActivity() {
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        // Falls back to the application context from the stored binding, so the registrar does not
        // keep a reference to the detached Activity.
        Context context = getPluginBinding().getApplicationContext();
        Objects.requireNonNull(context, "getApplicationContext(...)");
        proxyApiRegistrar.setContext(context);
    }

    @Override // ActivityAware
    public void onDetachedFromActivityForConfigChanges() {
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        // Uses the same fallback as onDetachedFromActivity until
        // onReattachedToActivityForConfigChanges supplies the recreated Activity.
        Context context = getPluginBinding().getApplicationContext();
        Objects.requireNonNull(context, "getApplicationContext(...)");
        proxyApiRegistrar.setContext(context);
    }

    @Override // ActivityAware
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Objects.requireNonNull(activityPluginBinding, "activityPluginBinding");
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        Activity activity = activityPluginBinding.getActivity();
        Objects.requireNonNull(activity, "getActivity(...)");
        // Points the context at the Activity that exists after the configuration change.
        proxyApiRegistrar.setContext(activity);
    }
}
