package app.measurement2;

/** Receives the answer of a measurement-service query; null when it failed. */
public interface BundleCallback {
    void deliver(Object result);
}
