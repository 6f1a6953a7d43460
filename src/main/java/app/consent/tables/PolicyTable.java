/*
 * Reads and writes a record of three strings (label, key, value) and one long in a binary buffer.
 * The static add methods, called between startPolicy and endPolicy, write fields through the
 * builder. An instance bound by wrap reads the fields back by their offsets.
 */
package app.consent.tables;

import java.nio.ByteBuffer;

public final class PolicyTable extends pg.b_2 {

    public static void addLabel(pg.a_2 builder, int labelOffset) {
        builder.k(1, labelOffset, (int) 0);
    }
    public static void addValue(pg.a_2 builder, int valueOffset) {
        builder.k(3, valueOffset, (int) 0);
    }
    public static void addTimestamp(pg.a_2 builder, long timestamp) {
        builder.h(4, timestamp, (long) 0);
    }
    public static void addKey(pg.a_2 builder, int keyOffset) {
        builder.k(2, keyOffset, (int) 0);
    }
    public static int endPolicy(pg.a_2 builder) {
        return builder.o();
    }
    public static void startPolicy(pg.a_2 builder) {
        builder.G(6);
    }
    public PolicyTable wrap(int i, ByteBuffer byteBuffer) {
        initTable(i, byteBuffer);
        return this;
    }

    public void initTable(int i, ByteBuffer byteBuffer) {
        this.a = i;
        this.b = byteBuffer;
        // vtable position is stored as a relative offset at the table start
        int e = i - byteBuffer.getInt(i);
        c = e;
        d = this.b.getShort(e);
    }

    public String getLabel() {
        int b = b(6);
        return b != 0 ? c(b + a) : null;
    }

    public String getValue() {
        int b = b(10);
        return b != 0 ? c(b + a) : null;
    }

    /**
     * Reads the field that addTimestamp writes. Read offsets line up as 4 + 2 × the add slot:
     * label 1 → 6, key 2 → 8, value 3 → 10, timestamp 4 → 12. An unset field gives 0.
     */
    public long getUpdatedAt() {
        int b = b(12);
        return b != 0 ? this.b.getLong(b + this.a) : 0;
    }

    public String getKey() {
        int b = b(8);
        return b != 0 ? c(b + a) : null;
    }

}
