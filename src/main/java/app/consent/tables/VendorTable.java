/*
 * Reads and writes a FlatBuffers vendor record: a long id, version and expiry, a string name,
 * flags and description, and a vector of VendorListTable entries. Writers create all strings and
 * the vector first, then call startVendor, the add methods and endVendor. Each slot n is read at
 * vtable offset 4 + 2n, so id (slot 0) is at 4, version (1) at 6, expiry (3) at 10, name (4) at
 * 12, flags (5) at 14, description (6) at 16 and vendors (7) at 18.
 */
package app.consent.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class VendorTable extends Table {
    public static void addVersion(FlatBufferBuilder builder, long version) {
        // A value equal to the default 0 is not written unless the builder forces defaults. The
        // matching getter then returns 0 anyway, so the value still round-trips.
        builder.addLong(1, version, 0L);
    }
    public static void addId(FlatBufferBuilder builder, long id) {
        builder.addLong(0, id, 0L);
    }
    public static void addDescOffset(FlatBufferBuilder builder, int descriptionOffset) {
        builder.addOffset(6, descriptionOffset, 0);
    }
    public static void addFlagsOffset(FlatBufferBuilder builder, int flagsOffset) {
        builder.addOffset(5, flagsOffset, 0);
    }
    public static void addNameOffset(FlatBufferBuilder builder, int nameOffset) {
        builder.addOffset(4, nameOffset, 0);
    }
    public static void addVendorsOffset(FlatBufferBuilder builder, int vendorsOffset) {
        builder.addOffset(7, vendorsOffset, 0);
    }
    public static void addExpiry(FlatBufferBuilder builder, long expiry) {
        builder.addLong(3, expiry, 0L);
    }
    public static int createVendorsVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // Iterates from the end of the array, so addOffset receives data in reverse order.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
    public static int endVendor(FlatBufferBuilder builder) {
        return builder.endTable();
    }
    public static void startVendor(FlatBufferBuilder builder) {
        // Nine slots leave room for the highest slot used here, 7.
        builder.startTable(9);
    }
    public VendorTable wrap(int i, ByteBuffer byteBuffer) {
        initTable(i, byteBuffer);
        return this;
    }

    public void initTable(int i, ByteBuffer buffer) {
        __reset(i, buffer);
    }
    /**
     * An absent field returns 0, the same as a stored 0, so callers cannot tell the two apart.
     */
    public long getVersion() {
        int offset = __offset(6);
        if (offset != 0) {
            return bb.getLong(offset + bb_pos);
        }
        return 0;
    }
    public long getId() {
        int offset = __offset(4);
        if (offset != 0) {
            return bb.getLong(offset + bb_pos);
        }
        return 0;
    }
    public String getDescription() {
        int offset = __offset(16);
        if (offset != 0) {
            return __string(offset + bb_pos);
        }
        return null;
    }

    public String getFlags() {
        int offset = __offset(14);
        if (offset != 0) {
            return __string(offset + bb_pos);
        }
        return null;
    }
    public String getName() {
        int offset = __offset(12);
        if (offset != 0) {
            return __string(offset + bb_pos);
        }
        return null;
    }
    public VendorListTable getVendor(int i) {
        return getVendorInto(new VendorListTable(), i);
    }
    public VendorListTable getVendorInto(VendorListTable table, int i) {
        int offset = __offset(18);
        if (offset != 0) {
            // Each vector element is a 4-byte relative offset that __indirect resolves to a
            // VendorListTable. i must be below getVendorsLength, because no bounds check is made.
            return table.wrap(__indirect(__vector(offset) + (i * 4)), bb);
        }
        return null;
    }
    public int getVendorsLength() {
        int offset = __offset(18);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }
    public long getExpiry() {
        int offset = __offset(10);
        if (offset != 0) {
            return bb.getLong(offset + bb_pos);
        }
        return 0;
    }
}
