/*
 * Builds a table from each comparison-type constant's ordinal to a small case number, so a switch
 * can branch on CASE_INDEX[value.ordinal()]; any constant not assigned here falls to case 0.
 */
package app.measurement2;

import com.google.android.gms.internal.measurement.zzbv;

// Maps each comparison type to its case index in switch statements.
final class ComparisonTypeSwitchMap {
    /**
     * The array is sized to the constant count at runtime, so every ordinal is a valid index, and
     * unassigned slots stay 0.
     */
    static final int[] CASE_INDEX = new int[zzbv.values().length];

    static {
        // Each assignment is wrapped on its own, so a constant missing at runtime leaves just its
        // slot at 0 while the rest still get their numbers, e.g. EQUALS still maps to 1.
        try {
            CASE_INDEX[zzbv.EQUALS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[zzbv.GREATER_THAN.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[zzbv.GREATER_THAN_EQUALS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[zzbv.IDENTITY_EQUALS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[zzbv.IDENTITY_NOT_EQUALS.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[zzbv.LESS_THAN.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[zzbv.LESS_THAN_EQUALS.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_INDEX[zzbv.NOT_EQUALS.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
    }
}
