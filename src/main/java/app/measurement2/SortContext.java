package app.measurement2;

/** Passed through SortableValue's sort steps. */
public final class SortContext {
}
