/*
 * Wraps the Android SensorManager behind SensorAccess, so ShakeDetector can look up, register and
 * unregister sensors without touching the system service. Each getSensorHost call returns a new
 * wrapper over the same manager.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class SensorProvider {
    private final SensorManager sensorManager;

    public SensorProvider(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public SensorAccess getSensorHost() {
        return new SensorAccess() {
            @Override
            public Sensor getDefaultSensor(int type) {
                return sensorManager.getDefaultSensor(type);
            }

            @Override
            public void register(ShakeDetector listener, Sensor sensor, int rate) {
                // rate is passed straight through as the sampling delay, for example
                // SENSOR_DELAY_FASTEST from ShakeDetector.
                sensorManager.registerListener(listener, sensor, rate);
            }

            @Override
            public void unregister(ShakeDetector listener, Sensor sensor) {
                sensorManager.unregisterListener(listener, sensor);
            }
        };
    }
}
