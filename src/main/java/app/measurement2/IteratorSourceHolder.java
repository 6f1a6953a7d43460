package app.measurement2;

import java.util.ArrayList;
import java.util.List;

/** The elements that ValueIterator walks through, by index. */
final class IteratorSourceHolder {
    private final List<TypedValue> values;

    IteratorSourceHolder(List<TypedValue> values) {
        this.values = new ArrayList<>(values);
    }

    int size() {
        return values.size();
    }

    TypedValue get(int index) {
        return values.get(index);
    }
}
