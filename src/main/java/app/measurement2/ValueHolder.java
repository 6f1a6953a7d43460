package app.measurement2;

/** Holds a value of type T. */
public interface ValueHolder<T> {
}
