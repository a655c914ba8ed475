package com.dalrodex.ads;

import com.dalrodex.ads.logic.BannerFilter;
import com.dalrodex.ads.logic.IncentivisedVideoAdsFilter;
import com.dalrodex.ads.logic.InterstitialFilter;
import com.dalrodex.ads.logic.VideoAdsFilter;
import com.dalrodex.services.location.Location;
import com.dalrodex.utils.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Picks, per ad type, the first registered provider in the configured priority order that passes a
 * filter and has a cached ad. Reloading and selection share mLock, so a selection never sees a
 * half-rebuilt set of lists.
 */
public class AdLogic {
    /**
     * Static and read on every initAdLogic. While null, country and continent are null, and only
     * "*" entries or registered-provider fallback can apply.
     */
    public static Location lastLocation = null;
    /**
     * Keys are provider id plus a type suffix, e.g. "X_Video". One provider object registered for
     * several ad types gets one entry per type.
     */
    private Map<String, BaseAdProvider> mIdsToAdProvidersMap = new HashMap<String, BaseAdProvider>();
    /**
     * A null list means no entry matched; getters then fall back to the registered ids. An empty
     * list means the ad type is switched off, and getters return null.
     */
    private List<String> mVideoProvidersIds;
    private List<String> mIncentivisedVideoProvidersIds;
    private List<String> mBannerProvidersIds;
    private List<String> mInterstitialProvidersIds;

    /**
     * Registration order, filled by register(); used only when the matching configured list is
     * null.
     */
    private List<String> mDefaultVideoProvidersIds;
    private List<String> mDefaultIncentivisedVideoProvidersIds;
    private List<String> mDefaultInterstitialProvidersIds;
    private List<String> mDefaultBannerProvidersIds;

    private ConfigChangedListener mConfigChangedListener = new ConfigChangedListener();
    private Object mLock = new Object();
    private AdConfiguration mAdConfiguration;
    /**
     * Overwritten by each ad type's lookup that matches an entry. The value therefore reflects the
     * last matching type, banner being loaded last.
     */
    private String mConfigOrigin = "GameDefault";
    private String mConfigLocation = "Unknown";

    /**
     * Constructs a new ad logic associated with the given ad configuration URL.
     * If a null argument is given, a mock ad configuration is used.
     * @param adConfigUrl an ad configuration URL, or null
     */
    public AdLogic(String adConfigUrl) {
        if (L.isEnabled())
            L.d("Initializing Ad Logic with Config URL: %s", adConfigUrl);

        // Both branches create the default lists, because register() appends to them whatever
        // configuration is used.
        if (adConfigUrl != null) {
            mDefaultVideoProvidersIds = new ArrayList<String>();
            mDefaultIncentivisedVideoProvidersIds = new ArrayList<String>();
            mDefaultInterstitialProvidersIds = new ArrayList<String>();
            mDefaultBannerProvidersIds = new ArrayList<String>();

            // The configuration gets the listener, so a configuration change rebuilds the provider
            // lists through onConfigChanged.
            mAdConfiguration = new FileAdConfiguration(adConfigUrl, mConfigChangedListener);
        } else {
            // no config url => mock config
            if (L.isEnabled())
                L.d("Using Mock Ad configuration");
            mAdConfiguration = new MockAdConfiguration(adConfigUrl);

            mDefaultVideoProvidersIds = new ArrayList<String>();
            mDefaultIncentivisedVideoProvidersIds = new ArrayList<String>();
            mDefaultInterstitialProvidersIds = new ArrayList<String>();
            mDefaultBannerProvidersIds = new ArrayList<String>();
        }

        // Runs last, so the provider lists reflect the configuration as it stands at construction.
        initAdLogic();
    }

    public void syncConfiguration() {
        mAdConfiguration.syncConfiguration();
    }

    /**
     * Refresh this ad logic with the associated current configuration, reloading the ordered
     * provider ids of each ad type for the user's current OS, country and continent.
     */
    public void initAdLogic() {

        // synchronize this ad logic
        synchronized (mLock) {

            // Also invoked from ConfigChangedListener.onConfigChanged. The lists are rebuilt from
            // scratch rather than merged.
            if (L.isEnabled())
                L.d("Initializing Provider IDs used according to config map");

            // if the provider IDs already exist, purge them..
            if (mVideoProvidersIds != null)
                mVideoProvidersIds = null;
            if (mIncentivisedVideoProvidersIds != null)
                mIncentivisedVideoProvidersIds = null;
            if (mBannerProvidersIds != null)
                mBannerProvidersIds = null;
            if (mInterstitialProvidersIds != null)
                mInterstitialProvidersIds = null;

            // loads latest OS, country and continent (or default values).
            String os = getUserOS();
            // Country and continent come from the static lastLocation, so a location change takes
            // effect only on the next reload.
            String country = getUserCountry();
            String continent = getUserContinent();

            // initializes the ordered list of providers
            mVideoProvidersIds = loadOrderedProviderIds(AdConfiguration.MEDIA_TYPE_VIDEO, os, country, continent);
            mIncentivisedVideoProvidersIds = loadOrderedProviderIds(AdConfiguration.MEDIA_TYPE_INCENTIVISED_VIDEO, os, country, continent);
            mInterstitialProvidersIds = loadOrderedProviderIds(AdConfiguration.MEDIA_TYPE_INTERSTITIAL, os, country, continent);
            // Banner is loaded last. When it matches, its origin and location are what
            // getConfigurationOrigin and getSelectedLocation report.
            mBannerProvidersIds = loadOrderedProviderIds(AdConfiguration.MEDIA_TYPE_BANNER, os, country, continent);
        }
    }

    /**
     * Creates an ordered list of provider keys stored in {@code adConfigurationMap}.
     * If the user's country code was not found, search in the current continent code.
     * If that wasn't found either, search in the default values.
     *
     * @param mediaType Type of ad.
     * @param os On which operating system the ad will be served.
     * @param country Current country code (can be null).
     * @param continent Current continent code (can be null).
     * @return an ordered collection of network keys for this type of ad, on this OS, on this country
     * or continent.
     */
    private List<String> loadOrderedProviderIds(String mediaType, String os, String country, String continent) {
        if (L.isEnabled())
            L.d("Initializing providers for - Type: %s , OS: %s Country: %s, Continent: %s",
                    mediaType, os, country, continent);

        // the orderedProviderIds to return, based on the location the user lives in.
        List<String> orderedProviderIds = new ArrayList<String>();

        // With no configuration map the method returns an empty list, not null. Getters treat that
        // as "switched off" and return null, without falling back to registered providers.
        Map<AdConfigurationParameters, List<String>> configMap = mAdConfiguration.getAdConfigurationMap();
        if (configMap != null) {

            // create a Country based cfg params containing keys. Default keys also created.
            AdConfigurationParameters countryConfig = new AdConfigurationParameters(country, os, mediaType);
            AdConfigurationParameters continentConfig = new AdConfigurationParameters(continent, os, mediaType);
            // "*" is the location code the configuration must use for its catch-all entries.
            AdConfigurationParameters defaultConfig = new AdConfigurationParameters("*", os, mediaType);

            // Precedence is tested by presence, not content. An empty country list still wins,
            // switching the type off there instead of falling through to continent.
            List<String> countryProvidersIds = configMap.get(countryConfig);
            List<String> continentProvidersIds = configMap.get(continentConfig);
            List<String> defaultProvidersIds = configMap.get(defaultConfig);

            // 1st priority is Country based. If the country isn't in the list, fall-back to Continent based.
            if (countryProvidersIds != null) {
                if (L.isEnabled())
                    L.d("Loading providers based on country.");
                mConfigOrigin = "Country";
                mConfigLocation = country;
                // Copied into a new list, so the returned list does not share the configuration
                // map's list.
                orderedProviderIds.addAll(countryProvidersIds);
            }
            else if (continentProvidersIds != null) {
                if (L.isEnabled())
                    L.d("Loading providers based on continent.");
                mConfigOrigin = "Continent";
                mConfigLocation = continent;
                orderedProviderIds.addAll(continentProvidersIds);
            }
            // in case continent hasn't been found, default to generic
            else if (defaultProvidersIds != null) {
                if (L.isEnabled())
                    L.d("Loading providers based on default entries.", "Ads_Management");
                mConfigOrigin = "Default";
                mConfigLocation = "*";
                orderedProviderIds.addAll(defaultProvidersIds);
            }
            // otherwise, no default values for this type of ad : acknowledge failure.
            else {
                if (L.isEnabled())
                    L.e("No default entries available! Check the config file. (Using bootstrap configuration...)");
                // Null here makes the getters fall back to registered providers in registration
                // order.
                orderedProviderIds = null;
            }
        }

        return orderedProviderIds;
    }

    /**
     * Returns the next VideoAdProvider to satisfy the given filter, or <i>null</i> if the video
     * providers list is configured to be empty.
     * @param filter a filter that decides whether each iterated provider satisfies the selection
     * criteria.
     * @return Any registered VideoAdProvider to satisfy the given filter, that
     * does have a cached ad content by the time it is requested.
     * @throws ProviderUnavailableException if no such VideoAdProvider is found.
     */
    public VideoAdProvider getVideoAdProvider(VideoAdsFilter filter, String placementAnalytic, boolean reportDisplayAdAnalytic) throws ProviderUnavailableException {

        // Returns null only for an empty configured list. It throws when the list runs out without
        // a match, including when nothing was registered in fallback mode.
        synchronized (mLock) {
            VideoAdProvider selectedProvider = null;

            // initializes the ID-based iterator, based on the configuration file
            Iterator<String> providersIdsIterator;
            // case 1: the configuration file contains provider IDs for this type of ad
            if (mVideoProvidersIds != null) {
                // the empty list case means that this type of ad should not be loaded for this OS / Country
                if (mVideoProvidersIds.isEmpty()) {
                    if (L.isEnabled())
                        L.d("Video providers list configured to be empty. Skipping...");
                    // No need for exceptions in this case.. let the client code handle a null return value
                    return null;
                } else {
                    if (L.isEnabled())
                        L.d("Searching for an available video ad provider...");
                    providersIdsIterator = mVideoProvidersIds.iterator();
                }
            }
            // case 2: there are no provider ids from the config... default to registered providers.
            else {
                if (L.isEnabled())
                    L.d("Video providers not initialized from config file. Searching for any available registered provider...");
                providersIdsIterator = mDefaultVideoProvidersIds.iterator();
            }

            // Priority is 1-based and counts every id, including unregistered ones. For ids [a, b,
            // c] with b unregistered and c selected, c's position is 3.
            int priority = 0;
            // Searches for the first online and available VideoAdProvider
            while (providersIdsIterator.hasNext()) {
                ++priority;
                // retrieves the VideoAdProvider instance for the next key from the list of ordered IDs.
                String providerKey = providersIdsIterator.next() + "_Video";
                VideoAdProvider currentProvider = (VideoAdProvider) mIdsToAdProvidersMap.get(providerKey);

                // provider is null if the provider ID from the config file is not among the registered ones
                if (currentProvider == null) {
                    if (L.isEnabled())
                        L.e("Provider Key doesn't exist: %s. Please check config file.", providerKey);
                } else {
                    // Selection needs both the filter and a cached ad. Failing the filter is
                    // reported NotApplicable whatever the cache state. Passing without a cached ad
                    // is reported NotCached. filter.accept is evaluated again for the report, so
                    // it must give the same answer on repeated calls.
                    if (L.isEnabled())
                        L.d("Checking provider: %s", currentProvider.getId());
                    // Searches for the provider in the current list's priority order, and that is available, and online
                    if (filter.accept(currentProvider) && currentProvider.hasCachedVideoAd()) {
                        if (L.isEnabled())
                            L.d("Provider accepted: %s", currentProvider.getId());
                        selectedProvider = currentProvider;
                        break;
                    } if(!filter.accept(currentProvider) && reportDisplayAdAnalytic){
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotApplicable/Priority=" + priority + placementAnalytic + "/MediaType=Video/AdProvider=" + currentProvider.getId());
                    } else if(!currentProvider.hasCachedVideoAd() && reportDisplayAdAnalytic) {
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotCached/Priority=" + priority + placementAnalytic + "/MediaType=Video/AdProvider=" + currentProvider.getId());
                    }
                }
            }

            // no provider could be acquired at this stage
            if (selectedProvider == null) {
                throw new ProviderUnavailableException("None of the valid providers are available");
            }
            return selectedProvider;
        }
    }
    /**
     * Returns the next IncentivisedVideoAdProvider to satisfy the given filter, or <i>null</i> if the
     * incentivised video providers list is configured to be empty.
     * @param filter a filter that decides whether each iterated provider satisfies the selection
     * criteria.
     * @return Any registered IncentivisedVideoAdProvider to satisfy the given filter, that
     * does have a cached ad content by the time it is requested.
     * @throws ProviderUnavailableException if no such IncentivisedVideoAdProvider is found.
     */
    public IncentivisedVideoAdProvider getIncentivisedVideoAdProvider(IncentivisedVideoAdsFilter filter, String placementAnalytic, boolean reportDisplayAdAnalytic) throws ProviderUnavailableException {

        // Same selection, reporting and null/throw rules as getVideoAdProvider, using the
        // "_IncentivisedVideo" suffix and hasCachedIncentivisedVideoAd.
        synchronized (mLock) {
            IncentivisedVideoAdProvider selectedProvider = null;

            // initializes the ID-based iterator, based on the configuration file
            Iterator<String> providersIdsIterator;
            // case 1: the configuration file contains provider IDs for this type of ad
            if (mIncentivisedVideoProvidersIds != null) {
                // the empty list case means that this type of ad should not be loaded for this OS / Country
                if (mIncentivisedVideoProvidersIds.isEmpty()) {
                    if (L.isEnabled())
                        L.d("Incentivised video providers list configured to be empty. Skipping...");
                    // No need for exceptions in this case.. let the client code handle a null return value
                    return null;
                } else {
                    if (L.isEnabled())
                        L.d("Searching for an available incentivised video ad provider...");
                    providersIdsIterator = mIncentivisedVideoProvidersIds.iterator();
                }
            }
            // case 2: there are no provider ids from the config... default to registered providers.
            else {
                if (L.isEnabled())
                    L.d("Incentivised video providers not initialized from config file. Searching for any available registered provider...");
                providersIdsIterator = mDefaultIncentivisedVideoProvidersIds.iterator();
            }

            int priority = 0;
            // Searches for the first online and available IncentivisedVideoAdProvider
            while (providersIdsIterator.hasNext()) {
                ++priority;
                // retrieves the IncentivisedVideoAdProvider instance for the next key from the list of ordered IDs.
                String providerKey = providersIdsIterator.next() + "_IncentivisedVideo";
                IncentivisedVideoAdProvider currentProvider = (IncentivisedVideoAdProvider) mIdsToAdProvidersMap.get(providerKey);

                // provider is null if the provider ID from the config file is not among the registered ones
                if (currentProvider == null) {
                    if (L.isEnabled())
                        L.e("Provider Key doesn't exist: %s. Please check config file.", providerKey);
                } else {
                    if (L.isEnabled())
                        L.d("Checking provider: %s", currentProvider.getId());
                    // Searches for the provider in the current list's priority order, and that is available, and online
                    if (filter.accept(currentProvider) && currentProvider.hasCachedIncentivisedVideoAd()) {
                        if (L.isEnabled())
                            L.d("Provider accepted: %s", currentProvider.getId());
                        selectedProvider = currentProvider;
                        break;
                    } if(!filter.accept(currentProvider) && reportDisplayAdAnalytic){
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotApplicable/Priority=" + priority + placementAnalytic + "/MediaType=IncentivisedVideo/AdProvider=" + currentProvider.getId());
                    } else if(!currentProvider.hasCachedIncentivisedVideoAd() && reportDisplayAdAnalytic) {
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotCached/Priority=" + priority + placementAnalytic + "/MediaType=IncentivisedVideo/AdProvider=" + currentProvider.getId());
                    }
                }
            }

            // no provider could be acquired at this stage
            if (selectedProvider == null) {
                throw new ProviderUnavailableException("None of the valid providers are available");
            }
            return selectedProvider;
        }
    }

    /**
     * Returns the next InterstitialProvider to satisfy the given filter, or <i>null</i> if the
     * interstitial providers list is configured to be empty.
     * @param filter a filter that decides whether each iterated provider satisfies the selection
     * criteria.
     * @return Any registered InterstitialProvider to satisfy the given filter, that
     * does have a cached ad content by the time it is requested.
     * @throws ProviderUnavailableException if no such InterstitialProvider is found.
     */
    public InterstitialProvider getInterstitialProvider(InterstitialFilter filter, String placementAnalytic, boolean reportDisplayAdAnalytic) throws ProviderUnavailableException {

        // Same selection, reporting and null/throw rules as getVideoAdProvider, using the
        // "_Interstitial" suffix and hasCachedInterstitial.
        synchronized (mLock) {
            InterstitialProvider selectedProvider = null;

            // initializes the ID-based iterator, based on the configuration file
            Iterator<String> providersIdsIterator;
            if (mInterstitialProvidersIds != null) {
                // the empty list case means that this type of ad should not be loaded for this OS / Country
                if (mInterstitialProvidersIds.isEmpty()) {
                    if (L.isEnabled())
                        L.d("Interstitial providers list configured to be empty. Skipping...");
                    // No need for exceptions in this case.. let the client code handle a null return value
                    return null;
                } else {
                    if (L.isEnabled())
                        L.d("Searching for an available interstitial provider...");
                    providersIdsIterator = mInterstitialProvidersIds.iterator();
                }
            }
            // case 2: there are no provider ids from the config... default to registered providers.
            else {
                if (L.isEnabled())
                    L.d("Interstitial providers not initialized from config file. Searching for any available registered provider...");
                providersIdsIterator = mDefaultInterstitialProvidersIds.iterator();
            }

            int priority = 0;
            // Searches for the first online and available InterstitialProvider
            while(providersIdsIterator.hasNext()) {
                ++priority;
                // retrieves the InterstitialProvider instance for the next key from the list of ordered IDs.
                String providerKey = providersIdsIterator.next() + "_Interstitial";
                InterstitialProvider currentProvider = (InterstitialProvider) mIdsToAdProvidersMap.get(providerKey);

                // provider is null if the provider ID from the config file is not among the registered ones
                if (currentProvider == null) {
                    if (L.isEnabled())
                        L.e("Provider Key doesn't exist: %s. Please check config file.", providerKey);
                } else {
                    if (L.isEnabled())
                        L.d("Checking provider: %s", currentProvider.getId());
                    // Searches for the provider in the current list's priority order, and that is available, and online
                    if (filter.accept(currentProvider) && currentProvider.hasCachedInterstitial()) {
                        if (L.isEnabled())
                            L.d("Provider accepted: %s", currentProvider.getId());
                        selectedProvider = currentProvider;
                        break;
                    } if(!filter.accept(currentProvider) && reportDisplayAdAnalytic){
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotApplicable/Priority=" + priority + placementAnalytic + "/MediaType=Interstitial/AdProvider=" + currentProvider.getId());
                    } else if(!currentProvider.hasCachedInterstitial() && reportDisplayAdAnalytic) {
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotCached/Priority=" + priority + placementAnalytic + "/MediaType=Interstitial/AdProvider=" + currentProvider.getId());
                    }
                }
            }

            // no provider could be acquired at this stage
            if (selectedProvider == null) {
                throw new ProviderUnavailableException("None of the valid providers are available");
            }
            return selectedProvider;
        }
    }

    /**
     * Returns the next BannerProvider to satisfy the given filter, or <i>null</i> if the banner
     * providers list is configured to be empty.
     * @param filter a filter that decides whether each iterated provider satisfies the selection
     * criteria.
     * @return Any registered BannerProvider to satisfy the given filter, that
     * does have a cached ad content by the time it is requested.
     * @throws ProviderUnavailableException if no such BannerProvider is found.
     */
    public BannerProvider getBannerProvider(BannerFilter filter, String placementAnalytic, boolean reportDisplayAdAnalytic) throws ProviderUnavailableException {

        // Same selection, reporting and null/throw rules as getVideoAdProvider, using the
        // "_Banner" suffix and hasCachedBanner.
        synchronized (mLock) {
            BannerProvider selectedProvider = null;

            // initializes the ID-based iterator, based on the configuration file
            Iterator<String> providersIdsIterator;
            if (mBannerProvidersIds != null) {
                // the empty list case means that this type of ad should not be loaded for this OS / Country
                if (mBannerProvidersIds.isEmpty()) {
                    if (L.isEnabled())
                        L.d("%s - Banner providers list configured to be empty. Skipping...", "Ads_Management");
                    // No need for exceptions in this case.. let the client code handle a null return value
                    return null;
                } else {
                    if (L.isEnabled())
                        L.d("%s - Searching for an available banner provider...", "Ads_Management");
                    providersIdsIterator = mBannerProvidersIds.iterator();
                }
            }
            // case 2: there are no provider ids from the config... default to registered providers.
            else {
                if (L.isEnabled())
                    L.d("%s - Banner providers not initialized from config file. Searching for any available registered provider...", "Ads_Management");
                providersIdsIterator = mDefaultBannerProvidersIds.iterator();
            }

            int priority = 0;
            // Searches for the first online and available BannerProvider
            while(providersIdsIterator.hasNext()) {
                ++priority;
                // retrieves the BannerProvider instance for the next key from the list of ordered IDs.
                String providerKey = providersIdsIterator.next() + "_Banner";
                BannerProvider currentProvider = (BannerProvider) mIdsToAdProvidersMap.get(providerKey);

                // provider is null if the provider ID from the config file is not among the registered ones
                if (currentProvider == null) {
                    // Logged at debug level, unlike the other ad types, which log a missing key as
                    // an error.
                    if (L.isEnabled())
                        L.d("%s - Provider Key doesn't exist: %s. Please check config file.", "Ads_Management", providerKey);
                } else {
                    if (L.isEnabled())
                        L.d("%s - Checking provider: %s", "Ads_Management", currentProvider.getId());
                    // Searches for the provider in the current list's priority order, and that is available, and online
                    if (filter.accept(currentProvider) && currentProvider.hasCachedBanner()) {
                        if (L.isEnabled())
                            L.d("%s - Provider accepted %s", "Ads_Management", currentProvider.getId());
                        selectedProvider = currentProvider;
                        break;
                    }
                    if(!filter.accept(currentProvider) && reportDisplayAdAnalytic){
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotApplicable/Priority=" + priority + placementAnalytic + "/MediaType=Banner/AdProvider=" + currentProvider.getId());
                    } else if(!currentProvider.hasCachedBanner() && reportDisplayAdAnalytic) {
                        // collect statistics
                        AdManager.report("DisplayAd/Result=NotCached/Priority=" + priority + placementAnalytic + "/MediaType=Banner/AdProvider=" + currentProvider.getId());
                    }
                }
            }

            // no provider could be acquired at this stage
            if (selectedProvider == null) {
                throw new ProviderUnavailableException("None of the valid providers are available");
            }
            return selectedProvider;
        }
    }

    /**
     * Returns the current user's country code from the last known location. <b>Returns
     * null</b> if the current user's location is not available, which means that the ad
     * engine will work in 'default' location mode.
     *
     * @return the current country code, or null if one is not available. (default)
     */
    private String getUserCountry() {
        // Copied to a local, so the null check and the read use the same Location even if
        // lastLocation is reassigned meanwhile.
        Location location = lastLocation;
        String countryCode = null;
        if (location != null) {
            countryCode = location.getmCountryCode();
        }
        return countryCode;
    }

    /**
     * Returns the current user's continent code.
     * @return Returns continent code, or null if not available
     */
    private String getUserContinent() {
        return (lastLocation == null) ? null : lastLocation.getmContinentCode();
    }

    /**
     * @return On which operating system the ad will be served.
     */
    private String getUserOS() {
        // Always Android, so only configuration entries keyed "ANDROID" can match.
        return AdConfiguration.ANDROID_DEVICE;
    }

    /**
     * Registers a new BannerProvider
     */
    public void register(BannerProvider adProvider) {
        // Registering the same id twice replaces the map entry but appends the id again. In
        // fallback mode it is then tried twice.
        mIdsToAdProvidersMap.put(adProvider.getId() + "_Banner", adProvider);
        mDefaultBannerProvidersIds.add(adProvider.getId());
    }

    /**
     * Registers a new VideoAdProvider
     */
    public void register(VideoAdProvider adProvider) {
        // Registration order is the fallback priority order when no configured list applies.
        mIdsToAdProvidersMap.put(adProvider.getId() + "_Video", adProvider);
        mDefaultVideoProvidersIds.add(adProvider.getId());
    }
    /**
     * Registers a new IncentivisedVideoAdProvider
     */
    public void register(IncentivisedVideoAdProvider adProvider) {
        mIdsToAdProvidersMap.put(adProvider.getId() + "_IncentivisedVideo", adProvider);
        mDefaultIncentivisedVideoProvidersIds.add(adProvider.getId());
    }
    /**
     * Registers a new InterstitialProvider
     */
    public void register(InterstitialProvider adProvider) {
        mIdsToAdProvidersMap.put(adProvider.getId() + "_Interstitial", adProvider);
        mDefaultInterstitialProvidersIds.add(adProvider.getId());
    }

    /**
     * Duplicates are dropped because one provider object may sit under several type suffixes. The
     * order follows HashMap iteration, not registration.
     */
    public List<BaseAdProvider> getRegisteredProviders() {

        List<BaseAdProvider> result = new ArrayList<BaseAdProvider>();
        Collection<BaseAdProvider> values = mIdsToAdProvidersMap.values();
        BaseAdProvider currentProvider;
        for(Iterator<BaseAdProvider> iterator = values.iterator(); iterator.hasNext(); ) {
            currentProvider = iterator.next();
            if(!result.contains(currentProvider))
                result.add(currentProvider);
        }

        return result;
    }

    /**
     * "GameDefault" until some ad type's lookup matches an entry, then the origin of the last one
     * that matched.
     */
    public String getConfigurationOrigin() {
        return mConfigOrigin;
    }

    public String getConfigurationId() {
        return mAdConfiguration.getId();
    }

    public String getSelectedLocation() {
        return mConfigLocation;
    }

    public AdConfiguration getAdConfig() {
        return mAdConfiguration;
    }

    /**
     * Inner (non-static) class, so onConfigChanged reloads the enclosing AdLogic.
     */
    public class ConfigChangedListener {

        public void onConfigChanged() {
            if (L.isEnabled())
                L.d("onConfigChanged listener - Config has changed! Re-initializing Ad Logic.");

            // re-initializing with new config file
            initAdLogic();
        }
    }
}
