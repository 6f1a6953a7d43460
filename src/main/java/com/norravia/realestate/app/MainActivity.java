package com.norravia.realestate.app;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import embedding.HostActivity;
import embedding.ViewIds;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;

import runtime.ArgChecks;

public final class MainActivity extends HostActivity {
    @Override
    protected void onResume() {
        // On Samsung devices with API 34+, re-layout the Flutter view right after resuming.
        if (Build.VERSION.SDK_INT >= 34 && kotlin.text.i_2.x(Build.MANUFACTURER, "samsung", true)) {
            MainActivity activity = MainActivity.this;
            // Posting to the main looper defers the layout request until after this onResume,
            // including super.onResume(), has returned.
            new Handler(Looper.getMainLooper()).postDelayed(() -> MainActivity.this.requestFlutterLayout(activity), 1L);
        }

        super.onResume();
    }

    @Override
    public void configureEngine(FlutterEngine flutterEngine) {
        ArgChecks.checkNotNullParameter(flutterEngine, "flutterEngine");
        super.configureEngine(flutterEngine);

        MainActivity activity = this;
        new channel.CallChannel(flutterEngine.j().k(),
                "real_estate").setCallHandler(
                (call, result) -> {
                    ArgChecks.checkNotNullParameter(call, "call");
                    ArgChecks.checkNotNullParameter(result, "result");

                    if (ArgChecks.areEqual(call.method, "getReferrerSource")) {
                        result.success(activity.readReferrer());
                    } else {
                        // Any other method name makes the Dart-side call fail with
                        // MissingPluginException.
                        result.notImplemented();
                    }
                }
        );
    }

    private String readReferrer() {
        Uri str = getReferrer();
        // getReferrer() may return null; String.valueOf then yields the text "null", so Dart
        // receives a non-null string in that case.
        return String.valueOf(str);
    }

    private final void requestFlutterLayout(MainActivity activity) {
        ArgChecks.checkNotNullParameter(activity, "this$0");
        FlutterView flutterView = activity.findViewById(ViewIds.flutterViewId);
        // The view may not be found, so the layout request is skipped.
        if (flutterView != null) {
            flutterView.requestLayout();
        }
    }
}
