package app.consent.tables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.flatbuffers.FlatBufferBuilder;

import org.junit.Test;

import java.nio.ByteBuffer;

public class VendorTableTest {
    @Test
    public void vendorListAndPolicyTablesWriteAndReadBack() {
        FlatBufferBuilder builder = new FlatBufferBuilder(256);
        int label = builder.createString("Cookies");
        int key = builder.createString("nw_id");
        int value = builder.createString("86400");
        PolicyTable.startPolicy(builder);
        PolicyTable.addLabel(builder, label);
        PolicyTable.addKey(builder, key);
        PolicyTable.addValue(builder, value);
        PolicyTable.addTimestamp(builder, 1700000000L);
        int policy = PolicyTable.endPolicy(builder);
        int list = VendorListTable.createVendorList(builder, VendorListTable.createItemsVector(builder, new int[]{policy}));
        int name = builder.createString("Northwind Ads");
        int vendors = VendorTable.createVendorsVector(builder, new int[]{list});
        VendorTable.startVendor(builder);
        VendorTable.addId(builder, 7);
        VendorTable.addVersion(builder, 3);
        VendorTable.addExpiry(builder, 99);
        VendorTable.addNameOffset(builder, name);
        VendorTable.addVendorsOffset(builder, vendors);
        builder.finish(VendorTable.endVendor(builder));

        ByteBuffer buffer = builder.dataBuffer();
        VendorTable vendor = new VendorTable().wrap(buffer.getInt(buffer.position()) + buffer.position(), buffer);
        assertEquals(7, vendor.getId());
        assertEquals(3, vendor.getVersion());
        assertEquals(99, vendor.getExpiry());
        assertEquals("Northwind Ads", vendor.getName());
        assertNull(vendor.getDescription());
        assertEquals(1, vendor.getVendorsLength());
        VendorListTable items = vendor.getVendor(0);
        assertEquals(1, items.getItemsLength());
        PolicyTable read = items.getItem(0);
        assertEquals("Cookies", read.getLabel());
        assertEquals("nw_id", read.getKey());
        assertEquals("86400", read.getValue());
        assertEquals(1700000000L, read.getUpdatedAt());
    }
}
