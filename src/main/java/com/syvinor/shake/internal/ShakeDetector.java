/*
 * Detects a shake of the device from accelerometer readings. start registers this listener at the
 * fastest sensor rate. Each onSensorChanged marks the sample as shaking when its magnitude exceeds
 * the threshold and adds it to a ShakeWindow; when the window reports a shake, the window is
 * cleared and the ShakeListener is called. stop unregisters the listener and empties the window.
 * The threshold stays 0 until setSensitivity is called, so before then any nonzero reading counts
 * as shaking.
 */
package com.syvinor.shake.internal;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.syvinor.shake.internal.utils.Logger;

public class ShakeDetector implements SensorEventListener {

    private final ShakeListener listener;
    private final ShakeWindow window = new ShakeWindow();

    private double threshold = 0.0;
    private Sensor sensor;
    private SensorAccess sensorAccess;

    public ShakeDetector(ShakeListener listener) {
        this.listener = listener;
    }

    public boolean start(SensorAccess sensorAccess) {
        // A second start while a sensor is held returns true without registering again.
        if (sensor != null) {
            return true;
        }

        sensor = sensorAccess.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            this.sensorAccess = sensorAccess;
            sensorAccess.register(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // False when the device has no accelerometer; nothing is registered then, and stop does
        // nothing.
        return sensor != null;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Don't need to handle this.
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        boolean accelerating = isShake(sensorEvent);
        long timeStamp = sensorEvent.timestamp;

        this.window.add(timeStamp, accelerating);

        if (this.window.isShakeDetected()) {
            Logger.log("Shake detected (" + this.window.shakeCount + "/" + this.window.size + ")");
            // Clearing the window means the next shake is judged only on samples that arrive after
            // this one.
            this.window.clear();
            listener.onShake();
        }
    }

    public void stop() {
        if (this.sensor != null) {
            sensorAccess.unregister(this, this.sensor);
            this.sensorAccess = null;
            this.sensor = null;
            window.clear();
        }
    }

    private boolean isShake(SensorEvent sensorEvent) {
        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        // Comparing the squared magnitude with the squared threshold avoids a square root. For
        // example, readings (10, 8, 0) give 164, which is above 12.5² = 156.25.
        double acceleration = x * x + y * y + z * z;

        double squaredThreshold = this.threshold * this.threshold;

        return acceleration > squaredThreshold;
    }

    private double thresholdFor(double sensitivity) {
        // Maps sensitivity linearly onto 12.5 to 25.0: 1 gives 12.5, 1000 gives 12.5 + 12.5 =
        // 25.0, and 500.5 gives 18.75. A higher sensitivity value therefore needs harder movement.
        return (sensitivity - 1d) * 12.5d / 999d + 12.5d;
    }

    public void setSensitivity(double sensitivity) {
        // Values outside 1 to 1000 are clamped first, so a set threshold never leaves the range
        // 12.5 to 25.0.
        if (sensitivity > 1000.0) {
            sensitivity = 1000.0;
        } else if (sensitivity < 1.0) {
            sensitivity = 1.0;
        }

        this.threshold = thresholdFor(sensitivity);
    }

    public static class EventNode {
        long timestamp;
        boolean isShaking;
        EventNode next;
    }

    /**
     * Reuses nodes through a singly linked free list, so a steady sensor stream stops allocating
     * once enough nodes exist.
     */
    public static class EventNodePool {
        private EventNode head;

        EventNode obtain() {
            EventNode node = head;
            if (node == null) {
                return new EventNode();
            }
            head = node.next;
            return node;
        }

        void recycle(EventNode node) {
            node.next = head;
            head = node;
        }
    }

    public interface ShakeListener {
        void onShake();
    }

    public static class ShakeWindow {
        /**
         * SensorEvent timestamps are in nanoseconds, so this window is half a second.
         */
        private static final long WINDOW_SIZE_NS = 500_000_000L;

        private final EventNodePool pool = new EventNodePool();

        private EventNode head;
        private EventNode tail;
        private int size = 0;
        private int shakeCount = 0;

        void add(long timestamp, boolean isShaking) {
            // Old samples are evicted before the new one is appended, measured back from the new
            // sample's time.
            evictOld(timestamp - WINDOW_SIZE_NS);
            EventNode node = pool.obtain();
            node.timestamp = timestamp;
            node.isShaking = isShaking;
            node.next = null;
            if (tail != null) {
                tail.next = node;
            }
            tail = node;
            if (head == null) {
                head = node;
            }
            size++;
            if (isShaking) {
                shakeCount++;
            }
        }

        boolean isShakeDetected() {
            if (tail == null || head == null) {
                return false;
            }

            long windowInterval = tail.timestamp - head.timestamp;

            // The samples must span at least 250 ms before a shake counts, so a short burst of
            // strong samples is not enough.
            if (windowInterval < WINDOW_SIZE_NS / 2) {
                return false;
            }

            // The shifts give about three quarters of the samples, rounded down: 8 samples need 4
            // + 2 = 6 shaking, and 10 samples need 5 + 2 = 7.
            final int half = size >> 1;
            int quarter = size >> 2;

            return shakeCount >= half + quarter;
        }

        void clear() {
            while (head != null) {
                EventNode node = head;
                head = node.next;
                pool.recycle(node);
            }

            tail = null;
            size = 0;
            shakeCount = 0;
        }

        void evictOld(long threshold) {
            // Eviction stops once three samples remain, even if they are older than the window.
            // The subtraction form of the time comparison keeps working if timestamps wrap.
            while (size >= 4 && head != null && threshold - head.timestamp > 0) {
                EventNode oldest = head;
                if (oldest.isShaking) {
                    shakeCount--;
                }
                size--;
                head = oldest.next;
                if (head == null) {
                    tail = null;
                }
                pool.recycle(oldest);
            }
        }
    }
}
