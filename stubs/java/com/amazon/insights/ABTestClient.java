/* Stand-in for the Amazon Insights SDK's ABTestClient class: reads the experiments from a data file
 * (system property "insights.experiments", else stubs/data/experiments.json under the working
 * directory) and allocates this install one variation per experiment by a stable hash of an id
 * kept for the install and the experiment's name (stubs/, not the real SDK). */
package com.amazon.insights;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.amazon.insights.error.InsightsError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class ABTestClient {

	private static final String TAG = "InsightsABTest";
	private static final String EXPERIMENTS_PROPERTY = "insights.experiments";
	private static final String EXPERIMENTS_DEFAULT_PATH = "stubs/data/experiments.json";
	private static final String PREFERENCES_NAME = "insights_stand_in";
	private static final String PROPERTY_INSTALL_ID = "install_id";
	private static final String DEFAULT_VARIATION_NAME = "Default";

	private final Context mContext;

	ABTestClient(Context context) {
		mContext = context;
	}

	/**
	 * Answers, on the main looper, a set with one variation per name; an experiment the data file
	 * does not know gets a variation named "Default" with no variables. An unreadable data file
	 * answers an error.
	 */
	public InsightsResult<VariationSet> getVariations(String... experimentNames) {
		JSONObject experiments;
		try {
			experiments = readExperiments();
		} catch (Exception e) {
			Log.e(TAG, "cannot read the experiments", e);
			return new InsightsResult<VariationSet>(null, new InsightsError("cannot read the experiments: " + e));
		}
		String installId = getInstallId();
		Map<String, Variation> variations = new HashMap<String, Variation>();
		for (String experimentName : experimentNames) {
			JSONArray experimentVariations = experiments.optJSONArray(experimentName);
			Variation variation;
			if (experimentVariations == null || experimentVariations.length() == 0) {
				variation = new Variation(DEFAULT_VARIATION_NAME, new HashMap<String, String>());
			} else {
				int index = Math.floorMod((installId + "/" + experimentName).hashCode(), experimentVariations.length());
				variation = toVariation(experimentVariations.optJSONObject(index));
			}
			Log.i(TAG, "experiment " + experimentName + ": variation " + variation.getName());
			variations.put(experimentName, variation);
		}
		return new InsightsResult<VariationSet>(new VariationSet(variations), null);
	}

	private static JSONObject readExperiments() throws IOException, JSONException {
		File file = new File(System.getProperty(EXPERIMENTS_PROPERTY, EXPERIMENTS_DEFAULT_PATH));
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	private static Variation toVariation(JSONObject json) {
		Map<String, String> variables = new HashMap<String, String>();
		JSONObject jsonVariables = json.optJSONObject("variables");
		if (jsonVariables != null) {
			Iterator<String> names = jsonVariables.keys();
			while (names.hasNext()) {
				String name = names.next();
				variables.put(name, jsonVariables.optString(name));
			}
		}
		return new Variation(json.optString("name"), variables);
	}

	private String getInstallId() {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		String installId = prefs.getString(PROPERTY_INSTALL_ID, null);
		if (installId == null) {
			installId = UUID.randomUUID().toString();
			prefs.edit().putString(PROPERTY_INSTALL_ID, installId).commit();
		}
		return installId;
	}
}
