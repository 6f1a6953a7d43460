/*
 * Describes a vendor record of longs (id, version, expiry), strings (name, flags, description) and
 * a vector of VendorListTable entries. Writers call startVendor, then the add methods and
 * createVendorsVector, then endVendor. Readers call wrap and then the getters. Each getter looks
 * up its field offset and returns 0 or null when the field is absent.
 */
package app.consent.tables;

import java.nio.ByteBuffer;

public final class VendorTable extends pg.b_2 {
    public static void addVersion(pg.a_2 builder, long version) {
        builder.h(1, version, (long) 0);
    }
    public static void addId(pg.a_2 builder, long id) {
        builder.h(0, id, (long) 0);
    }
    public static void addDescOffset(pg.a_2 builder, int descriptionOffset) {
        builder.k(6, descriptionOffset, (int) 0);
    }
    public static void addFlagsOffset(pg.a_2 builder, int flagsOffset) {
        builder.k(5, flagsOffset, (int) 0);
    }
    public static void addNameOffset(pg.a_2 builder, int nameOffset) {
        builder.k(4, nameOffset, (int) 0);
    }
    public static void addVendorsOffset(pg.a_2 builder, int vendorsOffset) {
        builder.k(7, vendorsOffset, (int) 0);
    }
    public static void addExpiry(pg.a_2 builder, long expiry) {
        builder.h(3, expiry, (long) 0);
    }
    public static int createVendorsVector(pg.a_2 builder, int[] data) {
        builder.H(4, data.length, 4);
        for (int i = data.length - 1; i >= 0; i--) {
            builder.j(data[i]);
        }
        return builder.p();
    }
    public static int endVendor(pg.a_2 builder) {
        return builder.o();
    }
    public static void startVendor(pg.a_2 builder) {
        builder.G(9);
    }
    public VendorTable wrap(int i, ByteBuffer byteBuffer) {
        initTable(i, byteBuffer);
        return this;
    }

    public void initTable(int i, ByteBuffer buffer) {
        this.a = i;
        this.b = buffer;
        // vtable position is stored as a relative offset at the table start
        int e = i - buffer.getInt(i);
        // Example: with the table at 100 and 20 stored there, e is 80, and the short read at 80 is
        // kept in d.
        c = e;
        d = this.b.getShort(e);
    }
    public long getVersion() {
        // Read offsets line up with the add slots as 4 + 2 × slot: id 0 → 4, version 1 → 6, expiry
        // 3 → 10, name 4 → 12, flags 5 → 14, description 6 → 16, vendors 7 → 18. Renumbering one
        // side means changing the other as well.
        int b = b(6);
        if (b != 0) {
            return this.b.getLong(b + this.a);
        }
        return 0;
    }
    public long getId() {
        int b = b(4);
        if (b != 0) {
            return this.b.getLong(b + this.a);
        }
        return 0;
    }
    public String getDescription() {
        int b = b(16);
        if (b != 0) {
            return c(b + a);
        }
        return null;
    }

    public String getFlags() {
        int b = b(14);
        if (b != 0) {
            return c(b + a);
        }
        return null;
    }
    public String getName() {
        int b = b(12);
        if (b != 0) {
            return c(b + a);
        }
        return null;
    }
    public VendorListTable getVendor(int i) {
        return getVendorInto(new VendorListTable(), i);
    }
    public VendorListTable getVendorInto(VendorListTable VendorListTable, int i) {
        int b = b(18);
        if (b != 0) {
            // Entries are 4 bytes apart, so index 3 is read 12 bytes past d(b). Callers keep i
            // below getVendorsLength, which is 0 when the vector is absent.
            return VendorListTable.wrap(a(d(b) + (i * 4)), this.b);
        }
        return null;
    }
    public int getVendorsLength() {
        int b = b(18);
        if (b != 0) {
            return e(b);
        }
        return 0;
    }
    public long getExpiry() {
        int b = b(10);
        if (b != 0) {
            return this.b.getLong(b + this.a);
        }
        return 0;
    }
}
