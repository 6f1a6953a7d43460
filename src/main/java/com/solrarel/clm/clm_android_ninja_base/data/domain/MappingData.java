/*
 * Aggregates one mapping set: name mappings, the list of available tracker IDs, per-tracker
 * configurations, per-market custom configurations, a version string and an update hour.
 * MappingDataMapper builds it from the API entity by filling every field through the setters, and
 * readers then look up entries by key in the returned maps.
 */
package com.solrarel.clm.clm_android_ninja_base.data.domain;

import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;

import java.util.List;
import java.util.Map;

public class MappingData {
	/**
	 * Fields are raw types while the getters and setters are generic, so the compiler inserts
	 * unchecked conversions; a value of the wrong type shows up only as a ClassCastException where
	 * an element is read as its declared type.
	 */
	private List availableTrackers;
	private Map customMarketConfigurations;
	/**
	 * Keeps this literal default until setMatrixVersion replaces it with any value, null included.
	 */
	private String matrixVersion = "default";
	private Map nameMappings;
	/**
	 * Defaults to 0 until set.
	 */
	private int nextUpdateHour;
	private Map trackerConfigurations;

	public MappingData() {
	}

	public List<String> getAvailableTrackers() {
		return availableTrackers;
	}

	public Map<String, CustomMarketConfigurationData> getCustomMarketConfigurations() {
		return customMarketConfigurations;
	}

	public String getMatrixVersion() {
		return matrixVersion;
	}

	public Map<String, NameMapping> getNameMappings() {
		return nameMappings;
	}

	public int getNextUpdateHour() {
		return nextUpdateHour;
	}

	public Map<String, TrackerConfigurationData> getTrackerConfigurations() {
		return trackerConfigurations;
	}

	public void setAvailableTrackers(List<String> availableTrackers) {
		this.availableTrackers = availableTrackers;
	}

	public void setCustomMarketConfigurations(Map<String, CustomMarketConfigurationData> customMarketConfigurations) {
		this.customMarketConfigurations = customMarketConfigurations;
	}

	public void setMatrixVersion(String matrixVersion) {
		this.matrixVersion = matrixVersion;
	}

	public void setNameMappings(Map<String, NameMapping> nameMappings) {
		this.nameMappings = nameMappings;
	}

	public void setNextUpdateHour(int nextUpdateHour) {
		this.nextUpdateHour = nextUpdateHour;
	}

	public void setTrackerConfigurations(Map<String, TrackerConfigurationData> trackerConfigurations) {
		this.trackerConfigurations = trackerConfigurations;
	}

	@Override
	public String toString() {
		return "MappingData{"
				+ "\n" + "nameMappings=" + nameMappings + ", "
				+ "\n" + "availableTrackers=" + availableTrackers + ", "
				+ "\n" + "trackerConfigurations=" + trackerConfigurations + ", "
				+ "\n" + "customMarketConfigurations=" + customMarketConfigurations + ", "
				+ "\n" + "matrixVersion='" + matrixVersion + '\'' + ", "
				+ "\n" + "nextUpdateHour=" + nextUpdateHour
				+ "\n" + '}';
	}
}
