package model;

/** A threat that a monitor hands to its reaction, by the tag of the check that found it. */
public final class Threat {
    public final String tag;

    public Threat(String tag) {
        this.tag = tag;
    }
}
