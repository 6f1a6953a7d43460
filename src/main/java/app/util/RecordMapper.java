package app.util;

public final class RecordMapper {
    /**
     * Copies id straight from the field and data through its getter; a null sourceRecord throws
     * NullPointerException.
     */
    public static final TargetRecord toTargetRecord(SourceRecord sourceRecord) {
        return new TargetRecord(sourceRecord.id, sourceRecord.getData());
    }
}
