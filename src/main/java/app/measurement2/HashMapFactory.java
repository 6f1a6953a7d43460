/*
 * Creates HashMaps with load factor 1.0, delaying any resize until the entries exceed the table
 * capacity.
 */
package app.measurement2;

import java.util.HashMap;
import java.util.Map;

public final class HashMapFactory
implements MapFactory {
    @Override
    public final Map createMap(int capacity) {
        return new HashMap(capacity, 1.0f);
    }
}
