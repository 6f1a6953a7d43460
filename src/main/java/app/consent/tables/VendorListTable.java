/*
 * Wraps a FlatBuffers table whose only field, slot 0 at vtable offset 4, is a vector of offsets to
 * PolicyTable entries. A writer builds each policy, packs their offsets with createItemsVector,
 * then passes that vector's offset to createVendorList.
 */
package app.consent.tables;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;

public final class VendorListTable extends Table {
    public static int createVendorList(FlatBufferBuilder builder, int itemsOffset) {
        builder.startTable(1);
        addItems(builder, itemsOffset);
        return endVendorList(builder);
    }
    public static void addItems(FlatBufferBuilder builder, int itemsOffset) {
        builder.addOffset(0, itemsOffset, 0);
    }
    public static int createItemsVector(FlatBufferBuilder builder, int[] data) {
        builder.startVector(4, data.length, 4);
        // The builder writes back to front, so adding the last offset first leaves data[0] as
        // element 0 in the finished vector.
        for (int i = data.length - 1; i >= 0; i--) {
            builder.addOffset(data[i]);
        }
        return builder.endVector();
    }
    public static int endVendorList(FlatBufferBuilder builder) {
        return builder.endTable();
    }
    public VendorListTable wrap(int i, ByteBuffer byteBuffer) {
        initTable(i, byteBuffer);
        return this;
    }
   public void initTable(int i, ByteBuffer byteBuffer) {
        __reset(i, byteBuffer);
    }

    public PolicyTable getItem(int i) {
        return getItemInto(new PolicyTable(), i);
    }
    public PolicyTable getItemInto(PolicyTable table, int i) {
        int offset = __offset(4);
        if (offset != 0) {
            // Element i sits i * 4 bytes past the vector start, and __indirect follows its
            // relative offset to the policy table. The index must be below getItemsLength, because
            // it is not checked here.
            return table.wrap(__indirect(__vector(offset) + (i * 4)), bb);
        }
        return null;
    }
    public int getItemsLength() {
        int offset = __offset(4);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }
}
