/*
 * Chains two iterators, wrapping each integer from the first, as its decimal string, and then each
 * string from the second in a NamedValue; the first is drained fully before the second is read.
 */
package app.measurement2;

import java.util.Iterator;
import java.util.NoSuchElementException;

// Yields the first iterator's integers as strings, then the second iterator's strings.
final class ConcatenatedIterator
implements Iterator {
    private final Iterator<Integer> firstIterator;
    private final Iterator<String> secondIterator;

    @Override
    public final boolean hasNext() {
        if (this.firstIterator.hasNext()) {
            return true;
        }
        return this.secondIterator.hasNext();
    }

    @Override
    public final Object next() {
        // The first iterator is checked again on every call, so it wins whenever it has items;
        // once both are empty, next throws NoSuchElementException as the Iterator contract
        // requires.
        if (this.firstIterator.hasNext()) {
            return new NamedValue(this.firstIterator.next().toString());
        }
        if (this.secondIterator.hasNext()) {
            return new NamedValue(this.secondIterator.next());
        }
        throw new NoSuchElementException();
    }

    ConcatenatedIterator(IteratorSourceHolder source, Iterator<Integer> firstIterator, Iterator<String> secondIterator) {
        this.firstIterator = firstIterator;
        this.secondIterator = secondIterator;
    }
}
