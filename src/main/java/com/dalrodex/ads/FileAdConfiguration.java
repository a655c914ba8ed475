/*
 * Keeps the ad configuration as two maps built from one JSON document: one from a location, OS and
 * media type triple to an ordered list of provider names, and one from provider to id type to id
 * value. The constructor fills them from the copy saved in storage. syncConfiguration then
 * downloads a fresh document, at most once per minimum interval, or on every call in debug mode.
 * ConfigSyncCallback checks that the download carries an Id, reparses it into the maps, saves it
 * and notifies the change listener, while getAdConfigurationMap, getProviderId and getId read
 * whatever the last parse left.
 */
package com.dalrodex.ads;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.services.storage.StorageServices;
import com.dalrodex.utils.AndroidDownloader;
import com.dalrodex.utils.AndroidDownloaderCallback;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileAdConfiguration implements AdConfiguration {
    private static final int JSON_DOWNLOAD_TIMEOUT = 10000;

    /**
     * Storage key holding the raw JSON text of the last downloaded document that parsed without
     * error; the constructor reloads from it.
     */
    private static final String ADS_CONFIG_JSON_STORAGE_KEY = "AdsConfigJson";

    // JSON Keys
    public static final String JSON_KEY_ROOT = "Config";

    // Per config keys
    public static final String JSON_KEY_OS = "OS";
    public static final String JSON_KEY_LOCATION = "Location";
    public static final String JSON_KEY_MEDIA_TYPE = "MediaType";
    public static final String JSON_KEY_PROVIDERS = "Providers";
    public static final String JSON_KEY_IDS = "Ids";
    /**
     * Top-level key for the document's identifier; a document whose Id cannot be read is rejected
     * both by getConfigId and by parseConfiguration.
     */
    public static final String JSON_KEY_ID = "Id";

    // Hold last sync time
    private long mLastSyncMillis = 0;
    /**
     * Read once when the object is built and compared against a difference of
     * System.currentTimeMillis values, so it is in milliseconds; because mLastSyncMillis starts at
     * 0, the first sync call always passes the check.
     */
    private final int MIN_INTERVAL_BETWEEN_SYNCS = DalrodexConfig.getInstance().getAdsMinIntervalBetweenSyncs();

    private String mConfigSyncUrl;
    private String mJsonId;
    private AdLogic.ConfigChangedListener mConfigChangedListener;

    /**
     * Maps each Location/OS/MediaType triple to provider names in the order they appear in the
     * JSON; both maps are concurrent maps, which reject null keys and values, and
     * parseConfiguration only inserts non-null ones.
     */
    private Map<AdConfigurationParameters, List<String>> mAdConfigurationParametersStringMap = new ConcurrentHashMap<>();

    // Map Provider -> IdType -> IdValue
    private Map<String, Map<String, String>> mAdProviderToIdTypeToValueMap = new ConcurrentHashMap<>();

    /**
     * No download happens here, so until syncConfiguration is called the maps hold only what was
     * persisted, or stay empty when nothing was stored.
     */
    public FileAdConfiguration(final String configSyncUrl, AdLogic.ConfigChangedListener configChangedListener) {
        if (L.isEnabled()) {
            L.d("%s - Initializing File Ad Configuration", "Ads_Management");
        }

        mConfigSyncUrl = configSyncUrl;
        mConfigChangedListener = configChangedListener;

        loadConfigurationFromPersistentStorage();
    }

    @Override
    public void syncConfiguration() {
        long currentTime = System.currentTimeMillis();

        // Check if enough time has passed since last sync
        boolean shouldSync = false;
        // Otherwise a call is skipped while the interval has not elapsed; for example with an
        // interval of 60000, a call 30000 ms after the last sync started does nothing.
        if (currentTime - mLastSyncMillis >= MIN_INTERVAL_BETWEEN_SYNCS ||
                DalrodexConfig.getInstance().getDebugMode()) {
            shouldSync = true;
        }

        if (shouldSync) {
            if (L.isEnabled()) {
                if (currentTime - mLastSyncMillis >= MIN_INTERVAL_BETWEEN_SYNCS) {
                    L.d("%s - Time between syncs is larger than minimum interval. Starting AdsConfig sync...", "Ads_Management");
                } else {
                    L.d("%s - Debug Enabled Forcing AdsConfig sync...", "Ads_Management");
                }
            }

            AdManager.report("DownloadingConfig/Started");

            AndroidDownloader.asyncDownloadFileAsString(mConfigSyncUrl, JSON_DOWNLOAD_TIMEOUT, new ConfigSyncCallback());
            // The timestamp is taken when the download starts, not when it succeeds, so a failed
            // or still-running download also blocks further syncs for the full interval.
            mLastSyncMillis = currentTime;
        } else {
            if (L.isEnabled()) {
                L.d("%s - Not enough time has passed since last sync, skipping sync!", "Ads_Management");
            }
        }
    }

    /**
     * Saves the raw text rather than the maps, so loading reruns parseConfiguration on the same
     * input; an IOException here is only logged, and the maps already filled by the preceding
     * parse stay in effect.
     */
    private void saveConfigurationToPersistentStorage(String jsonStr) {
        StorageServices storageServices = ServicesProvider.instance.getStorageServices();
        try {
            if (L.isEnabled()) {
                L.d("%s - Saving ad configuration to persistent storage...", "Ads_Management");
            }
            byte[] jsonBytes = jsonStr.getBytes("UTF-8");
            storageServices.setProperty(ADS_CONFIG_JSON_STORAGE_KEY, jsonBytes);
        } catch (IOException e) {
            if (L.isEnabled()) {
                L.e(e, "Failed storing json, data = %s", jsonStr);
            }
        }
    }

    /**
     * Also restores AdLogic.lastLocation, whether or not a configuration is stored. Returns false
     * when nothing is stored or parsing throws JSONException; text that is not a JSON object at
     * all is swallowed inside parseConfiguration, so that case still returns true.
     */
    private boolean loadConfigurationFromPersistentStorage() {
        // Load last known location
        if (L.isEnabled()) {
            L.d("%s - Loading ad configuration from persistent storage...", "Ads_Management");
        }
        AdLogic.lastLocation = ServicesProvider.instance.getLocationServices().loadLocationFromPersistentStorage();

        // Load rules list if exists
        StorageServices storageServices = ServicesProvider.instance.getStorageServices();
        if (storageServices.propertyExists(ADS_CONFIG_JSON_STORAGE_KEY)) {
            byte[] jsonRulesBytes = storageServices.getProperty(ADS_CONFIG_JSON_STORAGE_KEY);
            String loadedData = new String(jsonRulesBytes);
            try {
                parseConfiguration(loadedData);
            } catch (JSONException e) {
                L.e(e, "Error loading json from data: %s", loadedData);
                return false;
            }
            if (L.isEnabled()) {
                L.d("%s - Finished loading ad configuration from storage", "Ads_Management");
            }
        } else {
            if (L.isEnabled()) {
                L.d("%s - No ad configuration found in persistent storage!", "Ads_Management");
            }
            return false;
        }

        return true;
    }

    /**
     * Replaces both maps with the contents of jsonString. If the text is not a JSON object it logs
     * and returns without touching anything, keeping the previous configuration; otherwise both
     * maps are cleared first, so a JSONException thrown later leaves them empty or partly filled.
     */
    private void parseConfiguration(String jsonString) throws JSONException {
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            if (L.isEnabled()) {
                L.e(e, "%s - Failed to parse JSON file", "Ads_Management");
            }
            return;
        }

        mAdProviderToIdTypeToValueMap.clear();
        mAdConfigurationParametersStringMap.clear();

        if (L.isEnabled()) {
            L.d("%s - Starting parse of the downloaded JSON config file...", "Ads_Management");
        }

        mJsonId = json.getString(JSON_KEY_ID);
        if (mJsonId == null) {
            if (L.isEnabled()) {
                L.e("%s - Unable to parse JSON ID in JSON", "Ads_Management");
            }
            throw new JSONException("Missing JSON ID");
        }

        // getJSONArray throws when Config is missing or not an array; by then mJsonId already
        // holds the new document's Id.
        JSONArray adConfigsArray = json.getJSONArray(JSON_KEY_ROOT);
        if (adConfigsArray == null) {
            if (L.isEnabled()) {
                L.e("%s - Unable to parse ads config array in JSON", "Ads_Management");
            }
            throw new JSONException("Missing config entries array");
        }

        for (int i = 0; i < adConfigsArray.length(); i++) {
            // getJSONObject throws when an element is not an object, which ends the whole parse
            // instead of skipping that entry.
            JSONObject adConfigEntryJson = adConfigsArray.getJSONObject(i);
            if (adConfigEntryJson == null) {
                if (L.isEnabled()) {
                    L.e("%s - Unable to parse rule no. %s in config JSON", "Ads_Management", i + 1);
                }
                continue;
            }

            // optString with a null fallback yields null for a missing key, so an entry lacking
            // any of the four fields is skipped below; non-string values are taken in their text
            // form.
            String location = adConfigEntryJson.optString(JSON_KEY_LOCATION, null);
            String mediaType = adConfigEntryJson.optString(JSON_KEY_MEDIA_TYPE, null);
            String os = adConfigEntryJson.optString(JSON_KEY_OS, null);
            String providers = adConfigEntryJson.optString(JSON_KEY_PROVIDERS, null);
            if (location == null || os == null || mediaType == null || providers == null) {
                if (L.isEnabled()) {
                    L.e("%s - Unable to parse values of rule no. %d in config JSON", "Ads_Management", i + 1);
                }
                continue;
            }

            // Parse providers list
            String[] providersArray = providers.split(",");
            // The split does not trim, so "MoPub, Chartboost" gives "MoPub" and " Chartboost" with
            // a leading space; an empty Providers string gives one empty name.
            List<String> providerIds = new ArrayList<String>();
            for (String provider : providersArray) {
                providerIds.add(provider);
            }
            L.d("%s - Parsed entry - Location: %s, OS: %s, MediaType: %s", "Ads_Management", location, os, mediaType);

            // Add parsed provider list to maps
            AdConfigurationParameters adConfigParams = new AdConfigurationParameters(location, os, mediaType);
            // put replaces a list already stored under an equal key, so of two entries with the
            // same Location, OS and MediaType the later one in the array wins.
            mAdConfigurationParametersStringMap.put(adConfigParams, providerIds);
        }

        /*
         * Get provider -> ID(type->value) mapping(s)
         */
        JSONObject adIdsJsonObject = json.optJSONObject(JSON_KEY_IDS);
        // Ids is optional; without it the provider-id map stays empty and every getProviderId call
        // returns null.
        if (adIdsJsonObject != null) {
            // Iterate over the providers in Ids object
            Iterator<String> adIdsProvidersIterator = adIdsJsonObject.keys();
            while (adIdsProvidersIterator.hasNext()) {
                Object providerName = adIdsProvidersIterator.next();
                if (providerName instanceof String) {

                    // Get provider json entry
                    JSONObject providerEntry = adIdsJsonObject.optJSONObject((String) providerName);
                    if (providerEntry == null) {
                        if (L.isEnabled()) {
                            L.e("%s - ids of provider %s are not a JSON object, skipping them", "Ads_Management", providerName);
                        }
                        continue;
                    }
                    Map<String, String> typeToValueMap = new HashMap<String, String>();

                    // Parse and fill current provider's values
                    Iterator<String> providerIdsIterator = providerEntry.keys();
                    while (providerIdsIterator.hasNext()) {
                        Object idTypeObj = providerIdsIterator.next();
                        if (idTypeObj instanceof String) {
                            String idTypeString = (String)idTypeObj;
                            // optString without a fallback returns an empty string for a missing
                            // value, so the trim below never sees null.
                            String idValueString = providerEntry.optString(idTypeString);

                            // Add values to map
                            typeToValueMap.put(idTypeString.toLowerCase(Locale.US).trim(), idValueString.trim());

                            if (L.isEnabled()) {
                                L.d("%s - Adding AdId: provider: %s , type: %s : id:%s", "Ads_Management", providerName, idTypeString, idValueString);
                            }

                        } else {
                            if (L.isEnabled()) {
                                L.e("%s - id type is not of type string! given type: %s, value = %s", "Ads_Management", idTypeObj.getClass(), idTypeObj);
                            }
                        }
                    }

                    // Add current provider configuration to main map
                    mAdProviderToIdTypeToValueMap.put(((String) providerName).toLowerCase(Locale.US).trim(), typeToValueMap);

                } else {
                    if (L.isEnabled()) {
                        L.e("%s - provider name is not of type string! given type: %s, value = %s", "Ads_Management", providerName.getClass(), providerName);
                    }
                }
            }
        }
    }

    @Override
    public Map<AdConfigurationParameters, List<String>> getAdConfigurationMap() {
        // Returns the live map, not a copy, so callers see it cleared and refilled by each later
        // parse.
        return mAdConfigurationParametersStringMap;
    }

    @Override
    public String getProviderId(String providerName, String idType) {
        // Lower-cases both arguments with Locale.US but does not trim them; ("MoPub", "Banner")
        // finds the value stored under "mopub"/"banner", while " MoPub" finds nothing. Returns
        // null when either level is absent.
        String providerNameLc = providerName.toLowerCase(Locale.US);
        String idTypeLc = idType.toLowerCase(Locale.US);

        if (mAdProviderToIdTypeToValueMap.containsKey(providerNameLc)) {
            Map<String, String> idTypeToIdValue = mAdProviderToIdTypeToValueMap.get(providerNameLc);
            if (idTypeToIdValue.containsKey(idTypeLc)) {
                return idTypeToIdValue.get(idTypeLc);
            }
        }

        return null;
    }

    @Override
    public String getId() {
        // Id read by the most recent parse that got that far, or null before any document has been
        // parsed.
        return mJsonId;
    }

    /**
     * On completion the text is parsed once only to read its Id for reporting, then again into the
     * maps before being saved and announced; a null payload is ignored without any report.
     */
    private class ConfigSyncCallback implements AndroidDownloaderCallback {
        @Override
        public void downloadCompleted(String downloadedData) {
            if (L.isEnabled()) {
                L.d("%s - Download completed.", "Ads_Management");
            }
            if (downloadedData != null) {
                String configId = getConfigId(downloadedData);
                if (configId == null) {
                    AdManager.report("DownloadingConfig/Result=Failure/Reason=JSONInvalid");
                } else {
                    // JSON parsed successfully, save it in persistent storage
                    try {
                        // Success is reported before parseConfiguration runs, so a document with a
                        // bad Config array yields a Success report followed by a Failure report
                        // for the same Id, and is neither saved nor announced.
                        AdManager.report("DownloadingConfig/Result=Success/Json=" + configId);
                        parseConfiguration(downloadedData);
                        saveConfigurationToPersistentStorage(downloadedData);
                        if (mConfigChangedListener != null) {
                            mConfigChangedListener.onConfigChanged();
                        }
                    } catch (JSONException e) {
                        AdManager.report("DownloadingConfig/Result=Failure/Json=" + configId);
                    }
                }
            }
        }

        /**
         * Returns null for text that is not a JSON object or has no Id; the caller reports that as
         * JSONInvalid and leaves the current configuration untouched.
         */
        private String getConfigId(String downloadedData) {
            String configId = null;
            try {
                JSONObject json = new JSONObject(downloadedData);
                configId = json.getString(JSON_KEY_ID);
            } catch (JSONException e) {
                if (L.isEnabled()) {
                    L.e(e, "%s - Failed to parse JSON file", "Ads_Management");
                }
            }
            return configId;
        }

        @Override
        public void downloadFailed(int responseCode) {
            if (L.isEnabled()) {
                L.d("%s - Config JSON file download failed, see errors above.", "Ads_Management");
            }
            // Only 404 is classified from the response code; any other code becomes NoConnection
            // when the device is offline and Unknown otherwise.
            String reason = "Unknown";
            switch (responseCode) {
                case HttpURLConnection.HTTP_NOT_FOUND:
                    reason = "JSONNotFound";
                    break;
                default:
                    AndroidUtils.CONNECTION_TYPE connType = AndroidUtils.getConnectionType(AppContextHolder.getApplicationContext());
                    if (connType == AndroidUtils.CONNECTION_TYPE.Offline) {
                        reason = "NoConnection";
                    }
                    break;
            }
            AdManager.report("DownloadingConfig/Result=Failure/Reason=" + reason);
        }
    }
}
