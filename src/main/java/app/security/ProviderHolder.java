package app.security;

import android.content.Context;

/**
 * Both stores are created once from the same context; the getters always return these same
 * instances.
 */
public class ProviderHolder {
    public final InstallIdStore fileChecker;
    public final PathCheck propertyReader;


    public ProviderHolder(Context context) {
        this.fileChecker = new InstallIdStore(context);
        this.propertyReader = new PathCheck(context);
    }

    public PathCheck getPropertyReader() {
        return propertyReader;
    }

    public InstallIdStore getFileChecker() {
        return fileChecker;
    }
}
