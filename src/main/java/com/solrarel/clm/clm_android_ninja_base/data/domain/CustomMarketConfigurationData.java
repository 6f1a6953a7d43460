/*
 * Extends the base configuration with a map from country code to a per-country
 * CustomConfigurationData, looked up by code.
 */
package com.solrarel.clm.clm_android_ninja_base.data.domain;

import java.util.Map;

public class CustomMarketConfigurationData extends CustomConfigurationData {
	/**
	 * It is null until setCountryConfiguration runs, and getCountryConfiguration casts each value
	 * on read.
	 */
	private Map countryConfiguration;

	public boolean containsCountryConfiguration(String countryCode) {
		return countryConfiguration.containsKey(countryCode);
	}

	@Override
	public String toString() {
		return "CustomMarketConfigurationData{"
				+ "\n" + super.toString()
				+ "\n" + "countryConfiguration=" + countryConfiguration
				+ "\n" + '}';
	}

	public CustomConfigurationData getCountryConfiguration(String countryCode) {
		return (CustomConfigurationData) countryConfiguration.get(countryCode);
	}

	public void setCountryConfiguration(Map<String, CustomConfigurationData> countryConfiguration) {
		this.countryConfiguration = countryConfiguration;
	}
}
