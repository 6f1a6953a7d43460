package receiver;

import com.zallador.talsec.security.DeviceInfo;

/** What a threat report tells of the device and of the checks' progress. */
public class ReportData {
    /** Labels of the time since the last status and of the checks done. */
    public interface ReportSummary {
        String getElapsedLabel();

        String getFlagsLabel();
    }

    /** Takes the bit of each check that has run, and logs the status on each resume. */
    public interface FlagListener {
        void addFlag(int flag);

        void logStatus();
    }

    public final DeviceInfo deviceInfo;
    public final ReportSummary summary;

    public ReportData(DeviceInfo deviceInfo, ReportSummary summary) {
        this.deviceInfo = deviceInfo;
        this.summary = summary;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public ReportSummary getSummary() {
        return summary;
    }
}
