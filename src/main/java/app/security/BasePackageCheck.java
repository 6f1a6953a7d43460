package app.security;

import receiver.ConfigSource;
import receiver.ReportBatcher;

public abstract class BasePackageCheck extends ReportBatcher {
    public static final String sourceName = StringDecoder.decodeHexString("BB5FB6135A27189130779C8F25");
    public final ConfigSource reporter;

    public BasePackageCheck(Config cfg, ConfigSource reporter) {
        super(cfg);
        this.reporter = reporter;
    }

    /**
     * Unlike the other base checks, it first notifies the sink with 128 and on failure calls
     * sendUnchecked rather than flushWithLimit. Both conditional steps may run for one result.
     */
    public void applyResult(CheckResult result) {
        this.notifyResult(this.reporter.getSink(), 128);
        this.reporter.setValue(this.reporter.getProvider().getPackageLimit());
        reportResult(StringDecoder.decodeHexString("BB5FB6135A27189130779C8F25"), result);

        if (result.hasFailure()) {
            sendUnchecked(StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB6135A27189130779C8F25")), this.reporter.getProvider().getPackageLimit());
        }

        if (result.isAllowed()) {
            this.reporter.putValue(this.reporter.getProvider().getPackageLimit(), StringDecoder.xorDecode(StringDecoder.hexToBytes("BB5FB6135A27189130779C8F25")));
        }
    }
}
