/*
 * Checks the app's own signing certificates, installer and developer-mode state against
 * signatureLists and installerSource, and records findings through the inherited add methods.
 * check wraps runChecks in runTimed and hands the result to execute. runChecks first sets
 * developer mode and the single-signature match, then combines installer and certificate checks
 * into two flags and adds the SigningInfo result. Signatures are compared as NO_WRAP Base64 text
 * of a digest of their bytes. On API 28 and later, SigningInfo is used; below that, the older
 * signatures array.
 */
package app.security;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Pair;

import com.zallador.talsec.security.SecurityCheckException;
import com.zallador.talsec.security.BaseSignatureCheck;
import com.zallador.talsec.security.CheckListener;

import receiver.ConfigSource;
import receiver.RuleGroup;
import java.util.Arrays;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public final class SignatureChecker extends BaseSignatureCheck {

    /**
     * getNames() supplies the accepted signature hashes and getValues() the accepted installer
     * package names, as the checks below use them.
     */
    public final RuleEntry signatureLists;
    /**
     * Its installer field feeds checkInstaller, and findMatch feeds checkInstallerSource.
     */
    public final RuleGroup installerSource;

    public SignatureChecker(Config config, CheckListener listener, ConfigSource reporter,
                            RuleEntry signatureLists, RuleGroup installerSource) {
        super(config, listener, reporter);
        this.signatureLists = signatureLists;
        this.installerSource = installerSource;
    }

    /**
     * Any failure to get the digest is rethrown as SecurityCheckException with code -8884, so
     * callers only handle one checked exception type.
     */
    public static byte[] sha256(byte[] data) throws SecurityCheckException {
        try {
            MessageDigest digest = MessageDigest.getInstance(
                    StringDecoder.decodeHexString("8C7281570B776C"));
            // A new MessageDigest is obtained on each call, so concurrent callers never share
            // digest state.
            return digest.digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new SecurityCheckException(-8884,
                    StringDecoder.decodeHexString("9A48B2154B622D90377F90C12A8A8E984D2542D2C5760C6BC4"), e);
        }
    }

    /**
     * Parses the signature's raw bytes as a certificate; the cast throws ClassCastException if the
     * factory yields another Certificate subtype.
     */
    public static X509Certificate toCertificate(Signature signature) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance(StringDecoder.decodeHexString("870FF043"));
        ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray());
        return (X509Certificate) factory.generateCertificate(stream);
    }

    /**
     * setDeveloperMode and setMatched receive their results before the combined flags are built.
     * Each check reports on its own path.
     */
    private CheckResult runChecks(Context context) {
        setDeveloperMode(isLegacyDevMode(context));
        // A package that can't be read becomes an empty array, which checkSignatureCount reports
        // and counts as a mismatch.
        boolean mismatch = checkSignatureCount(getSignaturesSafe(context));
        setMatched(mismatch);
        // The non-short-circuit | here and on the next line makes every check run and record its
        // findings, even after an earlier one has returned true.
        boolean packageMismatch = mismatch | checkInstaller(context, installerSource.installer);
        boolean tampered = checkInstallerPackage(context) | checkSigningCertificate(context) | checkInstallerSource();
        boolean signingValid = checkSigningInfo(context);
        // The first two flags are negated so that true means passing; for example, one listed
        // signature, an allowed installer and no tamper hits give (true, true, signingValid).
        return new CheckResult(!packageMismatch, !tampered, signingValid);
    }

    /**
     * The hash list is added first. If any signature then fails to parse, the exception message is
     * added instead of the certificate list, while the hash list stays recorded.
     */
    public final void reportCertificates(Signature[] signatures, List<String> signatureHashes) {
        try {
            addStringList(StringDecoder.decodeHexString("B654B61B552B3EAB37749B80369E8F9560224297D263346399F6"),
                signatureHashes);
            List<X509Certificate> certificates = new ArrayList<>();
            for (Signature signature : signatures) {
                certificates.add(toCertificate(signature));
            }
            addCertificateList(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654B61B552B3EBB3B61818824829E91502E6C9CC778346399F6")), certificates);
        } catch (Exception e) {
            addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), e.getMessage());
        }
    }

    /**
     * Returns false on the first allowed value equal to installerPackage. Otherwise it records the
     * app's package name and returns true. equals is called on the list entry, so a null
     * installerPackage never matches and yields true; an empty list also yields true.
     */
    public final boolean checkInstaller(Context context, String installerPackage) {
        String[] allowedInstallers = signatureLists.getValues();
        for (String allowedInstaller : allowedInstallers) {
            if (allowedInstaller.equals(installerPackage)) {
                return false;
            }
        }
        addStringPair(StringDecoder.decodeHexString("B654A3154B303F9B2A439482298A9A956A2A4897"), context.getPackageName());
        return true;
    }

    /**
     * Returns true only if every hash appears in getNames(); an empty hash list returns true.
     * getNames() is fetched again for each hash.
     */
    public final boolean allListed(List<String> signatureHashes) {
        for (String signature : signatureHashes) {
            boolean allowed = false;
            String[] allowedSignatures = signatureLists.getNames();
            for (String allowedSignature : allowedSignatures) {
                if (signature.equals(allowedSignature)) {
                    allowed = true;
                    break;
                }
            }
            if (!allowed) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true for a mismatch. Zero signatures and more than one signature are always
     * mismatches. Exactly one is a mismatch only when isListed fails, and then its hash and
     * certificate are recorded. For example, one listed signature gives false, while two listed
     * signatures still give true.
     */
    public final boolean checkSignatureCount(Signature[] signatures) {
        if (signatures.length == 0) {
            addStringPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), StringDecoder.xorDecode(StringDecoder.hexToBytes("8A54A11855277A8C3133878436999495522E0581C870166B9EF7C47CBC")));
            return true;
        } else if (signatures.length == 1) {
            if (isListed(signatures[0])) {
                return false;
            }
            // A failure to encode or parse replaces these records with the exception message but
            // still counts as a mismatch.
            try {
                addStringPair(StringDecoder.decodeHexString("B75BB33357343B943777A68825859C84513940B6C8701D799E"), encodeSignature(signatures[0]));
                addCertificate(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC5FB20E5024339B3F6790A82C8D92")), toCertificate(signatures[0]));
            } catch (Exception e) {
                addStringPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), e.getMessage());
            }
            return true;
        } else {
            addStringPair(StringDecoder.decodeHexString("B75BB3374C2E2E912E7F90B22B8C9391503E5797D2"), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
            return true;
        }
    }

    /**
     * Returns a boxed Boolean. A package that can't be found is recorded and treated as not valid.
     */
    public final Boolean checkSigningInfo(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // >= P
                return checkSigningInfoApi28(context);
            } else {
                // < P
                return checkSignaturesLegacy(context);
            }
        } catch (PackageManager.NameNotFoundException e) {
            addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), e.getMessage());
            return false;
        }
    }

    /**
     * Encodes all signatures from array.
     *
     * @param signatures Array of signatures.
     *
     * @return Encoded signatures as list of strings.
     * @throws SecurityCheckException Signature encoding exception.
     */
    public final List<String> encodeSignatures(Signature[] signatures) throws SecurityCheckException {
        // The first signature that fails to encode ends the loop by throwing, so no partial list
        // is returned.
        List<String> signatureHashes = new ArrayList<>();
        for (Signature signature : signatures) {
            signatureHashes.add(encodeSignature(signature));
        }
        return signatureHashes;
    }

    /**
     * Checks if any of the encoded signatures is in the list.
     *
     * @param signatureHashes Encoded signatures as list of strings.
     *
     * @return True if any signature is in the list, false otherwise.
     */
    public final boolean anyListed(List<String> signatureHashes) {
        // Empty input returns false, whereas allListed returns true for an empty list.
        for (String hash: signatureHashes) {
            for (String allowedSignature: signatureLists.getNames()) {
                if (hash.equals(allowedSignature)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if signature is in the list.
     *
     * @param signature Signature to check.
     *
     * @return True if signature is in the list, false otherwise.
     */
    public final boolean isListed(Signature signature) {
        // An encoding error is recorded and treated as not listed, so checkSignatureCount then
        // counts the signature as a mismatch.
        try {
            return matchesList(signature);
        } catch (SecurityCheckException e) {
            addStringPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), e.getMessage());
            return false;
        }
    }

    /**
     * MatchesList checks if signature is a member of list.
     *
     * @param signature - Signature
     *
     * @return True if matches list else False.
     * @throws SecurityCheckException Signature encoding exception.
     */
    public final boolean matchesList(Signature signature) throws SecurityCheckException {
        // Uses exact string equality on the Base64 text, so list entries must use the same NO_WRAP
        // encoding.
        String encoded = encodeSignature(signature);
        for (String name : signatureLists.getNames()) {
            if (name.equals(encoded)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-null match is recorded and counted toward the tamper flag in runChecks.
     */
    public final boolean checkInstallerSource() {
        String source = installerSource.findMatch();
        if (source != null) {
            addStringPair(StringDecoder.decodeHexString("AC5EAB3357363F9F2C7A8198018490805624489BD2721C"), source);
            return true;
        }
        return false;
    }

    /**
     * Throws when the package can't be found; getSignaturesSafe turns that into an empty array.
     */
    public final Signature[] getSignatures(Context context) throws PackageManager.NameNotFoundException {
        return getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures;
    }

    public final boolean checkSigningCertificate(Context context) {
        // Any non-null pair counts as a hit, even when its first element is null; only a non-null
        // first element is recorded.
        final Pair<String, X509Certificate> pair = NativeVerifier.getSignatureCertificate(context, signatureLists.getNames());
        if (pair != null) {
            if (pair.first != null) {
                addStringPair(StringDecoder.decodeHexString("B75BB33357343B943777A68825859C84513940B6C8701D799ECCD76DFBDBDC"), pair.first);
            }
            return true;
        }

        return false;
    }

    /**
     * Checks whether an installer package from the list is reported.
     *
     * @param context Application's context.
     *
     * @return True if an installer package was reported, false otherwise.
     */
    public final boolean checkInstallerPackage(Context context) {
        // The allowed installer values are passed in; a non-null return is recorded and counted
        // toward the tamper flag in runChecks.
        String installerPackageName = NativeVerifier.getInstallerPackage(context, signatureLists.getValues());
        if (installerPackageName != null) {
            addStringPair(StringDecoder.decodeHexString("B654A3154B303F9B2A439482298A9A956A2A4897EF760C639CE7"), installerPackageName);
            return true;
        }
        return false;
    }

    /**
     * Checks signature using SigningInfo.
     * If isMultiSigned is true, checks signatures from ApkContentSigners; all of them must be in the list.
     * If isMultiSigned is false, checks signatures from history of certificates; any of them must be in the list.
     *
     * @param context Application's context.
     *
     * @return True if the signatures match the list, false otherwise or if none are found.
     * @throws PackageManager.NameNotFoundException Exception package manager.
     */
    public final boolean checkSigningInfoApi28(Context context) throws PackageManager.NameNotFoundException {
        SigningInfo signingInfo = getPackageInfo(context, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo;
        List<String> signaturesHash;
        // Multiple signers require every hash to be listed, while a single signer passes if any
        // certificate in its history is listed. For example, a history of an old and a new
        // certificate with only the old one listed returns true.
        if (signingInfo.hasMultipleSigners()) {
            Signature[] signatures = signingInfo.getApkContentsSigners();
            if(signatures == null || signatures.length == 0) {
                addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), StringDecoder.xorDecode(StringDecoder.hexToBytes("8A54A11855277A8C3133878436999495522E059FD47B0C639AEED339E1C4DEDBBA48B354")));
                return false;
            }
            try {
                signaturesHash = encodeSignatures(signatures);
                if (!allListed(signaturesHash)) {
                    // Only sets that fail are recorded, with both their hashes and their parsed
                    // certificates.
                    reportCertificates(signatures, signaturesHash);
                    return false;
                }
                return true;
            } catch (SecurityCheckException e) {
                addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), e.getMessage());
                return false;
            }
        } else {
            Signature[] signatures = signingInfo.getSigningCertificateHistory();
            if(signatures == null || signatures.length == 0) {
                addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), StringDecoder.xorDecode(StringDecoder.hexToBytes("8A54A11855277A8C3133878436999495522E0591C4650C638CEBD578E6C899DDB649B4154B3B74")));
                return false;
            }
            try {
                signaturesHash = encodeSignatures(signatures);
                if (!anyListed(signaturesHash)) {
                    reportCertificates(signatures, signaturesHash);
                    return false;
                }
                return true;
            } catch (SecurityCheckException e) {
                addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), e.getMessage());
                return false;
            }
        }
    }

    /**
     * Method calculates signatures hash using PackageInfo (deprecated in API 28) and checks
     * that all of them are in the list.
     *
     * @param context Application's context.
     *
     * @return True if all signatures are in the list, false otherwise.
     * @throws PackageManager.NameNotFoundException Exception package manager.
     */
    public final boolean checkSignaturesLegacy(Context context) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = getPackageInfo(context, PackageManager.GET_SIGNATURES);
        List<String> signaturesHash;
        Signature[] signatures = packageInfo.signatures;
        if(signatures == null || signatures.length == 0) {
            addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), StringDecoder.xorDecode(StringDecoder.hexToBytes("8A54A11855277A8C3133878436999495522E0581C870166B9EF7C47CBC")));
            return false;
        }
        try {
            signaturesHash = encodeSignatures(signatures);
            // Same rule as the multi-signer branch above: every signature hash must be listed, and
            // an empty array was already rejected.
            if (!allListed(signaturesHash)) {
                reportCertificates(signatures, signaturesHash);
                return false;
            }
            return true;
        } catch (SecurityCheckException e) {
            addPair(StringDecoder.decodeHexString("BE4AB03357363F9F2C7A8198018398934F0E5780CE65"), e.getMessage());
            return false;
        }
    }

    public void check(Context context) {
        // runChecks is not called directly. It runs through the lambda given to runTimed, and execute
        // receives what runTimed returns.
        execute(runTimed(() -> runChecks(context)));
    }

    /**
     * Always queries the app's own package name, with the caller's flags choosing which fields are
     * filled.
     */
    public final PackageInfo getPackageInfo(Context context, int flags)
            throws PackageManager.NameNotFoundException {
        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        return packageManager.getPackageInfo(packageName, flags);
    }

    /**
     * The digest bytes are zeroed after encoding, so only the Base64 string leaves this method.
     */
    public final String encodeSignature(Signature signature) throws SecurityCheckException {
        byte[] sha256sig = sha256(signature.toByteArray());
        String encoded = Base64.encodeToString(sha256sig, Base64.NO_WRAP);
        Arrays.fill(sha256sig, (byte) 0);
        return encoded;
    }

    /**
     * Reads a global integer setting, with 0 used when it is absent.
     */
    public final int getAdbEnabled(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        String settingsKey = StringDecoder.decodeHexString("B654B30E582E36A7307C9BBE2F8A8F9B413F7A93D1670B");
        return Settings.Global.getInt(contentResolver, settingsKey, 0);
    }

    public final Signature[] getSignaturesSafe(Context context) {
        Signature[] signatures;
        try {
            signatures = getSignatures(context);
        } catch (PackageManager.NameNotFoundException e) {
            signatures = new Signature[0];
        }
        return signatures;
    }

    /**
     * Only the value 1 counts as enabled; any other value, including the default 0, counts as off.
     */
    public final boolean isDevModeEnabled(Context context) {
        return getAdbEnabled(context) == 1;
    }

    /**
     * Only below API 26 can this return true; on newer versions runChecks always passes false to
     * setDeveloperMode.
     */
    public final boolean isLegacyDevMode(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O && isDevModeEnabled(context);
    }

    /**
     * Base-class entry point; it does the same as check.
     */
    @Override
    public void performCheck(Context context) {
        check(context);
    }
}
