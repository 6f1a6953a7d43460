package app.measurement2;

import java.util.Map;

/** Makes the map that a Gservices query fills. */
public interface MapFactory<T extends Map<String, String>> {
    T createMap(int capacity);
}
