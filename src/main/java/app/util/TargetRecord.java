package app.util;

/** A record as RecordMapper hands it on: the source's id and data. */
public final class TargetRecord {
    public final String id;
    public final String data;

    public TargetRecord(String id, String data) {
        this.id = id;
        this.data = data;
    }
}
