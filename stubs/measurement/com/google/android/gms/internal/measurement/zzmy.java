// Stand-in for a sort metadata type of the measurement library (not served by the registries here).
package com.google.android.gms.internal.measurement;

public final class zzmy {
}
