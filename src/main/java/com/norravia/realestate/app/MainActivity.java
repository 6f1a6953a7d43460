/*
 * Hosts the Flutter UI and exposes a "real_estate" method channel through which Dart can ask for
 * the activity's referrer as a string. On Samsung devices at API 34 or newer, each resume also
 * schedules a layout request for the Flutter view.
 */
package com.norravia.realestate.app;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import java.util.Objects;

public final class MainActivity extends FlutterActivity {
    @Override
    protected void onResume() {
        // On Samsung devices with API 34+, re-layout the Flutter view right after resuming.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && "samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Because this runs on the main thread, the posted runnable cannot execute until this
            // call, including super.onResume, has returned.
            new Handler(Looper.getMainLooper()).postDelayed(this::requestFlutterLayout, 1L);
        }

        super.onResume();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Objects.requireNonNull(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);

        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "real_estate").setMethodCallHandler(
                (call, result) -> {
                    Objects.requireNonNull(call, "call");
                    Objects.requireNonNull(result, "result");

                    if ("getReferrerSource".equals(call.method)) {
                        // String.valueOf turns a null referrer into the text "null", so Dart
                        // always receives a string.
                        result.success(readReferrer());
                    } else {
                        // Any other method name reports not-implemented, which Dart surfaces as a
                        // missing-plugin error.
                        result.notImplemented();
                    }
                }
        );
    }

    private String readReferrer() {
        return String.valueOf(getReferrer());
    }

    private void requestFlutterLayout() {
        FlutterView flutterView = findViewById(FLUTTER_VIEW_ID);
        // If the lookup finds no view, the layout request is skipped.
        if (flutterView != null) {
            flutterView.requestLayout();
        }
    }
}
