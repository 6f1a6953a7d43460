package io.flutter.plugins;

import app.analytics.NinjaAnalyticsPlugin;
import auth.pigeon.FlutterAuth0Plugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the engine; FlutterActivity.configureFlutterEngine calls it.
 */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new NinjaAnalyticsPlugin());
        flutterEngine.getPlugins().add(new FlutterAuth0Plugin());
    }
}
