package com.norravia.realestate.app;

import android.app.Application;

/** The app's start: sets the bundled parts going when the process starts. */
public class RealEstateApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
