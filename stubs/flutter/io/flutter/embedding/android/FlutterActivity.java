// Stand-in for the Flutter host activity: creates the engine, lets the subclass configure it (by
// default the app's plug-ins are registered), attaches the plug-ins to the activity and shows a
// FlutterView with the id FLUTTER_VIEW_ID.
package io.flutter.embedding.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

public class FlutterActivity extends Activity {
    public static final int FLUTTER_VIEW_ID = View.generateViewId();

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
        FlutterView flutterView = new FlutterView(this);
        flutterView.setId(FLUTTER_VIEW_ID);
        setContentView(flutterView);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.destroy();
        super.onDestroy();
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }
}
