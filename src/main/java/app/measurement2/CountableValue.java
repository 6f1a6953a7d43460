/*
 * Declares one method, size, that returns an int count.
 */
package app.measurement2;

public interface CountableValue {
    int size();
}
