/*
 * Builds and reads a table whose only field is a vector of PolicyTable records. createItemsVector
 * writes the record offsets and createVendorList stores that vector. getItem and getItemsLength
 * read the entries back by index.
 */
package app.consent.tables;

import java.nio.ByteBuffer;

public final class VendorListTable extends pg.b_2 {
    public static int createVendorList(pg.a_2 builder, int itemsOffset) {
        builder.G(1);
        addItems(builder, itemsOffset);
        return endVendorList(builder);
    }
    public static void addItems(pg.a_2 builder, int itemsOffset) {
        builder.k(0, itemsOffset, (int) 0);
    }
    public static int createItemsVector(pg.a_2 builder, int[] data) {
        builder.H(4, data.length, 4);
        // Offsets are added from the last index down to 0. An empty array skips the loop.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.j(data[i]);
        }
        return builder.p();
    }
    public static int endVendorList(pg.a_2 builder) {
        return builder.o();
    }
    public VendorListTable wrap(int i, ByteBuffer byteBuffer) {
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

    public PolicyTable getItem(int i) {
        return getItemInto(new PolicyTable(), i);
    }
    public PolicyTable getItemInto(PolicyTable PolicyTable, int i) {
        int b = b(4);
        if (b != 0) {
            // Entries are 4 bytes apart, so index 2 is read 8 bytes past d(b). getItem allocates a
            // new PolicyTable on each call, while getItemInto rebinds the one it is given.
            return PolicyTable.wrap(a(d(b) + (i * 4)), this.b);
        }
        return null;
    }
    public int getItemsLength() {
        int b = b(4);
        if (b != 0) {
            // An absent vector reports length 0, which matches getItemInto returning null for it.
            return e(b);
        }
        return 0;
    }
}
