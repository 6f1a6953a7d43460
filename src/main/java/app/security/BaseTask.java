/*
 * Passes one check result through the parent's reporting steps, keyed by the id of the reporter's
 * current state, and derives the enabled flag from that same id.
 */
package app.security;

import receiver.ConfigSource;
import receiver.ReportBatcher;

public abstract class BaseTask extends ReportBatcher {
    public static final String sourceName = StringDecoder.decodeHexString("");

    public final ConfigSource reporter;

    public BaseTask(Config config, ConfigSource reporter) {
        super(config);
        this.reporter = reporter;
    }

    /**
     * Order is notify, record the state id, report, then two independent conditional steps; a
     * result that both has a failure and is allowed triggers both.
     */
    public void execute(CheckResult checkResult) {
        notifyResult(this.reporter.getSink(), 64);
        this.reporter.setValue(this.reporter.getState().getId());
        reportResult(StringDecoder.decodeHexString(""), checkResult);
        if (checkResult.hasFailure())
            flushWithLimit(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.reporter.getState().getId());
        if (checkResult.isAllowed()) {
            this.reporter.putValue(this.reporter.getState().getId(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isEnabled() {
        return isActive(this.reporter.getState().getId());
    }
}
