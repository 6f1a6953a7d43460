package app.security;

import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CertificateListField extends CertificateJsonWriter {
    public final String key;
    public final List<X509Certificate> certificates;

    /**
     * @param key          field that will hold certificates in the resulting JSON.
     * @param certificates List of certificates. Only non-null certificates will be written
     *                     into the output JSON. This parameter can be null; in such a case no output will
     *                     be written into {@link JSONObject} in {@link #onReport(JSONObject)} method.
     */
    public CertificateListField(String key, List<X509Certificate> certificates) {
        this.key = key;
        this.certificates = certificates;
    }

    @Override
    public void onReport(JSONObject reportRoot) throws JSONException {
        // A null list writes nothing, so the key is absent rather than holding an empty array.
        if (certificates == null) {
            return;
        }

        JSONArray jsonArray = new JSONArray();
        // Null elements are skipped; a list holding only nulls still writes an empty array under
        // the key.
        for (X509Certificate cert : certificates) {
            if (cert != null) {
                jsonArray.put(certificateToJson(cert));
            }
        }
        reportRoot.put(key, jsonArray);
    }
}
