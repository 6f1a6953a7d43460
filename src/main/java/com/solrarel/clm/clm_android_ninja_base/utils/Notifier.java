/*
 * Notifier is a one-shot, thread-safe signal: `doNotify` raises a flag and wakes a waiting thread,
 * and `timedWait` blocks until that flag is set or the time runs out. The flag stays raised until
 * `clearFlag` resets it.
 */
package com.solrarel.clm.clm_android_ninja_base.utils;

public class Notifier {

    private boolean flag = false;
    public synchronized boolean clearFlag() {
        boolean wasSet = flag;
        flag = false;
        return wasSet;
    }

    public synchronized void doNotify() {
        flag = true;
        notify();
    }

    public synchronized boolean timedWait(long time_ms) {
        // The deadline is fixed once, so wake-ups before it only wait out the time that is left,
        // and the total wait stays near `time_ms`.
        long end_time = System.currentTimeMillis() + time_ms;

        while (!flag && (time_ms > 0)) {
            try {
                wait(time_ms);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            time_ms = end_time - System.currentTimeMillis();
        }

        // Returns true if the flag was raised before the deadline, or was already raised on entry.
        return flag;
    }

    public synchronized boolean getFlag() {
        return flag;
    }
}
