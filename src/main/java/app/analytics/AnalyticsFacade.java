/*
 * Passes session, consent and live-view calls through unchanged to the EventTracker given at
 * construction, and routes dispatched events to that tracker by their type string.
 */
package app.analytics;

import java.util.List;
import java.util.Map;

public final class AnalyticsFacade {

    private final EventTracker eventTracker;

    public AnalyticsFacade(EventTracker eventTrackerImpl) {
        this.eventTracker = eventTrackerImpl;
    }

    public final String getSessionId() {
        return eventTracker.getSessionId();
    }

    public final String getSessionLong() {
        return eventTracker.getSessionLong();
    }

    public final void setConsentCategories(List<String> data) {
        eventTracker.setConsentCategories(data);
    }

    public final boolean setLiveViewId(String liveViewId) {
        return eventTracker.setLiveViewId(liveViewId);
    }

    /**
     * Only the exact, case-sensitive types "event" and "pageView" are forwarded; any other type,
     * including an empty string, is dropped without error or log.
     */
    public final void dispatchEvent(String name, String type, Map<String, ? extends Object> params) {
        if ("event".equals(type)) {
            eventTracker.trackEvent(name, params);
        } else if ("pageView".equals(type)) {
            eventTracker.trackPageView(name, params);
        }
    }
}
