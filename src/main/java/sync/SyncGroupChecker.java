package sync;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/** Whether the saved sync-group data can be applied: it holds a non-empty Groups array. */
public final class SyncGroupChecker {
    public SyncGroupChecker(Context context) {
    }

    public boolean isValid(JSONObject groups) {
        JSONArray list = groups.optJSONArray("Groups");
        return list != null && list.length() > 0;
    }
}
