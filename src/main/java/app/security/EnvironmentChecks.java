/*
 * Runs a larger set of environment checks in one task and reports a three-field CheckResult, where
 * each field negates an OR of one group of findings. The checks inspect build tags, installed
 * packages and their source directories, running processes, recent usage stats, shell command
 * output, system properties, file existence and writability, and an environment variable. Each hit
 * records a key/value pair. checkLevel, read from the reporter's settings, gates one check.
 * reportDetails chooses whether a pair carries the matched name or a fixed decoded placeholder.
 * startChecks delegates to runAllChecks.
 */
package app.security;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.zallador.talsec.security.BaseEnvironmentCheck;
import com.zallador.talsec.security.CheckListener;
import receiver.ConfigSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EnvironmentChecks extends BaseEnvironmentCheck {

    /**
     * May be null. Only the values 2 and 3 enable the extra package-file check in runAllChecks.
     */
    public final Integer checkLevel;

    /**
     * When true, the process, package and command reports carry the matched name. When false, they
     * carry a fixed decoded value instead.
     */
    public final boolean reportDetails;

    public EnvironmentChecks(Config config, CheckListener listener, ConfigSource reporter) {
        super(config, listener, reporter);
        // Both settings are read once here, so changes made after construction are not seen by
        // later runs.
        this.checkLevel = reporter.getSettings().getCheckLevel();
        this.reportDetails = config.isDetailReportingEnabled();
    }

    /**
     * API 33 and later use the ApplicationInfoFlags overload, while older releases use the int
     * overload. A missing package yields null instead of an exception, and callers treat null as
     * not installed.
     */
    public final ApplicationInfo getAppInfo(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();

            final ApplicationInfo ai;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ai = pm.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(0));
            } else {
                ai = pm.getApplicationInfo(packageName, 0);
            }

            return ai;
        } catch (PackageManager.NameNotFoundException notFound) {
            return null;
        }
    }

    /**
     * Packages that are not installed are dropped, so the result can be shorter than the input.
     * For example, three names with one installed give a one-element array of that package's
     * sourceDir.
     */
    public final String[] getSourceDirs(Context context, String[] packagePrefixes) {
        ArrayList<String> sourceDirsList = new ArrayList<String>();

        for (String packName : packagePrefixes) {
            ApplicationInfo ai = getAppInfo(context, packName);
            if (ai != null) {
                sourceDirsList.add(ai.sourceDir);
            }
        }

        return sourceDirsList.toArray(new String[sourceDirsList.size()]);
    }

    public void runAllChecks(final Context context) {
        // Determine if any of the three platform issues exists
        final PackageManager packageManager = context.getPackageManager();
        // Within each group the checks are joined with |= rather than ||, so every check runs and
        // each may add its own pair even after an earlier hit.
        CheckResult result = runTimed(() -> {
            boolean umbrellaProcessNames = checkBuildTags();
            umbrellaProcessNames |= checkSourceDirs(context);
            umbrellaProcessNames |= checkSystemProperty(StringDecoder.decodeHexString("AD55EE095C212F8A3B"), StringDecoder.xorDecode(StringDecoder.hexToBytes("EF")));
            umbrellaProcessNames |= checkFilePaths();
            umbrellaProcessNames |= checkBinaryPaths();
            umbrellaProcessNames |= checkEnvironmentVariable();
            // The null test comes first because comparing checkLevel with an int unboxes it.
            if (this.checkLevel != null && ((checkLevel == 2) || (checkLevel == 3))) {
                umbrellaProcessNames |= checkPackageFile(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4F")));
            }
            umbrellaProcessNames |= checkMissingFile();
            umbrellaProcessNames |= checkWritableSystemPaths();
            umbrellaProcessNames |= checkRunningProcesses(context, false);
            umbrellaProcessNames |= checkPropertyFiles(false);
            umbrellaProcessNames |= checkInstalledPackages(context, false);
            umbrellaProcessNames |= checkUsageStats(context, false);
            // checkSuspiciousApps runs only when HashMatcher.matchesHash accepts this pair of
            // values.
            if (HashMatcher.matchesHash("BD5BB3135A", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) umbrellaProcessNames |= checkSuspiciousApps(packageManager);

            boolean umbrellaProcessIds = checkDebuggable();
            umbrellaProcessIds |= checkPathWithSuffix(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4F")));
            umbrellaProcessIds |= checkSystemProperties();
            // This group starts false, so if both hash gates refuse, the third field reports no
            // finding.
            boolean umbrellaTags = false;
            if (HashMatcher.matchesHash("BD5BB3135A", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) {
                umbrellaTags |= checkFileInPaths(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD4FB3035B2D22")));
                umbrellaTags |= checkPackageFile(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD4FB3035B2D22")));
                umbrellaTags |= checkPathWithSuffix(StringDecoder.xorDecode(StringDecoder.hexToBytes("BD4FB3035B2D22")));
                umbrellaTags |= checkPropertyFlag();
            }
            if (HashMatcher.matchesHash("BD5BB3135A", StringDecoder.xorDecode(StringDecoder.hexToBytes("BD5BB3135A")))) umbrellaTags |= checkIntegerPropertyCheck();

            // For example, a hit only in the first group gives CheckResult(false, true, true).
            return new CheckResult(
                    !umbrellaProcessNames,
                    !umbrellaProcessIds,
                    !umbrellaTags
            );
        });

        reportResult(result);
    }

    /**
     * Checks if certain flag is implanted in build properties
     */
    public final boolean checkBuildTags() {
        boolean result = false;
        String buildTags = Build.TAGS;
        // A null tag string is not a match. On a hit the whole tag string is reported, not just
        // the fragment.
        if (buildTags != null && buildTags.contains(StringDecoder.decodeHexString("AB5FB30E14293F812D"))) {
            result = true;
            addStringPair(StringDecoder.decodeHexString("BE48A52E5C312EB33B6A86A42C8A9F9C412F"), buildTags);
        }
        return result;
    }

    public final boolean checkDebuggable() {
        // The decision is delegated entirely to NativePackageCheck.isSuspicious, and a hit is
        // reported with fixed values.
        if (NativePackageCheck.isSuspicious()) {
            addStringPair(StringDecoder.decodeHexString("AD55AF0E77232E912876"), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
            return true;
        }
        return false;
    }

    /**
     * reports when a predefined file is missing
     */
    public final boolean checkMissingFile() {
        // Here the finding is the absence of the path, and that same path is what gets reported.
        boolean missing = !(new File(StringDecoder.decodeHexString("F05FB41916313F9B2B619C953BC4928445284080D564567083F2")).exists());
        if (missing) {
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B6498F0E58013F8A2A7A9388218A899569225681C8791F")), StringDecoder.xorDecode(StringDecoder.hexToBytes("F05FB41916313F9B2B619C953BC4928445284080D564567083F2")));
        }
        return missing;
    }

    public final boolean checkSourceDirs(Context context) {
        boolean result = false;
        // A null package list from the native side ends the check with no finding. Otherwise the
        // names are mapped to source directories, with uninstalled packages dropped, before the
        // native check runs.
        String[] prefixes = NativePackageCheck.getInstalledPackages();
        if (prefixes == null)
            return false;
        prefixes = getSourceDirs(context, prefixes);
        result = NativePackageCheck.checkPackagesInstalled(prefixes);
        if (result)
            addStringPair(StringDecoder.decodeHexString("BE48A53B492929B928729C8D23899195"), StringDecoder.xorDecode(StringDecoder.hexToBytes("B15BB4134F27")));
        return result;
    }

    /**
     * With extraNames true, an extra first pass runs over emptyStringArray and reports through
     * addPair instead of addStringPair. The first hit ends the whole scan, so at most one pair is
     * added. Null process names are skipped. A null manager or process list returns false.
     */
    public final boolean checkRunningProcesses(Context context, boolean extraNames) {
        String reportKey = StringDecoder.decodeHexString("B649920F572C3396394080B130849E9557384081E0740C639CEBC260DFCCD7D4B85FB2");
        ActivityManager manager = (ActivityManager) context.getSystemService(StringDecoder.xorDecode(StringDecoder.hexToBytes("BE59B4134F2B2E81")));
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        // The matching for each process runs in this order: the extra list, then packageNames,
        // then one fixed fragment. All three use substring containment.
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            String processName = info.processName;
            if (processName == null) {
                continue;
            }
            if (extraNames) {
                for (String name : StringConstants.emptyStringArray) {
                    if (processName.contains(name)) {
                        addPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : processName);
                        return true;
                    }
                }
            }
            for (String name : StringConstants.packageNames) {
                if (processName.contains(name)) {
                    addStringPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : processName);
                    return true;
                }
            }
            if (processName.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")))) {
                addStringPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : processName);
                return true;
            }
        }
        return false;
    }

    /**
     * Three shell commands run in order, and a null output skips that command. A hit reports
     * command, separator and fragment when reportDetails is set, and the command alone otherwise.
     * The first hit ends the scan.
     */
    public final boolean checkPropertyFiles(boolean extraNames) {
        String reportKey = StringDecoder.decodeHexString("B649920F572C3396394080B130849E9557384081F144");
        String[] commands = new String[]{
                StringDecoder.xorDecode(StringDecoder.hexToBytes("AF49")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("AF49E05778")),
                StringDecoder.xorDecode(StringDecoder.hexToBytes("AF49E0575C"))
        };
        for (String key : commands) {
            String value = ShellUtils.tryExecute(key);
            if (value != null) {
                if (extraNames) {
                    for (String fragment : StringConstants.emptyStringArray) {
                        if (value.contains(fragment)) {
                            addPair(reportKey, (reportDetails) ? key + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF")) + fragment : key);
                            return true;
                        }
                    }
                }
                for (String fragment : StringConstants.packageNames) {
                    if (value.contains(fragment)) {
                        addStringPair(reportKey, (reportDetails) ? key + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF")) + fragment : key);
                        return true;
                    }
                }
                if (value.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")))) {
                    addStringPair(reportKey, (reportDetails) ? key + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF")) + StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")) : key);
                    return true;
                }
            }

        }
        return false;
    }

    public final boolean checkInstalledPackages(Context context, boolean extraNames) {
        // extraNames = true -> also check the extra package names
        String reportKey = StringDecoder.decodeHexString("B75BB328562D2E913074A58021809C9741386C9CD263196686E7D2");
        if (extraNames) {
            for (String s : StringConstants.emptyStringArray) {
                if (getAppInfo(context, s) != null) {
                    addPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : s);
                    return true;
                }
            }
        }
        // A package counts as installed when getAppInfo returns non-null. The first installed name
        // ends the loop, so at most one pair is added.
        for (String s : StringConstants.packageNames) {
            if (getAppInfo(context, s) != null) {
                addStringPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : s);
                return true;
            }
        }
        return false;
    }

    /**
     * Matches package names in recent usage stats. The flag extraNames and the first-hit return
     * work as in checkRunningProcesses.
     */
    public final boolean checkUsageStats(Context context, boolean extraNames) {
        String reportKey = StringDecoder.decodeHexString("B649920F572C3396394080B130849E9557384081F263197E99CFD777F3CADCC7");
        String serviceName = StringDecoder.xorDecode(StringDecoder.hexToBytes("AA49A11D5C312E992A60"));

        // Without the usage stats service the check reports no finding.
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(serviceName);
        if (usageStatsManager == null) {
            return false;
        }
        long time = System.currentTimeMillis();
        // The window reaches 100,000,000 ms back, about 27.8 hours, grouped into daily buckets.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 100000000, time);
        if (stats == null)
            return false;
        for (UsageStats stat : stats) {
            String packageName = stat.getPackageName();
            if (packageName == null) {
                continue;
            }

            if (extraNames) {
                for (String s : StringConstants.emptyStringArray) {
                    if (packageName.contains(s)) {
                        addPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : packageName);
                        return true;
                    }
                }
            }
            for (String s : StringConstants.packageNames) {
                if (packageName.contains(s)) {
                    addStringPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : packageName);
                    return true;
                }
            }
            if (packageName.contains(StringDecoder.xorDecode(StringDecoder.hexToBytes("B25BA7134A29")))) {
                addStringPair(reportKey, (!reportDetails) ? StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")) : packageName);
                return true;
            }
        }
        return false;
    }

    /**
     * reports the given name when looking it up succeeds
     */
    public final boolean checkPackageFile(String name) {
        // The name is passed as the command to checkPropertyFile. It counts as found when that
        // command yields any non-null output.
        boolean found = checkPropertyFile(name);
        if (found) {
            addStringPair(StringDecoder.decodeHexString("BC5BAE3F4127398D2A76B68E2F869C9E40"), name);
        }
        return found;
    }

    /**
     * compares a looked-up value of the given key with the expected value
     */
    public final boolean checkSystemProperty(String key, String expected) {
        // The match is an exact equals on the shell reply, and a null reply never matches. A hit
        // is reported as key, separator and expected value.
        String value = ShellUtils.tryExecute(StringDecoder.decodeHexString("B85FB40A4B2D2AD8") + key);
        boolean res = false;
        if (value != null && (value.equals(expected)))
            res = true;
        if (res) {
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B64993034A363F950E619A9127998989613A5093CD4317")), key + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF00E0")) + expected);
        }
        return res;
    }


    /**
     * Flags a non-system app that resolves the decoded intent action and has a specific profile.
     * It must declare exactly 2 activities, 2 services, 1 receiver and 1 provider. It must request
     * all nine listed permissions, and its APK must be 20–40 KB or 9216–20480 KB. Only the first
     * such package is reported.
     */
    public final boolean checkSuspiciousApps(PackageManager packageManager) {
        try {
            List<ResolveInfo> apps = packageManager.queryIntentActivities(
                    new Intent(
                            StringDecoder.decodeHexString("BE54A408562B3ED6377D81842C9FD391473F4C9DCF39354BA3CC")
                    ),
                    PackageManager.MATCH_ALL
            );

            if(apps == null){
                return false;
            }

            for (ResolveInfo app : apps) {
                try {
                    PackageInfo info = packageManager.getPackageInfo(
                            app.activityInfo.packageName,
                            PackageManager.GET_ACTIVITIES |
                                    PackageManager.GET_PERMISSIONS |
                                    PackageManager.GET_SERVICES |
                                    PackageManager.GET_RECEIVERS |
                                    PackageManager.GET_PROVIDERS
                    );

                    if (info == null)
                        continue;

                    ApplicationInfo ai = info.applicationInfo;

                    // Apps carrying FLAG_SYSTEM are skipped, as are entries without application
                    // info.
                    if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }

                    ActivityInfo[] activities = info.activities;
                    ServiceInfo[] services = info.services;
                    ActivityInfo[] receivers = info.receivers;
                    ProviderInfo[] providers = info.providers;
                    // PackageInfo leaves a component array null when the package declares none of
                    // that kind, so such packages cannot match the exact counts and are skipped.
                    if (activities == null || services == null
                            || receivers == null || providers == null)
                        continue;

                    if (activities.length == 2 &&
                            services.length == 2 &&
                            receivers.length == 1 &&
                            providers.length == 1
                    ) {
                        Set<String> requiredPerms = new HashSet<>(Arrays.asList(
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BBBEF433D58A4C7E2")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BB4EE453D4DB8CDE357D6F2EAF08D6C89397C")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA7F2522748A3CDFB5CC6FFF0F6")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA3F4522A53B5C3FA55CDFDF8F6947B873F6A")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BB3E2543D59B9DDF85CC6FAF6E79465932E78161F")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BBAE8533D55A5D4F34BDEECE0EA88738E3E761509")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA7F252274CA3CCF15CC0FDEBFC916E")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA7F153395EAFDDE658D1E6F8F29A699F2D701612B70B47AAB411AEAFAF650871BBEE59")),
                                StringDecoder.xorDecode(StringDecoder.hexToBytes("BE54A408562B3ED62E76878C2B988E994B250BA0E4462D4FB9D6E950DCFEEDF493769F2A780111B91956A6"))
                        ));

                        String[] declares = info.requestedPermissions;
                        if (declares == null) continue;
                        // Fewer requested permissions than required rules out a match before any
                        // set is built.
                        if (declares.length < requiredPerms.size())
                            continue;

                        Set<String> declaredPermissions = new HashSet<>(Arrays.asList(declares));
                        if (declaredPermissions.containsAll(requiredPerms)) {
                            File sizeFile = new File(ai.sourceDir);
                            // Integer division truncates. A 35,000-byte APK gives 34 KB, which
                            // falls in the lower band, and 9,437,184 bytes gives 9216 KB, the
                            // bottom of the upper band.
                            long sizeKb = sizeFile.length() / 1024;

                            if ((sizeKb >= 20 && sizeKb <= 40)
                                    || (sizeKb >= 9216 && sizeKb <= 20480)) {
                                addStringPair(
                                        StringDecoder.xorDecode(StringDecoder.hexToBytes("B75BB3375825338B3540819420")),
                                        (reportDetails)
                                                ? info.packageName
                                                : StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F"))
                                );
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception for one package skips only that package. The outer catch turns
                    // a failure of the query itself into no finding.
                    continue;
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public final boolean checkPropertyFile(String command) {
        boolean result = false;
        try {
            // Any non-null output counts as found, even an empty string. Exceptions are treated as
            // not found.
            String output = ShellUtils.executeAndRead(command);
            if (output != null) {
                result = true;
            }

        } catch (Exception e) {
            // treated as not found
        }
        return result;
    }

    public final boolean checkIntegerPropertyCheck() {
        // This wrapper is the entry used by runAllChecks, and the result comes from
        // checkIntegerProperty unchanged.
        return checkIntegerProperty();
    }

    public final boolean checkIntegerProperty() {
        String key = StringDecoder.decodeHexString("AC5FB20C50213FD63F7797CF30849284");
        Integer value = ShellUtils.getSystemPropertyInt(key);
        // Only the integer 1 is a hit, and it is recorded through addPair rather than
        // addStringPair.
        if (value.equals(1)) {
            addPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B64993034A363F950E619A9127998989613A5093CD4317")), key + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF00E0")) + value);
            return true;
        } else
            return false;
    }

    public final boolean checkPropertyFlag() {
        boolean result = false;
        String propertyName = StringDecoder.decodeHexString("AD55EE1E5C202F9F3972978D27");
        Integer propertyVal = ShellUtils.getSystemPropertyInt(propertyName);
        // A value of 1 is a hit, reported with a fixed decoded value rather than the property
        // name.
        if (propertyVal.equals(1)) {
            result = true;
            addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC52A519521228972E7687953BAF9892512C4293C37B1D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AB48B51F")));
        }
        return result;
    }

    /**
     * checks each directory listed in an environment variable for a known file
     */
    public final boolean checkEnvironmentVariable() {
        boolean found = false;
        String variableName = StringDecoder.decodeHexString("8F7B9432");
        String separator = StringDecoder.xorDecode(StringDecoder.hexToBytes("E5"));
        String fileName = StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4F"));
        // Splits the variable into directories and looks for the file in each. It stops at the
        // first hit and reports the directory rather than the full file path.
        // An unset variable (its encoded name stays encoded under the blank key) lists no directory.
        String paths = System.getenv(variableName);
        String[] pathsArray = paths == null ? new String[0] : paths.split(separator);
        for (String path : pathsArray) {
            // The two-argument File constructor inserts the separator, so directory entries need
            // no trailing slash.
            File file = new File(path, fileName);

            if (file.exists()) {
                found = true;
                addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("B649930F762C0A992A7B")), path);
                break;
            }
        }
        return found;
    }

    /**
     * checks each lookup prefix combined with the given name
     */
    public final boolean checkPathWithSuffix(String name) {
        for (String path : StringConstants.lookupPrefixes) {
            // The prefix, a separator and the name form one shell command. Any non-null reply is a
            // hit, and the same joined string is reported.
            boolean status = ShellUtils.tryExecute(path + StringDecoder.decodeHexString("FF") + name) != null;
            if (status) {
                addStringPair(StringDecoder.xorDecode(StringDecoder.hexToBytes("BC5BAE3F4127398D2A76B68E2F869C9E401E569BCF702F6283E1DE")), path + StringDecoder.xorDecode(StringDecoder.hexToBytes("FF")) + name);
                return true;
            }
        }
        return false;
    }

    /**
     * checks whether any of the known file paths exists
     */
    public final boolean checkFilePaths() {
        for (String filePath : StringConstants.filePaths) {
            // The first existing path ends the scan, so at most one pair is added.
            if (new File(filePath).exists()) {
                addStringPair(StringDecoder.decodeHexString("BE48A53C502E3F8B0E619092278589"), filePath);
                return true;
            }
        }

        return false;
    }

    /**
     * Attempt checking all possible locations
     */
    public final boolean checkBinaryPaths() {
        // Names form the outer loop and directories the inner. With names [a, b] and directories
        // [d1, d2], the order tried is d1a, d2a, d1b, d2b, and the first hit wins.
        for (String path : StringConstants.binaryNames) {
            if (checkFileInPaths(path))
                return true;
        }
        return false;
    }

    public final boolean checkFileInPaths(String name) {
        for (String path : StringConstants.binaryDirectories) {
            // The directory and name are concatenated directly, so each directory entry must carry
            // its own trailing separator.
            if (new File(path + name).exists()) {
                addStringPair(StringDecoder.decodeHexString("BE48A538502C3B8A377686B1308E8E954A3F"), path + name);
                return true;
            }
        }
        return false;
    }

    /**
     * checks whether any of the listed paths is writable
     */
    public final boolean checkWritableSystemPaths() {
        for (String path : StringConstants.protectedPaths) {
            // canWrite reflects what this process may write, and the first writable path ends the
            // scan.
            if (new File(path).canWrite()) {
                addStringPair(StringDecoder.decodeHexString("BE48A53C562E3E9D2C60A2932B9F9C92482E"), path);
                return true;
            }
        }
        return false;
    }

    /**
     * checks a fixed set of properties for their expected values
     */
    public final boolean checkSystemProperties() {
        // The || chain stops at the first property that matches, so at most one pair is added and
        // the later lookups are skipped.
        return (checkSystemProperty(StringDecoder.decodeHexString("B654A90E17312C9B707E94862B9896AF542D56"), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EAF0A49273E"))) ||
                checkSystemProperty(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B707E94862B9896AF542D5696")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EAF0A49273E"))) ||
                checkSystemProperty(StringDecoder.xorDecode(StringDecoder.hexToBytes("B654A90E17312C9B707E94862B9896AF572E5784C8741D")), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC4EAF0A49273E"))) ||
                checkSystemProperty(StringDecoder.xorDecode(StringDecoder.hexToBytes("AF5FB20950312ED6337292883180D3984D2F40")), StringDecoder.xorDecode(StringDecoder.hexToBytes("EE"))));
    }

    @Override
    public void startChecks(Context context) {
        runAllChecks(context);
    }
}
