package app.security;

import receiver.ConfigSource;
import receiver.ReportBatcher;

public abstract class BaseSettingsCheck extends ReportBatcher {
    public static final String sourceName = StringDecoder.decodeHexString("BB5FB63756263F");
    public final ConfigSource reporter;

    public BaseSettingsCheck(Config cfg, ConfigSource reporter) {
        super(cfg);
        this.reporter = reporter;
    }

    /**
     * Sets the allowed-stores value, reports the result, flushes on failure and stores the source
     * name when allowed. The two conditions are independent, so both branches may run for one
     * result.
     */
    public void applyResult(CheckResult result) {
        this.reporter.setValue(this.reporter.getProvider().getAllowedStores());
        reportResult(StringDecoder.decodeHexString("BB5FB63756263F"), result);

        if (result.hasFailure()) {
            flushWithLimit(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB63756263F")), this.reporter.getProvider().getAllowedStores());
        }

        if (result.isAllowed()) {
            this.reporter.putValue(this.reporter.getProvider().getAllowedStores(), StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB63756263F")));
        }
    }

}
