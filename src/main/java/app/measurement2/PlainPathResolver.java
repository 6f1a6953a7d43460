/*
 * Path resolver whose methods all funnel into normalize, which returns its input unchanged, so
 * ComplianceOptions and the int argument have no effect.
 */
package app.measurement2;

import java.io.File;

final class PlainPathResolver implements PathResolver {
    @Override
    public final String resolveName(String str) {
        // resolveName("a") goes through resolvePath and normalize and returns "a".
        return resolvePath(str, ComplianceOptions.DEFAULT);
    }

    @Override
    public final String normalize(String normalized, ComplianceOptions complianceOptions, int i) {
        return normalized;
    }

    @Override
    public final String resolvePath(String str, ComplianceOptions options) {
        return normalize(str, options, 1);
    }

    @Override
    public final String resolve(File file, String str, ComplianceOptions options) {
        // Joins directory and name with java.io.File: a directory "/data" and name "a.txt" give
        // "/data/a.txt".
        return resolvePath(new File(file, str).getPath(), options);
    }

    @Override
    public final String resolveFile(File file, String str) {
        return resolve(file, str, ComplianceOptions.DEFAULT);
    }
}
