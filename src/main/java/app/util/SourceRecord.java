package app.util;

/** A record as it is read: its id and its data. */
public final class SourceRecord {
    public final String id;
    private final String data;

    public SourceRecord(String id, String data) {
        this.id = id;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
