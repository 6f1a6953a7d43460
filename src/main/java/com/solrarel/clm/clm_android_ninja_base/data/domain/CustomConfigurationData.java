/*
 * Holds one block of custom configuration: the hydra path, error path and survey path, a
 * string-to-string parameter map, a tracker list and a consent flag. Mappers fill it through the
 * setters after the no-argument constructor, and the market subclass adds per-country copies of
 * the same block.
 */
package com.solrarel.clm.clm_android_ninja_base.data.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomConfigurationData {
	private String hydraErrorPath;
	/**
	 * Starts as an empty map, so getHydraParams is non-null on a fresh object; setHydraParams
	 * stores the given reference unchanged, null included.
	 */
	private Map<String, String> hydraParams = new HashMap();
	private String hydraPath;
	private String hydraSurveyPath;
	private boolean shouldApplyConsent;
	/**
	 * No default, so it reads null until setTrackers is called.
	 */
	private List<String> trackers;

	public CustomConfigurationData() {
	}

	public String getHydraErrorPath() {
		return hydraErrorPath;
	}

	public Map<String, String> getHydraParams() {
		return hydraParams;
	}

	public String getHydraPath() {
		return hydraPath;
	}

	public String getHydraSurveyPath() {
		return hydraSurveyPath;
	}

	public boolean getShouldApplyConsent() {
		return shouldApplyConsent;
	}

	public List<String> getTrackers() {
		return trackers;
	}

	public void setHydraErrorPath(String hydraErrorPath) {
		this.hydraErrorPath = hydraErrorPath;
	}

	public void setHydraParams(Map<String, String> hydraParams) {
		this.hydraParams = hydraParams;
	}

	public void setHydraPath(String hydraPath) {
		this.hydraPath = hydraPath;
	}

	public void setHydraSurveyPath(String hydraSurveyPath) {
		this.hydraSurveyPath = hydraSurveyPath;
	}

	public void setShouldApplyConsent(boolean shouldApplyConsent) {
		this.shouldApplyConsent = shouldApplyConsent;
	}

	public void setTrackers(List<String> trackers) {
		this.trackers = trackers;
	}

	@Override
	public String toString() {
		return "CustomConfigurationData{"
				+ "\n" + "hydraPath='" + hydraPath + '\'' + ", "
				+ "\n" + "hydraParams=" + hydraParams + ", "
				+ "\n" + "trackers=" + trackers + ", "
				+ "\n" + "shouldApplyConsent=" + shouldApplyConsent
				+ "\n" + '}';
	}
}
