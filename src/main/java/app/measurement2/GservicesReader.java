/*
 * Reads settings rows from a content provider through a ContentResolver. One method loads every
 * row matching the given keys into a map built by the caller's factory, and the other fetches a
 * single named value. Both throw zzgg when the query returns no cursor, and both close the cursor
 * on success and on failure.
 */
package app.measurement2;

import android.content.ContentResolver;
import android.database.Cursor;

import com.google.android.gms.internal.measurement.zzgg;

import java.util.Map;

public final class GservicesReader implements GservicesLookup {
    @Override
    public final <T extends Map<String, String>> T queryAll(ContentResolver resolver, String[] keys, MapFactory<T> factory) throws zzgg {
        T map;
        Cursor cursor = resolver.query(GservicesContract.ALL_VALUES_URI, null, null, keys, null);
        try {
            if (cursor == null) {
                throw new zzgg("Failed to connect to GservicesProvider");
            } else {
                // The map is sized to the row count; each row maps column 0 to column 1, so a
                // repeated key keeps its last value.
                map = factory.createMap(cursor.getCount());
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Throwable throwable) {
            // Closing here keeps the cursor from staying open when reading fails; a failure while
            // closing is attached as suppressed, so the original exception is the one rethrown.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeFailure) {
                    throwable.addSuppressed(closeFailure);
                }
            }
            throw throwable;
        }
        cursor.close();
        return map;
    }

    @Override
    public final String queryString(ContentResolver resolver, String name) throws zzgg {
        Cursor cursor = resolver.query(GservicesContract.SINGLE_VALUE_URI, null, null, new String[]{name}, null);
        String value;
        try {
            if (cursor == null) {
                throw new zzgg("Failed to connect to GservicesProvider");
            } else {
                // Only the first row's column 1 is read; an empty result returns null.
                if (cursor.moveToFirst()) {
                    value = cursor.getString(1);
                } else {
                    value = null;
                }
            }
        } catch (Throwable throwable) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable closeFailure) {
                    throwable.addSuppressed(closeFailure);
                }
            }
            throw throwable;
        }
        cursor.close();
        return value;
    }
}
