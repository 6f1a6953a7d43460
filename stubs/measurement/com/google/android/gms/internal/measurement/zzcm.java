// Stand-in for the measurement library's file-purpose value (not served by the registries here).
package com.google.android.gms.internal.measurement;

public final class zzcm {
}
