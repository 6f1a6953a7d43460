/*
 * Converts an API CustomMarketConfiguration into a CustomMarketConfigurationData. The paths,
 * params, trackers and consent flag are copied as they are. The per-country map is rebuilt by
 * passing each CustomConfiguration through CustomConfigurationDataMapper under the same key. A
 * null input gives an empty domain object rather than null.
 */
package com.solrarel.clm.clm_android_ninja_base.data.domain.mapper;

import com.solrarel.clm.clm_android_ninja_base.data.api.CustomConfiguration;
import com.solrarel.clm.clm_android_ninja_base.data.api.CustomMarketConfiguration;
import com.solrarel.clm.clm_android_ninja_base.data.domain.CustomMarketConfigurationData;

import java.util.HashMap;
import java.util.Map;

class CustomMarketConfigurationDataMapper {
	/**
	 * A null input yields an empty HashMap, so setCountryConfiguration is never given null from
	 * this path. Each value must be a CustomConfiguration, or the cast throws ClassCastException.
	 */
	private static Map toDomainCountryConfigurations(Map countryConfiguration) {
		Map countryConfigurationDataMap = new HashMap();

		if (countryConfiguration != null) {
			for (Object rawEntry : countryConfiguration.entrySet()) {
				Map.Entry entry = (Map.Entry) rawEntry;
				countryConfigurationDataMap.put(entry.getKey(), CustomConfigurationDataMapper.toDomainEntity((CustomConfiguration) entry.getValue()));
			}
		}

		return countryConfigurationDataMap;
	}

	public static CustomMarketConfigurationData toDomainEntity(CustomMarketConfiguration customMarketConfiguration) {
		CustomMarketConfigurationData customMarketConfigurationData = new CustomMarketConfigurationData();

		// On null input no setter runs, so the fields keep whatever defaults the
		// CustomMarketConfigurationData constructor sets.
		if (customMarketConfiguration != null) {
			customMarketConfigurationData.setHydraPath(customMarketConfiguration.getHydraPath());
			customMarketConfigurationData.setHydraErrorPath(customMarketConfiguration.getHydraErrorPath());
			customMarketConfigurationData.setHydraSurveyPath(customMarketConfiguration.getHydraSurveyPath());
			customMarketConfigurationData.setHydraParams(customMarketConfiguration.getHydraParams());
			customMarketConfigurationData.setTrackers(customMarketConfiguration.getTrackers());
			customMarketConfigurationData.setShouldApplyConsent(customMarketConfiguration.getShouldApplyConsent());
			customMarketConfigurationData.setCountryConfiguration(toDomainCountryConfigurations(customMarketConfiguration.getCountryConfiguration()));
		}

		return customMarketConfigurationData;
	}
}
