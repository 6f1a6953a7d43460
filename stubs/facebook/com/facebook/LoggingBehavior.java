// Stand-in for the ad-events SDK (an ad and analytics service, not rebuilt): its logging behaviours.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS,
    REQUESTS
}
