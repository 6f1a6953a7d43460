package app.measurement2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlagStoreTest {
    /** The device's Gservices settings, as the provider serves them. */
    public static class Gservices extends ContentProvider {
        static final Map<String, String> VALUES = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] prefixes, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
            VALUES.forEach((key, value) -> {
                if (key.startsWith(prefixes[0])) {
                    cursor.addRow(new Object[]{key, value});
                }
            });
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void flagSetsAnswerTheirDefaultsThenAChangedValue() {
        DmaConsentFeatures dma = new DmaConsentFeatures();
        assertFalse(dma.isSeparateServiceCallsFixEnabled());
        assertTrue(dma.isServiceDatabaseUpdateFixEnabled());
        assertTrue(new ItemScopedParamsFeatures().isClientItemScopedEnabled());
        assertFalse(CollectionFlags.isEnabled());
        assertEquals(0L, NumericFlags.getCount());

        // No provider yet: the defaults stay.
        FlagStore.init(RuntimeEnvironment.getApplication());
        assertTrue(dma.isServiceDatabaseUpdateFixEnabled());

        Robolectric.setupContentProvider(Gservices.class, "com.google.android.gsf.gservices");
        Gservices.VALUES.put("measurement.dma_consent.service_database_update_fix", "false");
        Gservices.VALUES.put("measurement.collection.enabled", "true");
        Gservices.VALUES.put("measurement.numeric.count", "12");
        Gservices.VALUES.put("measurement.numeric.long_value", "not a number");
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(GservicesContract.ALL_VALUES_URI, null);

        assertFalse(dma.isServiceDatabaseUpdateFixEnabled());
        assertTrue(CollectionFlags.isEnabled());
        assertEquals(12L, NumericFlags.getCount());
        assertEquals(0L, NumericFlags.getLongValue());
        assertFalse(dma.isSeparateServiceCallsFixEnabled());
    }
}
