// Stand-in for the measurement library's operator enum (not served by the registries here): the
// operators that the app's script evaluator names.
package com.google.android.gms.internal.measurement;

public enum zzbv {
    EQUALS, GREATER_THAN, GREATER_THAN_EQUALS, IDENTITY_EQUALS, IDENTITY_NOT_EQUALS, LESS_THAN, LESS_THAN_EQUALS, NOT_EQUALS,
    AND, NOT, OR
}
