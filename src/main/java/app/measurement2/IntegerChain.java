/*
 * Declares an Integer value holder whose withValue returns an IntegerChain for the given int.
 */
package app.measurement2;

public interface IntegerChain extends ValueHolder<Integer> {
    IntegerChain withValue(int value);
}
