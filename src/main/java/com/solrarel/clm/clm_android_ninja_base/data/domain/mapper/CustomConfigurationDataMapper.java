package com.solrarel.clm.clm_android_ninja_base.data.domain.mapper;

import com.solrarel.clm.clm_android_ninja_base.data.api.CustomConfiguration;
import com.solrarel.clm.clm_android_ninja_base.data.domain.CustomConfigurationData;

class CustomConfigurationDataMapper {
	public static CustomConfigurationData toDomainEntity(CustomConfiguration customConfiguration) {
		CustomConfigurationData customConfigurationData = new CustomConfigurationData();

		if (customConfiguration != null) {
			customConfigurationData.setHydraPath(customConfiguration.getHydraPath());
			customConfigurationData.setHydraErrorPath(customConfiguration.getHydraErrorPath());
			customConfigurationData.setHydraSurveyPath(customConfiguration.getHydraSurveyPath());
			customConfigurationData.setHydraParams(customConfiguration.getHydraParams());
			customConfigurationData.setTrackers(customConfiguration.getTrackers());
			customConfigurationData.setShouldApplyConsent(customConfiguration.getShouldApplyConsent());
		}

		return customConfigurationData;
	}
}
