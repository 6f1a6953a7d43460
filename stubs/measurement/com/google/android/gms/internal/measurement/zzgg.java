// Stand-in for the measurement library's exception for an unreachable Gservices provider (not
// served by the registries here).
package com.google.android.gms.internal.measurement;

public class zzgg extends Exception {
    public zzgg(String message) {
        super(message);
    }
}
