/*
 * Assembles a ShakeReport from device and SDK info, shared state and the injected providers.
 * Callers set the report type, and optionally crash threads, cluster id and report data, through
 * the chained with methods, then call buildReport. buildReport reads every source at that moment.
 * Nothing clears the builder's fields, so a reused builder keeps earlier values until they are
 * overwritten.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.ShakeInfo;
import com.syvinor.shake.internal.domain.models.ShakeReport;
import com.syvinor.shake.internal.domain.models.crash.CrashThread;
import com.syvinor.shake.internal.domain.models.deviceinfo.DeviceInfo;
import com.syvinor.shake.internal.utils.DateUtils;
import com.syvinor.shake.internal.utils.TextUtils;
import com.syvinor.shake.report.ReportType;
import com.syvinor.shake.report.ShakeFile;
import com.syvinor.shake.report.ShakeReportData;

import java.util.ArrayList;
import java.util.List;

public class ReportBuilder {
	private final FeatureFlagProvider featureFlagProvider;
	private final ShakeInfo shakeInfo;
	private final DeviceInfo deviceInfo;
	private final BlackBoxRecorder blackBoxProvider;
	private final ActivityHistoryProvider activityHistoryProvider;
	private final ScreenProvider currentViewProvider;
	private final LocalFilesCollector localFilesCollector;
	private final UserRepository userRepository;
	private ReportType reportType;
	private ShakeReportData reportData;
	private List<CrashThread> threads;
	private String clusterId;

	/**
	 * Providers are stored without null checks. Most are used on every buildReport;
	 * activityHistoryProvider is used only when its flag is on, and localFilesCollector only when
	 * attached files are given.
	 */
	public ReportBuilder(FeatureFlagProvider featureFlagProvider, ShakeInfo shakeInfo, DeviceInfo deviceInfo, BlackBoxRecorder blackBoxProvider, ActivityHistoryProvider activityHistoryProvider, ScreenProvider currentViewProvider, LocalFilesCollector localFilesCollector, UserRepository userRepository) {
		this.featureFlagProvider = featureFlagProvider;
		this.shakeInfo = shakeInfo;
		this.deviceInfo = deviceInfo;
		this.blackBoxProvider = blackBoxProvider;
		this.activityHistoryProvider = activityHistoryProvider;
		this.currentViewProvider = currentViewProvider;
		this.localFilesCollector = localFilesCollector;
		this.userRepository = userRepository;
	}

	public ReportBuilder withReportType(ReportType reportType) {
		this.reportType = reportType;
		return this;
	}

	public ReportBuilder withThreads(List<CrashThread> threads) {
		this.threads = threads;
		return this;
	}

	public ReportBuilder withClusterId(String clusterId) {
		this.clusterId = clusterId;
		return this;
	}

	public ReportBuilder withReportData(ShakeReportData reportData) {
		this.reportData = reportData;
		return this;
	}

	public ShakeReport buildReport() {
		ShakeReport report = new ShakeReport();
		// reportType has no default, so withReportType must be called before buildReport or this
		// line throws NullPointerException.
		report.setReportType(reportType.getValue());
		report.setDevice(deviceInfo.getDevice());
		report.setOs(deviceInfo.getOS());
		report.setOsVersion(deviceInfo.getOSVersion());
		report.setBuildVersion(deviceInfo.getBuildVersion());
		report.setLocale(deviceInfo.getLocale());
		report.setTimezone(deviceInfo.getTimeZone());
		report.setAppVersion(deviceInfo.getAppVersion());
		report.setBatteryLevel(deviceInfo.getBatteryLevel());
		report.setBatteryStatus(deviceInfo.getBatteryStatus());
		report.setNfcStatus(deviceInfo.getNfcStatus());
		report.setFontScale(deviceInfo.getFontScale());
		report.setAvailableMemory(deviceInfo.getAvailableMemory());
		report.setUsedMemory(deviceInfo.getUsedMemory());
		report.setUsedAppMemory(deviceInfo.getAppUsedMemory());
		report.setUsedDiskSpace(deviceInfo.getUsedDiskSpace());
		report.setAvailableDiskSpace(deviceInfo.getAvailableDiskSpace());
		report.setOrientation(deviceInfo.getOrientation());
		report.setDensity(deviceInfo.getDensity());
		report.setScreenWidth(deviceInfo.getScreenWidth());
		report.setScreenHeight(deviceInfo.getScreenHeight());
		report.setNetworkName(deviceInfo.getSSID());
		report.setNetworkType(deviceInfo.getNetworkType());
		report.setAuthentication(deviceInfo.getAuthentication());
		report.setPermissions(deviceInfo.getPermissions());
		report.setLowPowerModeEnabled(deviceInfo.isPowerSaveModeEnabled());
		// The time is taken when the report is built, not when the builder was configured.
		report.setIssueReportedTime(DateUtils.getCurrentTimestamp());
		report.setShakeAppVersion(shakeInfo.getVersionName());
		report.setPlatform(shakeInfo.getPlatform());
		report.setMetadata(ShakeMetadata.getMetadata());
		// Threads and cluster id go in as given, so a builder without them passes null.
		report.setThreads(threads);
		report.setClusterId(clusterId);
		report.setBlackBox(blackBoxProvider.getBlackBox());
		// Tags come from the shared report configuration; a null list becomes an empty one.
		List<String> tags = ShakeState.getReportConfiguration().getTags();
		if (tags == null) {
			tags = new ArrayList<>();
		}
		// The report gets its own ArrayList, so later edits to the configuration's list and to the
		// report's list do not affect each other.
		report.setTags(new ArrayList<>(tags));
		// With the flag off, activity history stays unset.
		if (featureFlagProvider.isActivityHistoryEnabled()) {
			report.setActivityHistory(activityHistoryProvider.getActivityHistory());
		}
		// Local files are mapped only when report data was given and its attachedFiles list is not
		// null; otherwise they stay unset.
		if (reportData != null) {
			List<ShakeFile> fileList = reportData.attachedFiles();
			if (fileList != null) {
				report.setLocalFiles(localFilesCollector.mapLocalFiles(fileList));
			}
		}
		String currentView = currentViewProvider.getCurrentView();
		// The current view is set only when TextUtils.isEmpty reports it as not empty.
		if (!TextUtils.isEmpty(currentView)) {
			report.setCurrentView(currentView);
		}
		// getUser is read twice, so both reads must return the same user. With no user, userId is
		// never set; a user whose id TextUtils.isEmpty reports empty gets null written.
		if (userRepository.getUser() != null) {
			String userId = userRepository.getUser().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				report.setUserId(userId);
			} else {
				report.setUserId(null);
			}
		}
		return report;
	}
}
