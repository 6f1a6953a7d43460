package com.zallador.talsec.security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.lifecycle.ProcessLifecycleOwner;

/** The device and app facts that a threat report carries. */
public class DeviceInfo {
    public final Context context;
    public final String id;
    public final String token;
    public final String hash;
    public final long startTime = System.currentTimeMillis();

    /** id: the install's id; token: the device key (may be null); hash: a hash of the install's id. */
    public DeviceInfo(Context context, String id, String token, String hash) {
        this.context = context;
        this.id = id;
        this.token = token;
        this.hash = hash;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    /** The app's lifecycle state when the report is made. */
    public String getState() {
        return ProcessLifecycleOwner.get().getLifecycle().getCurrentState().name();
    }

    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return System.currentTimeMillis();
    }

    public String getOs() {
        return Build.VERSION.RELEASE;
    }

    public String getName() {
        return Build.MANUFACTURER;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public int getFlag() {
        return Build.VERSION.SDK_INT;
    }

    public String getDetail() {
        return Build.FINGERPRINT;
    }

    public String getHash() {
        return hash;
    }

    public String getExtra() {
        return Build.HARDWARE;
    }
}
