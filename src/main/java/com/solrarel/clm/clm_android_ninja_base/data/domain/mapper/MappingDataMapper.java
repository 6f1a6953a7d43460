/*
 * Turns a MappingDataEntity from the API layer into a MappingData domain object. Each of its three
 * nested maps (name mappings, tracker configurations, custom market configurations) is rebuilt
 * into a new HashMap under the original keys. Their values are converted by NameMapping,
 * TrackerConfigurationDataMapper or CustomMarketConfigurationDataMapper. Tracker IDs, version and
 * update hours pass through unchanged.
 */
package com.solrarel.clm.clm_android_ninja_base.data.domain.mapper;

import com.solrarel.clm.clm_android_ninja_base.data.api.CustomMarketConfiguration;
import com.solrarel.clm.clm_android_ninja_base.data.api.MappingConfiguration;
import com.solrarel.clm.clm_android_ninja_base.data.api.MappingDataEntity;
import com.solrarel.clm.clm_android_ninja_base.data.api.TrackerConfigurations;
import com.solrarel.clm.clm_android_ninja_base.data.domain.MappingData;
import com.solrarel.clm.clm_android_ninja_base.data.domain.NameMapping;

import java.util.HashMap;
import java.util.Map;

public class MappingDataMapper {
	/**
	 * Does the same key-preserving copy as the tracker helper, producing one
	 * CustomMarketConfigurationData per market key.
	 */
	private static Map toCustomMarketConfigurations(Map customMarketConfigurations) {
		Map customMarketConfigurationDataMap = new HashMap();

		if (customMarketConfigurations != null) {
			for (Object rawEntry : customMarketConfigurations.entrySet()) {
				Map.Entry entry = (Map.Entry) rawEntry;
				customMarketConfigurationDataMap.put(entry.getKey(), CustomMarketConfigurationDataMapper.toDomainEntity((CustomMarketConfiguration) entry.getValue()));
			}
		}

		return customMarketConfigurationDataMap;
	}

	/**
	 * Each inner map becomes a NameMapping. For example, key "A" with value {"t1"→"x"} gives a
	 * NameMapping whose getNameByTracker("t1") returns "x". A null configuration yields an empty
	 * map.
	 */
	private static Map toNameMappings(MappingConfiguration mappingConfiguration) {
		Map nameMappings = new HashMap();

		if (mappingConfiguration != null) {
			for (Object rawEntry : mappingConfiguration.getMappingByTracker().entrySet()) {
				Map.Entry entry = (Map.Entry) rawEntry;
				nameMappings.put(entry.getKey(), new NameMapping((Map) entry.getValue()));
			}
		}

		return nameMappings;
	}

	/**
	 * A null input map yields an empty map. Values must be TrackerConfigurations, or the cast
	 * throws ClassCastException.
	 */
	private static Map toTrackerConfigurations(Map trackerConfigurations) {
		Map trackerConfigurationData = new HashMap();

		if (trackerConfigurations != null) {
			for (Object rawEntry : trackerConfigurations.entrySet()) {
				Map.Entry entry = (Map.Entry) rawEntry;
				trackerConfigurationData.put(entry.getKey(), TrackerConfigurationDataMapper.toDomainEntity((TrackerConfigurations) entry.getValue()));
			}
		}

		return trackerConfigurationData;
	}

	public static MappingData toDomainEntity(MappingDataEntity mappingDataEntity) {
		// Unlike CustomMarketConfigurationDataMapper, a null entity yields null here, so callers
		// must check the result.
		MappingData mappingData = null;

		if (mappingDataEntity != null) {
			mappingData = new MappingData();
			mappingData.setNameMappings(toNameMappings(mappingDataEntity.getNamingMappings()));
			mappingData.setTrackerConfigurations(toTrackerConfigurations(mappingDataEntity.getTrackersConfigurations()));
			mappingData.setCustomMarketConfigurations(toCustomMarketConfigurations(mappingDataEntity.getCustomMarketConfigurations()));
			mappingData.setAvailableTrackers(mappingDataEntity.getTrackersIDs());
			mappingData.setMatrixVersion(mappingDataEntity.getVersion());
			mappingData.setNextUpdateHour(mappingDataEntity.getUpdateHours());
		}

		return mappingData;
	}
}
