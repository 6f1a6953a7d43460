package datastore;

import android.content.Context;

import storage.OtConfigStore;

/** The consent configuration shared by the consent screens. */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();
    public OtConfigStore config;

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        config = new OtConfigStore(context);
    }
}
