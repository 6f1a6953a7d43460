/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package app.measurement2;

public final class UnusedPlaceholder {
}
