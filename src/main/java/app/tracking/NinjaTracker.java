/*
 * Forwards page views, events, consent categories and live view ids to the static Ninja API, and
 * reads session identifiers from the UserIdentifiers singleton.
 */
package app.tracking;

import app.analytics.EventTracker;

import com.solrarel.clm.clm_android_ninja_base.Ninja;
import com.solrarel.clm.clm_android_ninja_hydra.client.UserIdentifiers;

import java.util.List;
import java.util.Map;

public final class NinjaTracker implements EventTracker {

    @Override
    public void trackPageView(String pageName, Map<String, ?> params) {
        // A null map picks the overload without parameters rather than passing null through.
        if (params == null) {
            Ninja.trackView(pageName);
        } else {
            // The raw Map cast lets the wildcard-typed map reach Ninja's map overload.
            Ninja.trackView(pageName, (Map) params);
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, ?> params) {
        if (params == null) {
            Ninja.trackEvent(eventName);
        } else {
            Ninja.trackEvent(eventName, (Map) params);
        }
    }

    @Override
    public String getSessionId() {
        return UserIdentifiers.getInstance().getSession();
    }

    @Override
    public void setConsentCategories(List<String> categories) {
        Ninja.setConsentCategories(categories);
    }

    @Override
    public boolean setLiveViewId(String liveViewID) {
        // Returns whatever success flag Ninja reports for the new id.
        return Ninja.setLiveviewId(liveViewID);
    }

    @Override
    public String getSessionLong() {
        return UserIdentifiers.getInstance().getSessionLong();
    }
}
