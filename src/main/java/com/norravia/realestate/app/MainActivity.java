/*
 * Hosts the Flutter UI and answers the Dart side over the "real_estate" method channel, where
 * "getReferrerSource" returns the referrer that started this activity as text. On Samsung devices
 * running API 34 or later, each resume also schedules a layout pass on the Flutter view.
 */
package com.norravia.realestate.app;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodChannel;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends FlutterActivity {
    @Override
    protected void onResume() {
        // On Samsung devices with API 34+, re-layout the Flutter view right after resuming.
        if (Build.VERSION.SDK_INT >= 34 && kotlin.text.StringsKt.equals(Build.MANUFACTURER, "samsung", true)) {
            MainActivity activity = MainActivity.this;
            // The layout request is posted to the main looper, so it runs only after this
            // onResume, including super.onResume(), has returned.
            new Handler(Looper.getMainLooper()).postDelayed(() -> MainActivity.this.requestFlutterLayout(activity), 1L);
        }

        super.onResume();
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        Intrinsics.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureFlutterEngine(flutterEngine);

        MainActivity activity = this;
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                "real_estate").setMethodCallHandler(
                (call, result) -> {
                    Intrinsics.checkNotNullParameter(call, "call");
                    Intrinsics.checkNotNullParameter(result, "result");

                    // Any other method name gets notImplemented, which the Dart caller receives as
                    // a missing-plugin error.
                    if (Intrinsics.areEqual(call.method, "getReferrerSource")) {
                        result.success(activity.readReferrer());
                    } else {
                        result.notImplemented();
                    }
                }
        );
    }

    private String readReferrer() {
        Uri str = getReferrer();
        // String.valueOf turns a null referrer into the text "null", so Dart always receives a
        // non-null string.
        return String.valueOf(str);
    }

    private final void requestFlutterLayout(MainActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        FlutterView flutterView = activity.findViewById(FLUTTER_VIEW_ID);
        // No view with this id means there is nothing to lay out, so the request is skipped.
        if (flutterView != null) {
            flutterView.requestLayout();
        }
    }
}
