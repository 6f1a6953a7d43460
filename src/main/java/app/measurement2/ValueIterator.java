/*
 * Walks an IteratorSourceHolder by index from 0, reading size on every call so that elements added
 * during iteration are seen.
 */
package app.measurement2;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class ValueIterator implements Iterator {
    private final IteratorSourceHolder source;
    private int index;

    ValueIterator(IteratorSourceHolder iteratorSourceHolder) {
        source = iteratorSourceHolder;
        index = 0;
    }

    @Override
    public final Object next() {
        if (index >= source.size()) {
            throw new NoSuchElementException("Out of bounds index: " + index);
        } else {
            // Returns the element at the current index and then advances. Past the end, it throws
            // NoSuchElementException with the offending index.
            return source.get(index++);
        }
    }

    /**
     * Does not override remove, so Iterator's default remove throws UnsupportedOperationException.
     */
    @Override
    public final boolean hasNext() {
        return index < source.size();
    }
}
