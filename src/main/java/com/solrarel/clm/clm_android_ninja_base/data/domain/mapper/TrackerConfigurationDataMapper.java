package com.solrarel.clm.clm_android_ninja_base.data.domain.mapper;

import com.solrarel.clm.clm_android_ninja_base.data.api.TrackerConfigurations;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;

class TrackerConfigurationDataMapper {
	public static TrackerConfigurationData toDomainEntity(TrackerConfigurations trackerConfigurations) {
		return new TrackerConfigurationData(trackerConfigurations == null ? null : trackerConfigurations.getConfig());
	}
}
