/*
 * Reads the app's configuration from Android string and array resources that are looked up by name
 * at run time. A user_ prefixed resource takes precedence. The single instance holds the context
 * set by setContext, which must be called before any getter. String getters return null for a
 * missing key. Boolean getters turn null, or any text other than true ignoring case, into false.
 * Int getters throw NumberFormatException when the key is missing or is not a number.
 */
package com.dalrodex.playscapeapp;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DalrodexConfig {

	private static final DalrodexConfig sInstance = new DalrodexConfig();
	private Context mContext;

	DalrodexConfig(){
		
	}

	void setContext(Context context) {
		// The application context is kept instead of the one passed in, so the long-lived
		// singleton does not hold a shorter-lived context.
		mContext = context.getApplicationContext();
	}

	public static DalrodexConfig getInstance() {
		return sInstance;
	}
	
	public boolean getEnableAdsSystem() {
		String val = readFromConfig("dalrodex_ads_config_enable_ads_system");
		return Boolean.valueOf(val);
	}

	public String getRemoteLoggerUrl() {
		return readFromConfig("dalrodex_remote_logger_url");
	}

	public String getRemoteLoggerCampaignId() {
		return readFromConfig("dalrodex_remote_logger_campaign_id");
	}

	public int getRemoteLoggerDumpSizeThresholdBytes() {
		String val = readFromConfig("dalrodex_remote_logger_dump_size_threshold_bytes");
		return Integer.valueOf(val);
	}

	public int getRemoteLoggerEntrySizeLimitBytes() {
		String val = readFromConfig("dalrodex_remote_logger_entry_size_limit_bytes");
		return Integer.valueOf(val);
	}

	public int getRemoteLoggerFileSizeLimitBytes() {
		String val = readFromConfig("dalrodex_remote_logger_file_size_limit_bytes");
		return Integer.valueOf(val);
	}

	public boolean getDebugMode() {
		String val = readFromConfig("dalrodex_debug_mode");
		return Boolean.valueOf(val);
	}

	public String getReporterId() {
		return readFromConfig("dalrodex_reporter_id");
	}

	public String getPublishingKitVersion() {
		return readFromConfig("dalrodex_publishing_kit_version");
	}

	public int getIsAliveServiceRescheduleDelaySeconds() {
		String val = readFromConfig("dalrodex_is_alive_service_reschedule_delay_seconds");
		return Integer.valueOf(val);
	}

	public String getPushWooshId() {
		return readFromConfig("dalrodex_pushwoosh_id");
	}

	public String getGoogleSenderId() {
		return readFromConfig("dalrodex_google_sender_id");
	}

	public String getGCMAPIurl() {
		return readFromConfig("dalrodex_gcm_api_url");
	}

	public String getAdProviderId(String providerName, String idType) {
		// Example: ("AdMob", "bannerId") reads "dalrodex_ad_mob_banner_id".
		return readFromConfig("dalrodex_" + camelToSnake(providerName) + "_" + camelToSnake(idType));
	}

	public String getAdsConfigUrl() {
		return readFromConfig("dalrodex_ads_config_url");
	}

	public int getAdsMaxDelayIntervalBetweenFailuresMs() {
		String val = readFromConfig("dalrodex_ads_max_delay_interval_between_failures_ms");
		return Integer.valueOf(val);
	}

	public int getAdsDelayIntervalBetweenFailuresMs() {
		String val = readFromConfig("dalrodex_ads_delay_interval_between_failures_ms");
		return Integer.valueOf(val);
	}

	public int getAdsRetryWaitSecs() {
		String val = readFromConfig("dalrodex_ads_retry_wait_secs");
		return Integer.valueOf(val);
	}

	public int getAdsRefreshIntervalSecs() {
		String val = readFromConfig("dalrodex_ads_refresh_interval_secs");
		return Integer.valueOf(val);
	}

	public int getAdsMinIntervalBetweenSyncs() {
		String val = readFromConfig("dalrodex_ads_min_interval_between_syncs");
		return Integer.valueOf(val);
	}

	public String getAdienceKey() {
		return readFromConfig("dalrodex_adience_key");
	}

	/**
	 * Reads dalrodex_experiment_1, _2 and onward. It stops at the first missing or empty array,
	 * so numbering must be contiguous.
	 */
	public List<ExperimentConfigElement> getAllExperimentsConfig() {
		List<ExperimentConfigElement> experimentConfigElements = new ArrayList<ExperimentConfigElement>();
		int currentExperimentId = 1;
		String[] currentExperiment = null;
		while (true) {
			String currentExperimentName;
			String currentExperimentType;
			List<String> currentExperimentVars;
			currentExperiment = readStringArrayFromConfig(
					String.format("dalrodex_experiment_%d", currentExperimentId));
			if (currentExperiment == null || currentExperiment.length <= 0) {
				break;
			}

			// In each array, item 0 is the experiment name and item 1 is the type, which
			// DalrodexStartup loads as a class name. Any further items form the vars list, so
			// {"exp", "a.b.C", "x", "y"} gives vars [x, y].
			currentExperimentName = currentExperiment[0];
			currentExperimentType = currentExperiment[1];
			currentExperimentVars = new ArrayList<>();

			for (int i = 2; i < currentExperiment.length; i++) {
				currentExperimentVars.add(currentExperiment[i]);
			}

			experimentConfigElements.add(
					new ExperimentConfigElement(currentExperimentName, currentExperimentType, currentExperimentVars));

			currentExperimentId++;
		}

		return experimentConfigElements;
	}

	public String getAmazonABTestingAppPublicKey() {
		return readFromConfig("dalrodex_amazon_abtesing_public_key");
	}

	public String getAmazonABTestingAppPrivateKey() {
		return readFromConfig("dalrodex_amazon_abtesing_private_key");
	}

	public boolean getEnableABTestingSystem() {
		String enableABTestingSystem = readFromConfig("dalrodex_enable_ab_testing_system");
		return Boolean.valueOf(enableABTestingSystem);
	}

	public String getGATrackingId() {
		return readFromConfig("ga_trackingId");		
	}
	
	public int getGADispatchPeriod() {
		String val = readFromConfig("ga_dispatchPeriod");
		// A missing key fails here in the same way as in the Integer.valueOf getters.
		return Integer.parseInt(val);
	}
	
	public boolean getGAAutoActivityTracking() {
		String val = readFromConfig("ga_autoActivityTracking"); 
		return Boolean.valueOf(val);
	}
	
	public boolean getGAReportUncaughtExceptions() {
		String val = readFromConfig("ga_reportUncaughtExceptions");
		return Boolean.valueOf(val);
	}

	/**
	 * Lower-cases every character and puts an underscore before each upper-case one except the
	 * first. Runs of capitals are therefore split letter by letter, so "GCMId" becomes "g_c_m_id".
	 */
	private static String camelToSnake(String str) {
		StringBuilder snake = new StringBuilder();
		for (int i=0; i<str.length(); i++) {
			if (Character.isUpperCase(str.charAt(i)) && i > 0) {
				snake.append("_");
			}
			snake.append(Character.toLowerCase(str.charAt(i)));
		}
		return snake.toString();
	}
	private String[] readStringArrayFromConfig(String key) {
		int id = getResourceId(key, "array");
		// Returns null when neither resource name exists, and that null ends the experiment loop.
		return (id != 0) ? mContext.getResources().getStringArray(id) : null;
	}

	private String readFromConfig(String key) {
		int id = getResourceId(key, "string");
		// A zero id means no such resource, so null is returned instead of calling getString.
		return (id != 0) ? mContext.getString(id) : null;
	}

	// a "user_" prefixed resource overrides the default one
	private int getResourceId(String key, String resourceType) {
		// getIdentifier returns 0 when nothing matches, which is why 0 serves as the not-found
		// value in both lookups.
		int valueId = mContext.getResources().getIdentifier("user_" + key, resourceType, mContext.getPackageName());
		if (valueId == 0) {
			valueId = mContext.getResources().getIdentifier(key, resourceType, mContext.getPackageName());
		}

		return valueId;
	}
}
