package com.syvinor.shake.internal;

import android.hardware.Sensor;

/** The sensor calls ShakeDetector makes. */
public interface SensorAccess {
    Sensor getDefaultSensor(int type);

    void register(ShakeDetector listener, Sensor sensor, int rate);

    void unregister(ShakeDetector listener, Sensor sensor);
}
