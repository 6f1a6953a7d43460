/*
 * Resolves file names and paths to strings, optionally under ComplianceOptions and flag bits; the
 * File overloads take a directory and a name.
 */
package app.measurement2;

import java.io.File;

public interface PathResolver {
    String resolveName(String name);

    String resolveFile(File file, String name);

    String normalize(String path, ComplianceOptions options, int flags);

    String resolvePath(String path, ComplianceOptions options);

    String resolve(File file, String name, ComplianceOptions options);
}
