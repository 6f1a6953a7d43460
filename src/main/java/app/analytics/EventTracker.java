/*
 * Contract for a session-aware analytics back end that reports session identifiers, takes consent
 * categories and a live-view id, and records events and page views.
 */
package app.analytics;

import java.util.List;
import java.util.Map;

public interface EventTracker {
    String getSessionId() ;
    String getSessionLong() ;

    void setConsentCategories(List<String> consentCategories);
    boolean setLiveViewId(String liveViewId);
    void trackEvent(String name, Map<String, ? extends Object> params) ;
    void trackPageView(String name, Map<String, ? extends Object> params) ;
}
