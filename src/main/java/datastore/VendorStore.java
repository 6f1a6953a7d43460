package datastore;

import org.json.JSONObject;

/** The preference-centre data as the vendor screens read it. */
public final class VendorStore {
    private static final VendorStore INSTANCE = new VendorStore();
    public JSONObject settings = new JSONObject();

    public static VendorStore getInstance() {
        return INSTANCE;
    }
}
