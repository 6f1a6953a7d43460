package app.security;

import com.zallador.talsec.security.EventSink;

import java.nio.charset.StandardCharsets;
import java.util.List;

import logging.Logger2;
import receiver.ReportData;

/**
 * The checks' shared settings and the way out of their reports: each flush becomes a threat report
 * (ThreatReport) sent to the report server.
 */
public class Config {
    public final EventSink logger;
    public final AppConfig appConfig;
    public final ReportData reportData;
    public final String reportUrl;
    public final String authorization;
    public final String appiCrypt;
    public final boolean detailReporting;

    public Config(EventSink logger, AppConfig appConfig, ReportData reportData, String reportUrl,
                  String authorization, String appiCrypt, boolean detailReporting) {
        this.logger = logger;
        this.appConfig = appConfig;
        this.reportData = reportData;
        this.reportUrl = reportUrl;
        this.authorization = authorization;
        this.appiCrypt = appiCrypt;
        this.detailReporting = detailReporting;
    }

    public EventSink getLogger() {
        return logger;
    }

    public boolean isSupported() {
        return reportUrl != null;
    }

    public boolean isDetailReportingEnabled() {
        return detailReporting;
    }

    public void flush(String tag, List<ReportListener> primary, List<ReportListener> secondary) {
        sendReports(tag, primary, secondary);
    }

    /** Builds the report of these entries and sends it; a failure is logged, not thrown. */
    public void sendReports(String tag, List<ReportListener> primary, List<ReportListener> secondary) {
        try {
            String report = new ThreatReport(appConfig, reportData, tag, primary, secondary, logger,
                    null, detailReporting).buildReport().toString();
            byte[] answer = NativeRequests.sendSecureRequest(report, reportUrl, authorization, appiCrypt, null);
            Logger2.info("Security", "report " + tag + " sent: " + new String(answer, StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger2.warn("Security", "report " + tag + " not sent: " + e);
        }
    }
}
