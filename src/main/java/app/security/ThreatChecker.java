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

    public final RuleEntry ruleEntry;

    public ThreatChecker(Config config, com.zallador.talsec.security.CheckListener listener, ConfigSource reporter, RuleEntry ruleEntry) {
        super(config, listener, reporter);
        this.ruleEntry = ruleEntry;
    }

    /**
     * The label check runs and is passed to setMatched before the installer lookup; the third
     * CheckResult argument is always true.
     */
    private CheckResult buildResult(Context context) {
        boolean prefixMatched = checkLabelPrefix();
        setMatched(prefixMatched);

        boolean packageClean = isInstallerStoreAllowed(context);
        return new CheckResult(prefixMatched, packageClean, true);
    }

    public final boolean startsWith(String value, String prefix) {
        return value.startsWith(prefix);
    }

    /**
     * A null path is replaced by a fixed string, so startsWith never receives null. An empty alias
     * matches every path, because any string starts with "".
     */
    public final boolean matchesKnownPrefix(String path) {
        if (path == null) {
            path = StringCipher.decodeHexString("BE5EA2");
        }
        boolean matchesPrimary = startsWith(path, PRIMARY_PREFIX);
        boolean matchesSecondary = startsWith(path, SECONDARY_PREFIX);
        boolean matchesAlias = false;
        // |= keeps looping over every alias instead of stopping at the first match.
        for (String alias : ruleEntry.getAliases()) {
            matchesAlias |= startsWith(path, alias);
        }

        boolean anyMatch = matchesSecondary || matchesPrimary || matchesAlias;
        // addStringPair is called only when no prefix matched, with the rejected path.
        if (!anyMatch) {
            addStringPair(StringCipher.decodeBytes(StringCipher.hexToBytes("AA54AF1C5F2B39913F7FBC8F319F9C9C482A519BCE792B659FF0D57C")), path);
        }
        return anyMatch;
    }

    public final boolean checkLabelPrefix() {
        return matchesKnownPrefix(ruleEntry.getLabel());
    }

    /**
     * Returns false when the installer lookup finds a store, after passing that store to
     * addStringPair. Returns true when the lookup returns null.
     */
    public final boolean isInstallerStoreAllowed(Context context) {
        String installStore = NativeVerifier.getInstallerStore(context, ruleEntry.getAliases());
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
