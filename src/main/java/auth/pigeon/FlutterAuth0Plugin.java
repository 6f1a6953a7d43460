/*
 * Connects a Flutter engine to a ProxyApiRegistrar and keeps that registrar's Android context
 * current. On engine attach it stores the binding, builds the registrar from the engine's binary
 * messenger and application context, and calls setUp. On engine detach it tears the registrar down
 * and releases its instance manager. The activity callbacks point the registrar at the attached
 * Activity while there is one, and back at the application context when it goes away. Every
 * callback after attach relies on onAttachedToEngine having run first, because the getters throw
 * while their fields are unset.
 */
package auth.pigeon;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

import kotlin.jvm.internal.Intrinsics;

public final class FlutterAuth0Plugin implements FlutterPlugin, ActivityAware {
    /**
     * Set in onAttachedToEngine and read back in the activity-detach callbacks to recover the
     * application context.
     */
    public FlutterPlugin.FlutterPluginBinding pluginBinding;
    /**
     * Created once per engine attach; every later callback reaches it through
     * getProxyApiRegistrar.
     */
    public ProxyApiRegistrar proxyApiRegistrar;

    @Override // FlutterPlugin
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        setPluginBinding(flutterPluginBinding);
        Context context = flutterPluginBinding.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        BinaryMessenger binaryMessenger = flutterPluginBinding.getBinaryMessenger();
        Intrinsics.checkNotNullExpressionValue(binaryMessenger, "getBinaryMessenger(...)");
        // The application context is the starting context, so the registrar has one before any
        // Activity attaches.
        setProxyApiRegistrar(new ProxyApiRegistrar(binaryMessenger, context));
        // setUp runs only after the registrar is constructed, because it works on the registrar's
        // messenger.
        getProxyApiRegistrar().setUp();
    }

    @Override // FlutterPlugin
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Intrinsics.checkNotNullParameter(flutterPluginBinding, "flutterPluginBinding");
        // tearDown comes before the instance manager is released, so the APIs are taken down
        // before the instances they use are let go.
        getProxyApiRegistrar().tearDown();
        getProxyApiRegistrar().getInstanceManager().release();
    }

    public final FlutterPlugin.FlutterPluginBinding getPluginBinding() {
        FlutterPlugin.FlutterPluginBinding pluginBinding = this.pluginBinding;
        if (pluginBinding != null) {
            return pluginBinding;
        }
        // This call throws, so the return below is never reached; a getter called before the
        // setter fails here instead of returning null.
        Intrinsics.throwUninitializedPropertyAccessException("pluginBinding");
        return null;
    }

    public final ProxyApiRegistrar getProxyApiRegistrar() {
        ProxyApiRegistrar proxyApiRegistrar = this.proxyApiRegistrar;
        if (proxyApiRegistrar != null) {
            return proxyApiRegistrar;
        }
        // Same as above: reached only if the registrar is read before onAttachedToEngine has set
        // it.
        Intrinsics.throwUninitializedPropertyAccessException("proxyApiRegistrar");
        return null;
    }

    public final void setPluginBinding(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        Intrinsics.checkNotNullParameter(pluginBinding, "<set-?>");
        this.pluginBinding = pluginBinding;
    }

    public final void setProxyApiRegistrar(ProxyApiRegistrar proxyApiRegistrar) {
        Intrinsics.checkNotNullParameter(proxyApiRegistrar, "<set-?>");
        this.proxyApiRegistrar = proxyApiRegistrar;
    }

    @Override // ActivityAware
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        Intrinsics.checkNotNullParameter(activityPluginBinding, "activityPluginBinding");
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        Activity activity = activityPluginBinding.getActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        // While an Activity is attached, the registrar's context is the Activity itself rather
        // than the application.
        proxyApiRegistrar.setContext(activity);
    }

    @Override // ActivityAware
    public void onDetachedFromActivity() {
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        // Falls back to the application context so the registrar keeps no reference to the
        // Activity that is going away.
        Context context = getPluginBinding().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        proxyApiRegistrar.setContext(context);
    }

    @Override // ActivityAware
    public void onDetachedFromActivityForConfigChanges() {
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        // During a configuration change the registrar uses the application context until
        // onReattachedToActivityForConfigChanges supplies the new Activity.
        Context context = getPluginBinding().getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        proxyApiRegistrar.setContext(context);
    }

    @Override // ActivityAware
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        Intrinsics.checkNotNullParameter(activityPluginBinding, "activityPluginBinding");
        ProxyApiRegistrar proxyApiRegistrar = getProxyApiRegistrar();
        Activity activity = activityPluginBinding.getActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "getActivity(...)");
        proxyApiRegistrar.setContext(activity);
    }
}
