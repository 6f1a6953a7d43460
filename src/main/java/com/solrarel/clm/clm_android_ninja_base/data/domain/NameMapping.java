/*
 * Wraps a tracker-ID-to-name map, which it keeps as given rather than copying, and answers lookups
 * by tracker ID.
 */
package com.solrarel.clm.clm_android_ninja_base.data.domain;

import java.util.Map;

public class NameMapping {
	private Map<String, String> mappingsByTracker;

	public NameMapping(Map<String, String> mappingsByTracker) {
		this.mappingsByTracker = mappingsByTracker;
	}

	public boolean containsNameByTracker(String trackerID) {
		return mappingsByTracker.containsKey(trackerID);
	}

	/**
	 * Returns null for an absent tracker ID. Use containsNameByTracker to tell that case apart
	 * from a key mapped to null.
	 */
	public String getNameByTracker(String trackerID) {
		return mappingsByTracker.get(trackerID);
	}

	@Override
	public String toString() {
		return "NameMapping{"
				+ "mappingsByTracker=" + mappingsByTracker +
				'}';
	}
}
