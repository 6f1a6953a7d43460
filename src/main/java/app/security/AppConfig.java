package app.security;

/**
 * The app's own facts for the checks and the reports: its signing and installer lists, its id and
 * installer, and the labels of this install (title: the install's id).
 */
public class AppConfig implements LabelProvider {
    /** The app package's facts. */
    public static final class AppInfo {
        public final String packageName;
        public final String[] storePaths;
        public final String signingCertHash;
        public final String versionName;

        public AppInfo(String packageName, String[] storePaths, String signingCertHash, String versionName) {
            this.packageName = packageName;
            this.storePaths = storePaths;
            this.signingCertHash = signingCertHash;
            this.versionName = versionName;
        }

        public String getPackageName() {
            return packageName;
        }

        public String[] getStorePaths() {
            return storePaths;
        }

        public String getSigningCertHash() {
            return signingCertHash;
        }

        public String getVersionName() {
            return versionName;
        }
    }

    /** Optional facts of the install: the path of the extracted asset, when there is one. */
    public static final class Details {
        public final String optionalValue;

        public Details(String optionalValue) {
            this.optionalValue = optionalValue;
        }

        public String getOptionalValue() {
            return optionalValue;
        }
    }

    public final RuleEntry signatureLists;
    public final String appId;
    public final String installer;
    public final AppInfo appInfo;
    public final String installId;
    public final Details details;

    public AppConfig(RuleEntry signatureLists, String appId, String installer, AppInfo appInfo,
                     String installId, Details details) {
        this.signatureLists = signatureLists;
        this.appId = appId;
        this.installer = installer;
        this.appInfo = appInfo;
        this.installId = installId;
        this.details = details;
    }

    public RuleEntry getSignatureLists() {
        return signatureLists;
    }

    public LabelProvider getLabelProvider() {
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getInstaller() {
        return installer;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public String getReportValue() {
        return installId;
    }

    public Details getDetails() {
        return details;
    }

    public String getExtraValue() {
        return installer;
    }

    @Override
    public String getTitle() {
        return installId;
    }

    @Override
    public String getSubtitle() {
        return appInfo.packageName;
    }

    @Override
    public String getSummary() {
        return appInfo.versionName;
    }
}
