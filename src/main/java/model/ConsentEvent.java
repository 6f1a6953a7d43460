package model;

/** An event of the consent screens: its type and, for type 17, the action's source. */
public final class ConsentEvent {
    public final int type;
    public String source;

    public ConsentEvent(int type) {
        this.type = type;
    }
}
