/*
 * Runs a batch of device checks inside one task and folds their findings into a three-part
 * CheckResult that goes to reportResult. Build constants, directory existence, telephony
 * identifiers and shell-read property values are compared against lists in RootIndicators or
 * decoded fragments. Each hit records a pair through addStringPair or addJson before returning
 * true. The build and directory flags are gathered into an array and collapsed with anyTrue, while
 * the telephony and property-rule flags stand alone. Each flag is negated, so a true CheckResult
 * field means no finding. startChecks is the entry point and delegates to runChecks.
 */
package app.security;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zallador.talsec.security.BaseIdentityCheck;
import com.zallador.talsec.security.CheckListener;
import receiver.ConfigSource;
import receiver.ReportBatcher;

import java.io.File;
import java.util.List;

public class DeviceIdentityChecks extends BaseIdentityCheck {

    public DeviceIdentityChecks(Config config, CheckListener listener, ConfigSource reporter) {
        super(config, listener, reporter);
    }

    /**
     * Runs the build property, telephony and property rule checks and reports the result.
     */
    public void runChecks(Context context) {
        // The task body is handed to runTimed from the base class, and the CheckResult it returns
        // is passed to reportResult only after the task has finished.
        CheckResult result = runTimed(new ReportBatcher.Task() {
            @Override
            public CheckResult run() {

                // every check runs, so each one gets the chance to report its finding
                final boolean[] props = {
                        checkProduct(),
                        checkManufacturer(),
                        checkBrand(),
                        checkDevice(),
                        checkModel(),
                        checkHardware(),
                        checkFingerprint(),
                        checkSuspiciousDirectories(),
                };

                // Unlike the array above, this is a short-circuit chain, so at most one telephony
                // identifier is reported.
                boolean device = checkTelephony(context);

                // Every rule is evaluated because checkPropertyRules accumulates with |=, so
                // several rule hits can each add a pair.
                boolean prop = checkPropertyRules();

                List<RootScanner.Entry> entries = new RootScanner().scan();

                // Only the first scanner entry is reported, as a string pair with its value and as
                // JSON with its detail.
                if (!entries.isEmpty()) {
                    addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30A98F914A2F"), entries.get(0).value);
                    addJson(StringDecoder.xorDecode(StringDecoder.hexToBytes("B95BAB1F7D272C913D76A5932D8D949C41")), entries.get(0).detail());

                    // The outcome of the hash comparison decides which flag the scanner hit sets.
                    // It goes either into the property flag or into the first slot of props, where
                    // anyTrue then counts it in the first result field.
                    if (HashMatcher.matchesHash("B94FAC16", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) {
                        prop = true;
                    } else {
                        props[0] = true;
                    }
                }

                // Each field is the negation of its group. For example, props all false, device
                // true and prop false give CheckResult(true, false, true).
                return new CheckResult(
                        !anyTrue(props),
                        !device,
                        !prop
                );
            }
        });
        reportResult(result);

    }

    /**
     * A null telephony value counts as no match, so identifiers the platform does not return never
     * produce a finding.
     */
    public final boolean containsValue(String telephonyValue, String fragment) {
        if (telephonyValue == null)
            return false;
        return telephonyValue.contains(fragment);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkLine1Number(TelephonyManager teleManager) {
        // The identifier is read once for the test and read again for the reported value.
        if (containsValue(teleManager.getLine1Number(), StringDecoder.decodeHexString("EE0FF54F0C706BCD6B"))) {
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519520E33963B22BB942F899882")), teleManager.getLine1Number());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkSubscriberId(TelephonyManager teleManager) {
        // The same pattern as checkLine1Number, applied to the subscriber id with its own fragment
        // and report key.
        if (containsValue(teleManager.getSubscriberId(), StringDecoder.decodeHexString("EC0BF0480F726AC86E23C5D172DBCD"))) {
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A51952112F9A2D619C832799B494")), teleManager.getSubscriberId());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkSimSerialNumber(TelephonyManager teleManager) {
        if (containsValue(teleManager.getSimSerialNumber(), StringDecoder.decodeHexString("E703F04B0D736ACB6C22C4D073D3C8C1147C17C2"))) {
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519521133950D7687882387")), teleManager.getSimSerialNumber());
            return true;
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkVoiceMailNumber(TelephonyManager teleManager) {
        if (containsValue(teleManager.getVoiceMailNumber(), StringDecoder.decodeHexString("EE0FF54F0B736DCD6E27CC"))) {
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519521435913D76B8802B87B38549294080")), teleManager.getVoiceMailNumber());
            return true;
        }
        return false;
    }


    /**
     * Walks the fragment list in order and stops at the first one contained in Build.PRODUCT. It
     * reports the matching fragment rather than the full build value.
     */
    public final boolean checkProduct() {
        for (String fragment : RootIndicators.PRODUCTS) {
            if (Build.PRODUCT.contains(fragment)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30BB8F9F403E4686"), fragment);
                return true;
            }
        }
        return false;
    }

    public final boolean checkManufacturer() {
        // This is the first-match pattern of checkProduct, applied to Build.MANUFACTURER with its
        // own list and key.
        for (String fragment : RootIndicators.MANUFACTURERS) {
            if (Build.MANUFACTURER.contains(fragment)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30A69C9E512D4491D5620A6F98"), fragment);
                return true;
            }
        }
        return false;
    }

    public final boolean checkBrand() {
        for (String fragment : RootIndicators.BRANDS) {
            if (Build.BRAND.contains(fragment)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30A98F914A2F"), fragment);
                return true;
            }
        }
        return false;
    }

    public final boolean checkDevice() {
        // This is the first-match pattern of checkProduct, applied to Build.DEVICE.
        for (String fragment : RootIndicators.DEVICES) {
            if (Build.DEVICE.contains(fragment)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30AF98864D2840"), fragment);
                return true;
            }
        }
        return false;
    }

    public final boolean checkModel() {
        for (String fragment : RootIndicators.MODELS) {
            if (Build.MODEL.contains(fragment)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30A692944127"), fragment);
                return true;
            }
        }
        return false;
    }

    public final boolean checkHardware() {
        // This is the first-match pattern of checkProduct, applied to Build.HARDWARE.
        for (String fragment : RootIndicators.HARDWARE) {
            if (Build.HARDWARE.contains(fragment)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30A39C82403C4480C4"), fragment);
                return true;
            }
        }
        return false;
    }

    public final boolean checkFingerprint() {
        for (String fragment : RootIndicators.FINGERPRINTS) {
            if (Build.FINGERPRINT.contains(fragment)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30AD949E432E5782D37E167E"), fragment);
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the suspicious directories
     */
    public final boolean checkSuspiciousDirectories() {
        // A path counts only if it exists and is a directory, so a plain file at that path does
        // not match. A SecurityException on one path skips it and the loop moves to the next path.
        for (String path : RootIndicators.DIRECTORIES) {
            File f = new File(path);
            try {
                if (f.exists() && f.isDirectory()) {
                    // The pair is built from fixed decoded strings rather than from the matched
                    // path.
                    addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30BB8F9F403E4686"), StringDecoder.decodeHexString("9D56B51F6A363B9B3560"));
                    return true;
                }
            } catch (SecurityException ex) {
                // Ignore
            }
        }
        return false;
    }

    /**
     * Checks and compares the property of tested device
     */
    public final boolean checkPropertyRules() {
        // Results are OR'ed rather than returned early, so every rule is looked up and each
        // matching rule adds its own pair.
        boolean result = false;
        for (NamedValues rule : RootIndicators.PROPERTY_RULES) {
            // The command prefix is joined with the rule name. A null reply means the lookup
            // failed, and the rule is skipped.
            String response = ShellUtils.tryExecute(StringDecoder.decodeHexString("B85FB40A4B2D2AD8") + rule.getName());
            if (response == null) {
                continue;
            }

            // A rule without values matches on any non-empty output. A rule with values needs the
            // output to equal one of them exactly.
            if (rule.getValue() == null) {
                result |= checkRuleMatch(rule, response);
            } else {
                result |= checkRuleValues(rule, response);
            }
        }
        return result;
    }

    public final boolean checkRuleMatch(NamedValues rule, String response) {
        // Empty output is treated as the property being unset.
        if (!response.isEmpty()) {
            addStringPair(StringDecoder.decodeHexString("BC52A519521228972E7687953BBC959947236C81EE791473A5ECF374E7C1D8C1B048"), rule.getName());
            return true;
        }
        return false;
    }

    public final boolean checkRuleValues(NamedValues rule, String response) {
        boolean result = false;
        // The loop does not stop at a match. If the value list holds a duplicate, the same pair is
        // added twice. For example, values ["1", "true"] and response "1" add one pair of the rule
        // name, the separator and "1".
        for (String value : rule.getValue()) {
            if (response.equals(value)) {
                addStringPair(StringDecoder.decodeHexString("BC52A5195207378D3272818E30BB8F9F542E5786D84119669FE7C5"), rule.getName() + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF00E0")) + value);
                result = true;
            }
        }
        return result;
    }

    /**
     * An empty array returns false.
     */
    private boolean anyTrue(final boolean[] checks) {
        for (boolean check : checks) {
            if (check) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public final boolean checkTelephony(Context context) {
        TelephonyManager teleManager = getPhoneManager(context);
        // Without a manager, the telephony group is reported as no finding.
        if (teleManager == null) {
            return false;
        }
        return checkLine1Number(teleManager) || checkSubscriberId(teleManager)
                || checkSimSerialNumber(teleManager) || checkVoiceMailNumber(teleManager);
    }

    public final TelephonyManager getPhoneManager(Context context) {
        TelephonyManager telephonyManager = null;
        // A manager is returned only below Android Q (API 29) and only when the decoded permission
        // is granted. Otherwise the method returns null.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && (context.checkSelfPermission(StringDecoder.decodeHexString("BE54A408562B3ED62E76878C2B988E994B250BA0E4563C55BACAF957D7F2EAE19E6E85")) == PackageManager.PERMISSION_GRANTED)) {
            telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.xorDecode(StringDecoder.hexToBytes("AF52AF145C")));
        }
        return telephonyManager;
    }

    @Override
    public void startChecks(Context context) {
        runChecks(context);
    }
}
