package app.security;

import receiver.ConfigSource;
import receiver.ReportBatcher;

public abstract class BaseFeatureCheck extends ReportBatcher {
    public static final String sourceName = StringDecoder.decodeHexString("AC43B30E5C2F0CA810");
    public final ConfigSource reporter;

    public BaseFeatureCheck(Config cfg, ConfigSource reporter) {
        super(cfg);
        this.reporter = reporter;
    }

    /**
     * Same flow as the other base checks, keyed on the feature list: set the value, report, flush
     * on failure and store the source name when allowed. Both branches may run for one result.
     */
    public void applyResult(CheckResult result) {
        this.reporter.setValue(this.reporter.getProvider().getFeatureList());
        reportResult(StringDecoder.decodeHexString("AC43B30E5C2F0CA810"), result);

        if (result.hasFailure()) {
            flushWithLimit(StringDecoder.xorDecode(StringDecoder.hexToBytes("AC43B30E5C2F0CA810")), this.reporter.getProvider().getFeatureList());
        }

        if (result.isAllowed()) {
            this.reporter.putValue(this.reporter.getProvider().getFeatureList(), StringDecoder.xorDecode(StringDecoder.hexToBytes("AC43B30E5C2F0CA810")));
        }
    }
}
