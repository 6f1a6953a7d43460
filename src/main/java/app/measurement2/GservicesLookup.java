package app.measurement2;

import android.content.ContentResolver;

import com.google.android.gms.internal.measurement.zzgg;

import java.util.Map;

/** Reads settings from the Gservices content provider. */
public interface GservicesLookup {
    <T extends Map<String, String>> T queryAll(ContentResolver resolver, String[] keys, MapFactory<T> factory) throws zzgg;

    String queryString(ContentResolver resolver, String name) throws zzgg;
}
