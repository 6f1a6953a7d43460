/*
 * Declares three boolean queries that implementations answer, named only by position.
 */
package app.measurement2;

public interface FlagSet {
    boolean isFirstFlagSet();

    boolean isSecondFlagSet();

    boolean isThirdFlagSet();
}
