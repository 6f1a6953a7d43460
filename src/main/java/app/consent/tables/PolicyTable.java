/*
 * Reads and writes a FlatBuffers table with a string label, key and value plus a long timestamp.
 * Writers call startPolicy, then the add methods, then endPolicy. Getters find each field through
 * the vtable, where slot n sits at offset 4 + 2n: slot 1 pairs with offset 6, slot 2 with 8, slot
 * 3 with 10 and slot 4 with 12.
 */
package app.consent.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class PolicyTable extends Table {

    public static void addLabel(FlatBufferBuilder builder, int labelOffset) {
        builder.addOffset(1, labelOffset, 0);
    }
    public static void addValue(FlatBufferBuilder builder, int valueOffset) {
        builder.addOffset(3, valueOffset, 0);
    }
    public static void addTimestamp(FlatBufferBuilder builder, long timestamp) {
        builder.addLong(4, timestamp, 0L);
    }
    public static void addKey(FlatBufferBuilder builder, int keyOffset) {
        builder.addOffset(2, keyOffset, 0);
    }
    public static int endPolicy(FlatBufferBuilder builder) {
        return builder.endTable();
    }
    public static void startPolicy(FlatBufferBuilder builder) {
        // Reserves six slots, enough for the highest slot used here, 4. String offsets must be
        // created before this call, because the builder cannot nest objects.
        builder.startTable(6);
    }
    public PolicyTable wrap(int i, ByteBuffer byteBuffer) {
        initTable(i, byteBuffer);
        return this;
    }

    public void initTable(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
    }

    public String getLabel() {
        int offset = __offset(6);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public String getValue() {
        int offset = __offset(10);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

    public long getUpdatedAt() {
        int offset = __offset(12);
        return offset != 0 ? bb.getLong(offset + bb_pos) : 0;
    }

    public String getKey() {
        int offset = __offset(8);
        return offset != 0 ? __string(offset + bb_pos) : null;
    }

}
