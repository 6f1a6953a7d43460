/*
 * Orders two values as Integers by casting both arguments and delegating to
 * IntegerUtils.compareInts; any non-Integer argument throws ClassCastException.
 */
package ui.filter;

import comparison.IntegerUtils;

import java.util.Comparator;

public final class IntegerComparator<T> implements Comparator {
    @Override
    public final int compare( final Object a,  final Object b) {
        return IntegerUtils.compareInts((Integer) a, (Integer) b);
    }
}
