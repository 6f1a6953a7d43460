/*
 * Loads the tracker configuration matrix from the network, from JSON saved on the device, or from
 * the bundled matrix_config file, and pushes it into ConfigurationManager and MappingManager.
 * Every source ends in applyEntity, either directly or through getDataEntityFromRaw, which
 * converts the entity to MappingData and runs applyMappingData. That method layers package- and
 * country-specific overrides onto the tracker list and onto the "H" tracker's extra settings, then
 * drops trackers that were available before but are not any more. The network path saves the raw
 * JSON only after it has been applied, so the saved copy later read by loadDefaultMapping has
 * already been applied once.
 */
package com.solrarel.clm.clm_android_ninja_base.config;

import android.content.Context;
import android.text.TextUtils;

import com.solrarel.clm.clm_android_ninja_base.Ninja;
import com.solrarel.clm.clm_android_ninja_base.R;
import com.solrarel.clm.clm_android_ninja_base.common.Callback;
import com.solrarel.clm.clm_android_ninja_base.data.api.MappingDataEntity;
import com.solrarel.clm.clm_android_ninja_base.data.domain.CustomConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.data.domain.CustomMarketConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.data.domain.MappingData;
import com.solrarel.clm.clm_android_ninja_base.data.domain.mapper.MappingDataMapper;
import com.solrarel.clm.clm_android_ninja_base.data.domain.tracker_configuration.TrackerConfigurationData;
import com.solrarel.clm.clm_android_ninja_base.data.network.requests.BaseAsyncRequest;
import com.solrarel.clm.clm_android_ninja_base.data.network.requests.MappingDataEntityRequest;
import com.solrarel.clm.clm_android_ninja_base.listener.OnEventListener;
import com.solrarel.clm.clm_android_ninja_base.mappers.MappingManager;
import com.solrarel.clm.clm_android_ninja_base.preferences.PreferencesManager;
import com.solrarel.clm.clm_android_ninja_base.utils.Logger;
import com.solrarel.clm.clm_android_ninja_base.utils.StringUtils;
import com.solrarel.clm.clm_android_ninja_hydra.config.DefaultValues;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

public class ConfigurationMatrixManager {

	private Context context;
	/**
	 * False while an apply is running or after one threw; it is set true only as the last step of
	 * applyMappingData, which is what hasData reports.
	 */
	private boolean dataLoaded = false;
	public static final String DEBUGGING_REFACTOR = "debugging-refactor";

	private static ConfigurationMatrixManager instance;
	private OnEventListener eventListener;

	private ConfigurationMatrixManager(Context context, OnEventListener eventListener) {
		this.context = context;
		this.eventListener = eventListener;
	}

	/**
	 * Returns the items of initialList that are missing from finalList, in their original order,
	 * with any duplicates kept. Example: [A, B, H] against [A, H] gives [B].
	 */
	private List difference(List initialList, List finalList) {
		List diff = new ArrayList();

		for (String item : (List<String>) initialList) {
			if (!finalList.contains(item)) {
				diff.add(item);
			}
		}

		return diff;
	}

	private void applyEntity(MappingDataEntity dataEntity) {
		applyMappingData(MappingDataMapper.toDomainEntity(dataEntity));
	}

	/**
	 * Apply mapping to trackers
	 * @param mappingData mapping to apply
	 */
	private void applyMappingData(MappingData mappingData) {
		dataLoaded = false;
		ConfigurationManager configurationManager = ConfigurationManager.getInstance();
		// Copied before any change so that the later difference compares the previous tracker set
		// with the new one. The copy matters because availableTrackers replaces the stored list.
		List initialList = new ArrayList(configurationManager.getAvailableTrackers());
		configurationManager.setMatrixVersion(mappingData.getMatrixVersion());
		PreferencesManager.setNextUpdate(mappingData.getNextUpdateHour());

		// Every configuration in the matrix is registered here, before the tracker list is
		// narrowed below.
		for(Map.Entry<String, TrackerConfigurationData> conf : mappingData.getTrackerConfigurations().entrySet()) {
			Logger.d(DEBUGGING_REFACTOR, "Adding tracker configuration: " + conf.getKey() + ", " + conf.getValue());

			configurationManager.addConfiguration(conf.getKey(), conf.getValue());
		}

		// Tracker list precedence, from lowest to highest: this empty default, the matrix-wide
		// list, the package list, then the country list. The package and country lists take effect
		// only when they are non-empty.
		List availableTrackers  = new ArrayList();

		if(mappingData.getAvailableTrackers() != null) {
			availableTrackers = mappingData.getAvailableTrackers();
		}

		String hydraPath = "";
		String hydraErrorPath = "";
		String hydraSurveyPath = "";
		Map<String, String> customParams = null;
		// Consent comes only from the package configuration. Country entries never change it.
		boolean shouldApplyConsent = DefaultValues.SHOULD_APPLY_CONSENT;
		// This is empty when there is no context, so only a package entry keyed by an empty string
		// could match.
		String appPackageName = getAppPackageName();
		String countryIsoCode = getCountry();

		if(mappingData.getCustomMarketConfigurations().containsKey(appPackageName)) {
			CustomMarketConfigurationData packageConfig = mappingData.getCustomMarketConfigurations().get(appPackageName);

			if(packageConfig.getTrackers() != null && !packageConfig.getTrackers().isEmpty()) {
				availableTrackers = packageConfig.getTrackers();
			}

			// Package params form the base. Country params merged below overwrite any keys they
			// share with them.
			customParams = packageConfig.getHydraParams();
			
			// Each path keeps the last non-empty value. Example: package path "a" and country path
			// "" leave "a", while a country path "b" gives "b".
			if(!TextUtils.isEmpty(packageConfig.getHydraPath())) {
				hydraPath = packageConfig.getHydraPath();
			}

			if(packageConfig.getHydraErrorPath() != null && !packageConfig.getHydraErrorPath().equals("")) {
				hydraErrorPath = packageConfig.getHydraErrorPath();
			}

			if(packageConfig.getHydraSurveyPath() != null && !packageConfig.getHydraSurveyPath().equals("")) {
				hydraSurveyPath = packageConfig.getHydraSurveyPath();
			}

			if(packageConfig.containsCountryConfiguration(countryIsoCode)) {
				CustomConfigurationData countryConfig = packageConfig.getCountryConfiguration(countryIsoCode);

				if(countryConfig.getTrackers() != null && !countryConfig.getTrackers().isEmpty()) {
					availableTrackers = countryConfig.getTrackers();
				}

				if(customParams != null) {
					customParams.putAll(countryConfig.getHydraParams());
				} else {
					customParams = countryConfig.getHydraParams();
				}

				if(!TextUtils.isEmpty(countryConfig.getHydraPath())) {
					hydraPath = countryConfig.getHydraPath();
				}

				if(countryConfig.getHydraErrorPath() != null && !countryConfig.getHydraErrorPath().equals("")) {
					hydraErrorPath = countryConfig.getHydraErrorPath();
				}

				if(countryConfig.getHydraSurveyPath() != null && !countryConfig.getHydraSurveyPath().equals("")) {
					hydraSurveyPath = countryConfig.getHydraSurveyPath();
				}
			}

			shouldApplyConsent = packageConfig.getShouldApplyConsent();
		}

		// The merged values are written into the stored "H" configuration. When the matrix has no
		// "H" entry, none of the package or country values are applied anywhere.
		TrackerConfigurationData hydraConfigData =  configurationManager.getConfigurationForTracker("H");

		if(hydraConfigData != null) {
			try {
				if(customParams != null && !customParams.isEmpty()) {
					hydraConfigData.getExtra().put(CustomConfiguration.PARAMS, new JSONObject(customParams));
				}

				if(!TextUtils.isEmpty(hydraPath)) {
					hydraConfigData.getExtra().put(CustomConfiguration.PATH, hydraPath);
				}

				if(hydraErrorPath != null && !hydraErrorPath.equals("")) {
					hydraConfigData.getExtra().put(CustomConfiguration.ERROR_PATH, hydraErrorPath);
				}

				if(hydraSurveyPath != null && !hydraSurveyPath.equals("")) {
					hydraConfigData.getExtra().put(CustomConfiguration.SURVEY_PATH, hydraSurveyPath);
				}

				// Written even when no package entry matched, in which case the default value is
				// stored.
				hydraConfigData.getExtra().put(CustomConfiguration.APPLY_CONSENT, shouldApplyConsent);

			} catch (JSONException ex) {
				Logger.e("ConfMatrixManager", ex);
			}

			// Re-registering sends the changed object through addConfiguration, and so through
			// Ninja.setConfiguration, a second time.
			configurationManager.addConfiguration("H", hydraConfigData);
		}

		Logger.d(DEBUGGING_REFACTOR, "Available trackers: " + StringUtils.listToString(availableTrackers));
		// This must run before the difference is taken, because availableTrackers appends "H" to
		// this list, so "H" never ends up in the removal list. Example: previous [A, B, H] and new
		// [A] becomes [A, H], so only B is cleaned.
		configurationManager.availableTrackers(availableTrackers);
		configurationManager.cleanUnusedTrackers(difference(initialList, availableTrackers));
		MappingManager.getInstance().setMappings(mappingData.getNameMappings());
		Logger.d(DEBUGGING_REFACTOR, "Mappings: " + mappingData.getNameMappings());

		// Reached only if nothing above threw. Exceptions propagate to the callers, which each
		// catch, log and report them.
		dataLoaded = true;
	}

	/**
	 * The context and listener from the first call are kept, and the arguments of any later call
	 * are ignored.
	 */
	public static ConfigurationMatrixManager getInstance(Context context, OnEventListener eventListener) {
		if(instance == null) {
			instance = new ConfigurationMatrixManager(context, eventListener);
		}

		return instance;
	}

	private void saveDefaultJson(String jsonToSave) {
		Logger.d("ConfMatrixManager", "Save Default Json");
		PreferencesManager.saveMapping(jsonToSave);
	}

	private String getAppPackageName() {
		if(this.context == null) {
			return "";
		}

		return this.context.getPackageName();
	}

	/**
	 * Loads mapping from the matrix_config.json asset, or from R.raw.matrix_config when the asset is missing
	 */
	private void loadRawMapping() {
		Logger.d("ConfMatrixManager", "Load mapping for raw");
		// The raw resource is opened below only when the asset cannot be.
		InputStream inputStream = null;

		// The stream is copied into this writer in 1024-char chunks, decoded as UTF-8.
		Writer writer = new StringWriter();
		char[] buffer = new char[1024];

		try {
			// A failure here is only logged. The stream then stays null, which selects the raw
			// resource below.
			inputStream = context.getAssets().open("matrix_config.json");
		} catch (Exception ex) {
			Logger.e("ConfMatrixManager", "For Ninja to work properly. Please create an assets folder under src/main and add the script to your gradle described in the docs.");
			Logger.e("ConfMatrixManager", ex.getLocalizedMessage());
		}

		try {
			if (inputStream == null) {
				Logger.d("ConfMatrixManager", "Loading from ");
				inputStream = context.getResources().openRawResource(R.raw.matrix_config);
			}

			try {
				Reader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
				int n;

				while ((n = reader.read(buffer)) != -1) {
					writer.write(buffer, 0, n);
				}
			} finally {
				// Closed in finally so that a read error still releases the stream. Any error ends
				// up in the catch below, which returns without applying anything.
				inputStream.close();
			}
		} catch (Exception ex) {
			eventListener.trackError(StringUtils.getErrorString(ex), "ConfigurationMatrixManager:loadFromRaw", "LOAD_RAW", "HydraTracker");
			Logger.e("ConfMatrixManager", "Error while trying to load json config");
			Logger.e("ConfMatrixManager", ex);

			return;
		}

		String json = writer.toString();

		try {
			// Parse and apply errors are reported under LOAD_DATA, apart from the LOAD_RAW read
			// errors above.
			getDataEntityFromRaw(json);
		} catch (Exception ex) {
			eventListener.trackError(StringUtils.getErrorString(ex), "MappingDataEntity.getFromRaw", "LOAD_DATA", "HydraTracker");
			Logger.e("ConfMatrixManager", "Error loading data from JSON");
			Logger.e(ex);
		}
	}

	/**
	 * Parses the given json and applies it as mapping
	 */
	public void getDataEntityFromRaw(String json) {
		// Nothing is caught here, so parse and apply exceptions reach the caller.
		MappingDataEntity dataEntity = MappingDataEntity.getFromRaw(json);
		applyEntity(dataEntity);
	}

	/**
	 * Loads the matrix from saved json or the default file in the raw folder
	 */
	public void loadDefaultMapping() {
		Logger.d("ConfMatrixManager", "Try to load default mapping or last one saved in a the device");

		String mapping = PreferencesManager.getDefaultMapping();

		// When the stored value equals PreferencesManager.DEFAULT_MAPPING, the bundled file is
		// used. Any other value is treated as saved matrix JSON.
		if (PreferencesManager.DEFAULT_MAPPING.equals(mapping)){
			loadRawMapping();
		} else {
			try {
				Logger.d("loadDefaultMapping from saved " + mapping);
				getDataEntityFromRaw(mapping);
			} catch (Exception ex) {
				eventListener.trackError(StringUtils.getErrorString(ex), "ConfigurationMatrixManager:loadDefaultMapping", "LOAD_DEFAULT", "HydraTracker");
				loadRawMapping();
				Logger.e("ConfMatrixManager", ex);
			}
		}
	}

	/**
	 * Starts Configuration Matrix Manager Service That's Read Configuration Matrix
	 */
	public void setUpMapping() {
		String mappingFileUrl = "https://matrix.example/config-real-estate-android.json";

		if (TextUtils.isEmpty(mappingFileUrl)) {
			Logger.d("ConfMatrixManager", "No matrix url defined");
			return;
		}

		Logger.d("ConfMatrixManager", "Setting Up Mapping");

		String referrer = PreferencesManager.getReferrer();

		boolean shouldTrack = PreferencesManager.getShouldTrackAdvertisingIdEnabled(context);
		// aid_uc is sent as 1 when advertising-id tracking is enabled and as 0 otherwise.
		// install_referrer is added only when a referrer is stored.
		int tracking = 0;
		if (shouldTrack) {
			tracking = 1;
		}

		Map<String, Object> trackInfo = new HashMap<>();
		trackInfo.put("aid_uc", tracking);
		Logger.d("fetching_matrix", String.valueOf(tracking));

		if (referrer != null) {
			trackInfo.put("install_referrer", referrer);
			Logger.d("fetching_matrix", referrer);
		}

		// Sent before the request starts, whatever the request's outcome.
		eventListener.trackEvent("fetching_matrix", trackInfo);

		BaseAsyncRequest mappingRequest = new MappingDataEntityRequest();

		mappingRequest.setCallback(createMappingCallback());
		// The request runs asynchronously, so the mapping is applied later in the callback, not by
		// the time this method returns.
		AsyncTaskInstrumentation.execute(mappingRequest, new String[]{mappingFileUrl});

		// Recorded as soon as the request is started, not when it succeeds.
		PreferencesManager.setLastUpdate();
	}

	private String getCountry() {
		return Ninja.getCurrentCountry();
	}

	private Callback createMappingCallback() {
		return new Callback<MappingDataEntity>() {
			@Override
			public void onError(Exception ex) {
				String errorMessage = "errorMessage=" + ex.getMessage();
				Logger.e("ConfMatrixManager", "Error retrieving mapping");
				Logger.e("ConfMatrixManager", "errorDetails: " + errorMessage + ", method: ConfigurationMatrixManager:onError, errorName: MAPPING");

				eventListener.trackError(errorMessage, "ConfigurationMatrixManager:onError", "MAPPING", "HydraTracker");
			}

			@Override
			public void onSuccess(MappingDataEntity result) {
				try {
					// Applied before saving, so a matrix that throws while being applied is never
					// stored as the copy loadDefaultMapping falls back to.
					applyEntity(result);
					String json = result.getRaw();
					// Newlines and runs of spaces are collapsed to single spaces, so the JSON logs
					// on one line.
					Logger.d("loadFromRaw " + json.replace("\n", " ").replaceAll("( )+", " "));
					saveDefaultJson(json);
				} catch (Exception ex) {
					eventListener.trackError(StringUtils.getErrorString(ex), "ConfigurationMatrixManager:onSuccess", "LOAD_DATA", "HydraTracker");
					Logger.e("ConfMatrixManager", "Error loading data from JSON");
					Logger.e("ConfMatrixManager", ex);
				}
			}
		};
	}

	public boolean hasData(){
		return dataLoaded;
	}
}
