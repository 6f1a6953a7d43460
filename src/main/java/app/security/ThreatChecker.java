package app.security;

import android.content.Context;

import receiver.ConfigSource;

/**
 * Builds a {@link CheckResult} from a prefix check on the rule entry's label
 * and a lookup of the rule entry's aliases; failures are reported.
 */
public class ThreatChecker extends com.zallador.talsec.security.BaseInstallCheck {

    /**
     * Fixed prefixes a path is tested against; the rule entry's aliases are tested as further
     * prefixes.
     */
    public static final String PRIMARY_PREFIX = StringCipher.decodeHexString("BC55AD54582C3E8A317A91CF348E93944D2542");
    public static final String SECONDARY_PREFIX
            = StringCipher.decodeBytes(StringCipher.hexToBytes("BC55AD5451373B8F3B7ADB80329B909156204086"));

    public final RuleEntry storage;

    public ThreatChecker(Config config, com.zallador.talsec.security.CheckListener listener, ConfigSource src, RuleEntry entry) {
        super(config, listener, src);
        this.storage = entry;
    }

    /**
     * The label check runs and is passed to setMatched before the installer lookup; the third
     * CheckResult argument is always true.
     */
    private CheckResult buildResult(Context context) {
        boolean rootFound = checkDefaultPaths();
        setMatched(rootFound);

        boolean packageClean = readPackageFilepath(context);
        return new CheckResult(rootFound, packageClean, true);
    }

    public final boolean startsWith(String value, String prefix) {
        return value.startsWith(prefix);
    }

    /**
     * A null path is replaced by a fixed string, so startsWith never receives null. An empty alias
     * matches every path, because any string starts with "".
     */
    public final boolean isSuspiciousPath(String path) {
        if (path == null) {
            path = StringCipher.decodeHexString("BE5EA2");
        }
        boolean matchesPrimary = startsWith(path, PRIMARY_PREFIX);
        boolean matchesSecondary = startsWith(path, SECONDARY_PREFIX);
        boolean matchesAlias = false;
        // |= keeps looping over every alias instead of stopping at the first match.
        for (String alias : storage.getAliases()) {
            matchesAlias |= startsWith(path, alias);
        }

        boolean isSuspicious = matchesSecondary || matchesPrimary || matchesAlias;
        // addStringPair is called only when no prefix matched, with the rejected path.
        if (!isSuspicious) {
            addStringPair(StringCipher.decodeBytes(StringCipher.hexToBytes("AA54AF1C5F2B39913F7FBC8F319F9C9C482A519BCE792B659FF0D57C")), path);
        }
        return isSuspicious;
    }

    public final boolean checkDefaultPaths() {
        return isSuspiciousPath(storage.getLabel());
    }

    /**
     * Returns false when the installer lookup finds a store, after passing that store to
     * addStringPair. Returns true when the lookup returns null.
     */
    public final boolean readPackageFilepath(Context context) {
        String installStore = NativeVerifier.getInstallerStore(context, storage.getAliases());
        if (installStore != null) {
            addStringPair(StringCipher.decodeHexString("AA54AF1C5F2B39913F7FBC8F319F9C9C482A519BCE792B659FF0D57CDCCCCDDCA95F"), installStore);
            return false;
        }
        return true;
    }

    public void runCheck(Context context) {
        super.execute(runTimed(() -> buildResult(context)));
    }

    @Override
    public void performCheck(Context context) {
        runCheck(context);
    }
}
