package trackerevents;

import java.util.Map;

/**
 * Receives each tracker callback as a map {method, tracker, payload}.
 */
public interface TrackerEventListener {
    void onTrackerEvent(Map<String, ? extends Object> data);
}
