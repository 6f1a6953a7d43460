package model;

/** What the host hands the consent screens: where their events go. */
public final class ConsentData {
    public interface EventListener {
        void onConsentEvent(ConsentEvent event);
    }

    public EventListener eventListener;
}
