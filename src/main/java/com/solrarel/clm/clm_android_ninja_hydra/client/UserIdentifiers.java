package com.solrarel.clm.clm_android_ninja_hydra.client;

import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;
import com.solrarel.clm.clm_android_ninja_hydra.client.util.TimeProvider;

import java.util.UUID;

/**
 * The user's identifiers: the long session (kept across launches once Ninja is initialised), the
 * session (renewed after 30 minutes without events) and the event counters of both.
 */
public class UserIdentifiers {
    private static final long SESSION_TIMEOUT_MS = 30L * 60L * 1000L;
    private static UserIdentifiers instance;

    private final TimeProvider timeProvider = new TimeProvider();
    private String sessionLong = UUID.randomUUID().toString();
    private String session = UUID.randomUUID().toString();
    private long sessionCounter;
    private long sessionLongCounter;
    private long lastEventTime = timeProvider.getCurrentTimeInMillis();

    public static synchronized UserIdentifiers getInstance() {
        if (instance == null) {
            instance = new UserIdentifiers();
        }
        return instance;
    }

    /** Takes the stored long session, or stores this one; needs PreferencesManager's context. */
    public synchronized void load() {
        String saved = PreferencesManager.getSessionValue();
        if (saved.isEmpty()) {
            PreferencesManager.saveCookie(sessionLong);
        } else {
            sessionLong = saved;
        }
    }

    /** Counts one event, starting a new session first when the last one has timed out. */
    public synchronized void countEvent() {
        long now = timeProvider.getCurrentTimeInMillis();
        if (now - lastEventTime > SESSION_TIMEOUT_MS) {
            session = UUID.randomUUID().toString();
            sessionCounter = 0;
        }
        lastEventTime = now;
        sessionCounter++;
        sessionLongCounter++;
    }

    public synchronized String getSession() {
        return session;
    }

    public synchronized String getSessionLong() {
        return sessionLong;
    }

    public synchronized long getSessionCounter() {
        return sessionCounter;
    }

    public synchronized long getSessionLongCounter() {
        return sessionLongCounter;
    }
}
