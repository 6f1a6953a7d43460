package app.security;

import receiver.ConfigSource;
import receiver.ReportBatcher;

public abstract class BaseTask extends ReportBatcher {
    public static final String taskConstant = StringDecoder.decodeHexString("");

    public final ConfigSource taskHelper;

    public BaseTask(Config config, ConfigSource taskHelper) {
        super(config);
        this.taskHelper = taskHelper;
    }

    public void execute(CheckResult checkResult) {
        notifyResult(this.taskHelper.getSink(), 64);
        this.taskHelper.setValue(this.taskHelper.getState().getId());
        reportResult(StringDecoder.decodeHexString(""), checkResult);
        if (checkResult.hasFailure())
            flushWithLimit(StringDecoder.xorDecode(StringDecoder.hexToBytes("")), this.taskHelper.getState().getId());
        if (checkResult.isAllowed()) {
            this.taskHelper.putValue(this.taskHelper.getState().getId(), StringDecoder.xorDecode(StringDecoder.hexToBytes("")));
        }
    }

    @Override
    public boolean isEnabled() {
        return isActive(this.taskHelper.getState().getId());
    }
}
