/*
 * Every method funnels into normalize, which returns the path unchanged whatever the options or
 * flags, so resolution reduces to joining names.
 */
package app.measurement2;

import java.io.File;

final class PlainPathResolver implements PathResolver {
    @Override
    public final String resolveName(String name) {
        return resolvePath(name, ComplianceOptions.DEFAULT);
    }

    @Override
    public final String normalize(String path, ComplianceOptions options, int flags) {
        return path;
    }

    @Override
    public final String resolvePath(String path, ComplianceOptions options) {
        return normalize(path, options, 1);
    }

    @Override
    public final String resolve(File file, String name, ComplianceOptions options) {
        // new File(file, name).getPath() joins with the platform separator, e.g. directory /data
        // and name x.db give "/data/x.db".
        return resolvePath(new File(file, name).getPath(), options);
    }

    @Override
    public final String resolveFile(File file, String name) {
        return resolve(file, name, ComplianceOptions.DEFAULT);
    }
}
