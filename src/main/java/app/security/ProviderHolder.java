package app.security;

import android.content.Context;

/**
 * Both stores are created once from the same context; the getters always return these same
 * instances.
 */
public class ProviderHolder {
    public final InstallIdStore installIdStore;
    public final PathCheck pathCheck;


    public ProviderHolder(Context context) {
        this.installIdStore = new InstallIdStore(context);
        this.pathCheck = new PathCheck(context);
    }

    public PathCheck getPathCheck() {
        return pathCheck;
    }

    public InstallIdStore getInstallIdStore() {
        return installIdStore;
    }
}
