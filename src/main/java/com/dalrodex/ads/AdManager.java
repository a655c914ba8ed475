/*
 * Routes every ad operation through one object. Providers of four kinds are registered with an
 * AdLogic, each getting an inner listener. Show requests ask AdLogic for a provider through a type
 * filter, display through it, and send a slash-separated analytics path through report(). Provider
 * callbacks come back through the inner listeners. These forward end events to the app's
 * listeners, start caching the next ad after each show, and retry failed caching after a delay
 * that grows with a per-provider failure count up to a configured cap. The app listeners are
 * called without null checks everywhere except onInterstitialShown, so they must be set before ads
 * are requested.
 */
package com.dalrodex.ads;

import com.norrolio.logger.PlatformRemoteLogger;
import com.norrolio.logger.RemoteLogger;
import com.dalrodex.ads.logic.BannerFilter;
import com.dalrodex.ads.logic.IncentivisedVideoAdsFilter;
import com.dalrodex.ads.logic.InterstitialFilter;
import com.dalrodex.ads.logic.VideoAdsFilter;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.AndroidScheduler;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.AppContextHolder;
import com.dalrodex.utils.L;

import java.util.List;

/**
 * Ads Handler class, this is the main entry point to the Ads package.
 * This class will dispatch commands to ad networks and will invoke the logic required to select the appropriate ad
 * network.
 */
public class AdManager {

    /**
     * Serves as the prefix of every debug line, the first segment of every remote message built in
     * report(), and the tag passed to the remote logger.
     */
    public static final String TAG = "Ads_Management";

    /**
     * Holds the listener made by the latest banner registration. Each registration creates a fresh
     * instance. The listener classes have no fields of their own, so every instance behaves the
     * same. The three fields below follow the same pattern for their provider kinds.
     */
    private BannerManagerListener mBannerManagerListener;
    private IncentivisedVideoAdManagerListener mIncentivisedVideoAdManagerListener;
    private VideoAdManagerListener mVideoAdManagerListener;
    private InterstitialManagerListener mInterstitialManagerListener;

    /**
     * App receiver of end events for both video kinds, told apart by Kind. It is called without a
     * null check on every path, so it must be set before a video is requested or a video callback
     * arrives.
     */
    private VideoAdEventListener mVideoAdEventListener;
    /**
     * App receiver of interstitial shown and end events. Only onInterstitialShown checks it for
     * null; every other use assumes it is set.
     */
    private InterstitialAdEventListener mInterstitialAdEventListener;

    /**
     * Optional. While it is null, onBackPressed returns false.
     */
    private BackPressedHandler mBackPressedHandler;

    /**
     * Base retry delay in milliseconds, multiplied by a provider's failure count in each
     * scheduleCacheRetry. It is read once in the constructor, so later config changes do not reach
     * this instance.
     */
    private final int DELAY_INTERVAL_BETWEEN_FAILURES_MS;
    /**
     * Upper bound applied with Math.min to that product, so the linear growth of the delay
     * flattens at this value.
     */
    private final int MAX_DELAY_INTERVAL_BETWEEN_FAILURES_MS;

    /**
     * Handles provider registration, configuration sync and provider selection. Every show method
     * and every caching report reads from it.
     */
    private AdLogic mAdLogic;

    /**
     * Banner provider last used by showBanner, kept so hideBanner knows which provider to hide. It
     * is null before any banner is shown and after hideBanner runs.
     */
    private BannerProvider mActiveBannerProvider;

    /**
     * View-side object that actually repositions the banner. It stays null until
     * setBannerAlignmentProvider is called.
     */
    private BannerAlignmentProvider mBannerAlignmentProvider;

    /**
     * Banner alignment on the screen. There are two possibilities - top or bottom, and then the alignment.
     */
    public enum BannerAlignment {
        topMiddle,
        topLeft,
        topRight,
        bottomMiddle,
        bottomLeft,
        bottomRight
    }

    /**
     * Handles the interface to the Activity/Fragment that will place the banner on screen.
     */
    public interface BannerAlignmentProvider {
        /**
         * Receives the alignment exactly as passed to AdManager.setBannerAlignment.
         */
        public void setBannerAlignment(BannerAlignment alignment);
    }

    /**
     * Interface with the actual application class to handle back button press events.
     */
    public interface BackPressedHandler {
        /**
         * Callback from the application class when the back button is pressed.
         * @return True if the back button event needs to be consumed, false in case the ads dont need to get it.
         */
        public boolean onBackPressed();
    }

    /**
     * Builds the AdLogic from the configuration URL and fixes the retry delays. Listener fields
     * and handlers start null, so provider registration and the listener setters must follow
     * before ads are shown.
     */
    public AdManager(String adConfigUrl) {
        if (L.isEnabled())
            L.d("%s - Initializing Ad Manager", TAG);

        mAdLogic = new AdLogic(adConfigUrl);

        // Both delays are final and assigned only here. Each is taken from the config singleton
        // once.
        DELAY_INTERVAL_BETWEEN_FAILURES_MS = DalrodexConfig.getInstance().getAdsDelayIntervalBetweenFailuresMs();
        MAX_DELAY_INTERVAL_BETWEEN_FAILURES_MS = DalrodexConfig.getInstance().getAdsMaxDelayIntervalBetweenFailuresMs();
    }

    /**
     * Delegates entirely to AdLogic.initAdLogic. Fields of this class are left as they are: the
     * active banner, the app listeners and the delays. Retries already handed to AndroidScheduler
     * are not cancelled here.
     */
    public void reset() {
        if (L.isEnabled())
            L.d("%s - Resetting ad configuration", TAG);

        mAdLogic.initAdLogic();
    }

    /**
     * Attaches a new BannerManagerListener to the provider before registering it with AdLogic.
     * From then on, the provider's caching and click callbacks reach this class.
     */
    public void registerAdProvider(BannerProvider bannerProvider) {
        if (L.isEnabled())
            L.d("%s - Registering a new banner ad provider: %s", TAG, bannerProvider.getId());

        mBannerManagerListener = new BannerManagerListener();
        bannerProvider.setListener(mBannerManagerListener);
        mAdLogic.register(bannerProvider);
    }

    /**
     * Same steps as the banner overload: a fresh listener, attached to the provider, then
     * registration with AdLogic.
     */
    public void registerAdProvider(InterstitialProvider interstitialProvider) {
        if (L.isEnabled())
            L.d("%s - Registering a new interstitial provider: %s", TAG, interstitialProvider.getId());

        mInterstitialManagerListener = new InterstitialManagerListener();
        interstitialProvider.setListener(mInterstitialManagerListener);
        mAdLogic.register(interstitialProvider);
    }

    public void registerAdProvider(VideoAdProvider videoProvider) {
        if (L.isEnabled())
            L.d("%s - Registering a new video ad provider: %s", TAG, videoProvider.getId());

        // The video listener handles only non-incentivised videos. Incentivised providers get
        // their own listener type in the next overload.
        mVideoAdManagerListener = new VideoAdManagerListener();
        videoProvider.setListener(mVideoAdManagerListener);
        mAdLogic.register(videoProvider);
    }

    public void registerAdProvider(IncentivisedVideoAdProvider incentivisedVideoProvider) {
        if (L.isEnabled())
            L.d("%s - Registering a new incentivised video ad provider: %s", TAG, incentivisedVideoProvider.getId());

        // A provider that implements both video interfaces would need both overloads called. Each
        // overload sets only its own listener.
        mIncentivisedVideoAdManagerListener = new IncentivisedVideoAdManagerListener();
        incentivisedVideoProvider.setListener(mIncentivisedVideoAdManagerListener);
        mAdLogic.register(incentivisedVideoProvider);
    }

    /**
     * Called from the application to pull the ad configuration from the server.
     */
    public void syncConfiguration() {
        if (L.isEnabled())
            L.d("%s - Syncing configuration data", TAG);

        // Only logs and delegates. No field of this class changes here.
        mAdLogic.syncConfiguration();
    }

    /**
     * Cache an interstitial from a specific publisher.
     * @param interstitialProvider
     */
    public void cacheInterstitial(InterstitialProvider interstitialProvider) {
        if (L.isEnabled())
            L.d("%s - Caching interstitial from provider: %s", TAG, interstitialProvider.getId());

        // Goes straight to the given provider without consulting AdLogic. The outcome returns
        // through InterstitialManagerListener, which counts failures and schedules retries.
        interstitialProvider.cacheInterstitial();
    }

    /**
     * Check if we have a cached interstitial and return the result.
     * @param supportNonOverlays
     * @param supportOverlays
     * @return
     */
    public boolean hasCachedInterstitial(boolean supportNonOverlays, boolean supportOverlays) {
        InterstitialProvider interstitialProvider = null;
        boolean result = false;
        try {
            // A null provider and a ProviderUnavailableException both mean that no interstitial
            // matches these capabilities. The placement is null and reporting is off, so this
            // check leaves no analytics trace.
            interstitialProvider = mAdLogic.getInterstitialProvider(new InterstitialFilter(supportNonOverlays,
                    supportOverlays), null, false); // No need to report here
            if(interstitialProvider != null)
                result = true;
            else
                result = false;
        } catch(ProviderUnavailableException exc){
            result = false;
        }

        // interstitialProvider is non-null whenever result is true, so getId in this log line is
        // only reached with a provider.
        if(result == true) {
            if (L.isEnabled())
                L.d("%s - hasCachedInterstitial: Interstitial cached (supportNonOverlays:%s, supportOverlays:%s) : id:%s",
                        TAG, supportNonOverlays, supportOverlays, interstitialProvider.getId());
        } else if (L.isEnabled())
            L.d("%s - hasCachedInterstitial: No interstitial cached (supportNonOverlays :%s, supportOverlays:%s)",
                    TAG, supportNonOverlays, supportOverlays);

        // This is a snapshot. A provider may still fail to display when showInterstitial is called
        // later.
        return result;
    }

    /**
     * Will initiate an interstitial with the specified capabilities.
     * @param supportNonOverlays
     * @param supportOverlays
     * @param placement A string placement id for debug/tracking/reporting purposes
     */
    public void showInterstitial(boolean supportNonOverlays, boolean supportOverlays, String placement) {
        if (L.isEnabled())
            L.d("%s - showInterstitial (supportNonOverlays: %s, supportOverlays: %s)", TAG, supportNonOverlays, supportOverlays);

        InterstitialProvider interstitialProvider;
        // Turns the optional placement into a path segment. For example, "menu" becomes
        // "/AdPlacement=menu", while null yields an empty string so the segment disappears from
        // every report below.
        String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";

        try {
            // Unlike hasCachedInterstitial, this call passes the placement segment and enables
            // reporting in AdLogic.
            interstitialProvider = mAdLogic.getInterstitialProvider(new InterstitialFilter(supportNonOverlays, supportOverlays), placementAnalytic, true);
            if (interstitialProvider != null) {
                interstitialProvider.showInterstitial(placement);
                // Note we report the request for Interstitial in the Interstitial listener
            } else {
                // A null provider is reported as Disabled, kept apart from the exception path's
                // NoCachedProvider. The app receives State.Failure either way.
                AdManager.report("DisplayAd/Result=Disabled" + placementAnalytic + "/MediaType=Interstitial/AdProvider=None");
                // The Kind follows the first flag only. (true, true) and (true, false) give
                // NonOverlay; (false, true) and (false, false) give Overlay.
                mInterstitialAdEventListener.onEnded(InterstitialAdEventListener.State.Failure, supportNonOverlays ?
                        InterstitialAdEventListener.Kind.NonOverlay : InterstitialAdEventListener.Kind.Overlay);
            }
        } catch (ProviderUnavailableException exc) {
            if (L.isEnabled())
                L.w("%s - No interstitial provider found!", TAG);
            AdManager.report("DisplayAd/Result=Failure/Reason=NoCachedProvider" + placementAnalytic + "/MediaType=Interstitial/AdProvider=All");
            // No provider exists whose listener could end this request, so the failure end event
            // is raised here directly.
            mInterstitialAdEventListener.onEnded(InterstitialAdEventListener.State.Failure, supportNonOverlays ?
                    InterstitialAdEventListener.Kind.NonOverlay : InterstitialAdEventListener.Kind.Overlay);

        }
    }

    /**
     * Will initiate a non incentivised video ad and return true/false on whether it was started successfully.
     * @param placement A string placement id for debug/tracking/reporting purposes
     * @return
     */
    public boolean showVideoAd(String placement) {
        if (L.isEnabled())
            L.d("%s - showVideoAd", TAG);

        VideoAdProvider videoAdProvider;
        boolean result = false;
        String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";

        try {
            // VideoAdsFilter takes no arguments, so selection depends only on AdLogic's own rules.
            videoAdProvider = mAdLogic.getVideoAdProvider(new VideoAdsFilter(), placementAnalytic, true);
            if (videoAdProvider != null) {
                // The result is the provider's own answer about starting playback. When it is
                // false, this method sends no report and raises no end event.
                result = videoAdProvider.showVideoAd(placement);
                if(result) {
                    // Success is reported when playback starts. The video listener's completion
                    // callback sends no further DisplayAd report.
                    AdManager.report("DisplayAd/Result=Success" + placementAnalytic + "/MediaType=Video/AdProvider=" + videoAdProvider.getId());
                }
            } else {
                // The Disabled path returns false without notifying mVideoAdEventListener. The
                // exception path below, by contrast, sends State.Failed.
                AdManager.report("DisplayAd/Result=Disabled" + placementAnalytic + "/MediaType=Video/AdProvider=None");
            }
        } catch (ProviderUnavailableException exc) {
            if (L.isEnabled())
                L.w("%s - No video ad provider found!");
            AdManager.report("DisplayAd/Result=Failure/Reason=NoCachedProvider" + placementAnalytic + "/MediaType=Video/AdProvider=All");
            // Raised here because no provider was selected whose listener could end the request.
            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Failed,
                    VideoAdEventListener.Kind.NonIncentivised);
        }

        // True only when a provider was found and it reported that the video started.
        return result;
    }

    /**
     * Will initiate an incentivised video ad and return true/false on whether it was started successfully.
     * @param placement A string placement id for debug/tracking/reporting purposes
     * @return
     */
    public boolean showIncentivisedVideoAd(String placement) {
        if (L.isEnabled())
            L.d("%s - showIncentivisedVideoAd", TAG);

        IncentivisedVideoAdProvider incentivisedVideoProvider;
        boolean result = false;
        String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";

        try {
            // Same three outcomes as showVideoAd, using the incentivised filter and provider. End
            // events go to the same mVideoAdEventListener, marked with Kind.Incentivised.
            incentivisedVideoProvider = mAdLogic.getIncentivisedVideoAdProvider(new IncentivisedVideoAdsFilter(), placementAnalytic, true);
            if(incentivisedVideoProvider != null) {
                result = incentivisedVideoProvider.showIncentivisedVideoAd(placement);
                if(result) {
                    // A successful start is reported here. Completion, skip and failure are
                    // reported later by IncentivisedVideoAdManagerListener.
                    AdManager.report("DisplayAd/Result=Success" + placementAnalytic + "/MediaType=IncentivisedVideo/AdProvider=" + incentivisedVideoProvider.getId());
                }
            } else {
                AdManager.report("DisplayAd/Result=Disabled" + placementAnalytic + "/MediaType=IncentivisedVideo/AdProvider=None");
            }
        } catch (ProviderUnavailableException exc) {
            if (L.isEnabled())
                L.w("%s - No incentivised video ad provider found!", TAG);
            AdManager.report("DisplayAd/Result=Failure/Reason=NoCachedProvider" + placementAnalytic + "/MediaType=IncentivisedVideo/AdProvider=All");
            // Same listener as for plain videos; only the Kind argument differs.
            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Failed,
                    VideoAdEventListener.Kind.Incentivised);
        }

        return result;
    }

    /**
     * Initiate a banner via one of the cached providers.
     *
     * @param placement A string placement id for debug/tracking/reporting purposes
     */
    public void showBanner(String placement) {
        if (L.isEnabled())
            L.d("%s - showBanner", TAG);

        BannerProvider bannerProvider = null;
        String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";

        try {
            // Selection uses the same placement segment and reporting flag as the other show
            // methods.
            bannerProvider = mAdLogic.getBannerProvider(new BannerFilter(), placementAnalytic, true);

            if (bannerProvider != null) {
                // Stored as the on-screen banner before showing. It replaces whatever was stored
                // before, and this method does not hide an earlier banner.
                mActiveBannerProvider = bannerProvider;
                bannerProvider.showBanner(placement);
                if (L.isEnabled())
                    L.d("%s - Banner was shown (Placement: %s)", TAG, placement);

                // Success is reported as soon as showBanner returns, not from a provider callback.
                AdManager.report("DisplayAd/Result=Success" + placementAnalytic + "/MediaType=Banner/AdProvider=" + bannerProvider.getId());
                // Starts caching the next banner from the same provider right away. The outcome
                // arrives in BannerManagerListener, which retries on failure.
                cacheBanner(bannerProvider);
            }
            else {
                AdManager.report("DisplayAd/Result=Disabled" + placementAnalytic + "/MediaType=Banner/AdProvider=None");
            }
        } catch (ProviderUnavailableException exc) {
            if (L.isEnabled())
                L.w("%s - No banner provider found!", TAG);
            // No active banner is recorded on this path, so a hideBanner call that follows only
            // logs.
            AdManager.report("DisplayAd/Result=Failure/Reason=NoCachedProvider" + placementAnalytic + "/MediaType=Banner/AdProvider=All");
        }
    }

    /**
     * Hide the banner.
     */
    public void hideBanner() {
        if (L.isEnabled())
            L.d("%s - hideBanner", TAG);

        // A null active provider means nothing was shown through showBanner, or the banner was
        // already hidden.
        if (mActiveBannerProvider == null) {
            if (L.isEnabled())
                L.d("%s - Cannot hide banner: no active banner provider.", TAG);
        } else {
            // Report it and clear the activeProvider
            AdManager.report("HideAd/Result=Success" +
                    ((mActiveBannerProvider.getLastBannerPlacement() != null) ? ("/AdPlacement=" + mActiveBannerProvider.getLastBannerPlacement()) : "") +
                    "/MediaType=Banner/AdProvider=" + mActiveBannerProvider.getId());

            // The placement in the report above comes from the provider's last shown banner, not
            // from a value kept here.
            mActiveBannerProvider.hideBanner();
            // Cleared after hiding, so a second hideBanner call takes the null branch and sends no
            // report.
            mActiveBannerProvider = null;
        }
    }

    /**
     * Cache a non incentivised video ad from a specific publisher.
     * @param videoProvider
     */
    public void cacheVideoAd(VideoAdProvider videoProvider) {
        if (L.isEnabled())
            L.d("%s - Caching video ad from provider: %s", TAG, videoProvider.getId());

        // Like the other cache methods, this starts caching and returns at once. Results return
        // through the listener attached at registration.
        videoProvider.cacheVideoAd();
    }

    /**
     * Cache an incentivised video ad from a specific publisher.
     * @param videoProvider
     */
    public void cacheIncentivisedVideoAd(IncentivisedVideoAdProvider videoProvider) {
        if (L.isEnabled())
            L.d("%s - Caching incentivised video ad from provider: %s", TAG, videoProvider.getId());

        videoProvider.cacheIncentivisedVideoAd();
    }

    /**
     * Cache a banner from a specific publisher.
     * @param bannerProvider
     */
    public void cacheBanner(BannerProvider bannerProvider) {
        if (L.isEnabled())
            L.d("%s - Caching banner from provider: %s", TAG, bannerProvider.getId());

        // Called by showBanner after every display, by cacheAll and by banner retries.
        bannerProvider.cacheBanner();
    }

    /**
     * Cache all types (banner, interstitial, video, incentivised video) from all their providers.
     */
    public void cacheAll() {
        if (L.isEnabled())
            L.d("%s - cacheAll() called", TAG);

        // The provider list comes from AdLogic, so only providers passed to a registerAdProvider
        // overload are included.
        List<BaseAdProvider> providers = mAdLogic.getRegisteredProviders();
        for (int i = 0; i < providers.size(); i++) {
            BaseAdProvider provider = providers.get(i);
            // Each type is tested with its own if rather than else-if. A provider implementing
            // several provider interfaces is therefore cached once for each type it implements.
            if (provider instanceof BannerProvider) {
                // Banners get no Preloading/Started report, unlike the three other types.
                cacheBanner((BannerProvider) provider);
            }

            if (provider instanceof InterstitialProvider) {
                cacheInterstitial((InterstitialProvider)provider);
                // Timing=Launch marks these starts apart from the AfterSuccess, AfterSkipped and
                // AfterFailure starts sent by the listeners. The user location is the country code
                // of the static AdLogic.lastLocation, or Unknown while it is null.
                AdManager.reportCachingStarted("Launch", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Interstitial", provider.getId());
            }

            if (provider instanceof VideoAdProvider) {
                cacheVideoAd((VideoAdProvider) provider);
                AdManager.reportCachingStarted("Launch", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Video", provider.getId());
            }

            if (provider instanceof IncentivisedVideoAdProvider) {
                cacheIncentivisedVideoAd((IncentivisedVideoAdProvider) provider);
                AdManager.reportCachingStarted("Launch", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "IncentivisedVideo", provider.getId());
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // Analytics for Caching events
    // -------------------------------------------------------------------------------------------
    private static void reportCachingStarted(String timing, String jsonId, String userLocation, String locationType, String selectedLocation, String mediaType, String adProvider) {
        // Joins the fields into a path. For example, timing Launch, json c1, location FR, media
        // Video and provider p1 give
        // "Preloading/Started/Timing=Launch/Json=c1/UserLocation=FR/SelectedLocationType=…/SelectedLocation=…/MediaType=Video/AdProvider=p1".
        AdManager.report(  "Preloading/Started" +
                "/Timing=" + timing +
                "/Json=" + jsonId +
                "/UserLocation=" + userLocation +
                "/SelectedLocationType=" + locationType +
                "/SelectedLocation=" + selectedLocation +
                "/MediaType=" + mediaType +
                "/AdProvider=" + adProvider
        );
    }

    /**
     * Same segments without Timing, under Result=Success. It is called from the video,
     * incentivised video and interstitial caching-complete callbacks, never for banners.
     */
    private static void reportCachingSuccess(String jsonId, String userLocation, String locationType, String selectedLocation, String mediaType, String adProvider) {
        AdManager.report("Preloading/Result=Success" +
                "/Json=" + jsonId +
                "/UserLocation=" + userLocation +
                "/SelectedLocationType=" + locationType +
                "/SelectedLocation=" + selectedLocation +
                "/MediaType=" + mediaType +
                "/AdProvider=" + adProvider
        );
    }

    /**
     * The reason segment comes right after Result=Failure. Callers fill it with
     * CacheFailureReason.toString().
     */
    private static void reportCachingFailed(String reason, String jsonId, String userLocation, String locationType, String selectedLocation, String mediaType, String adProvider) {
        AdManager.report("Preloading/Result=Failure" +
                "/Reason=" + reason +
                "/Json=" + jsonId +
                "/UserLocation=" + userLocation +
                "/SelectedLocationType=" + locationType +
                "/SelectedLocation=" + selectedLocation +
                "/MediaType=" + mediaType +
                "/AdProvider=" + adProvider
        );
    }

    /**
     * Used only for the interstitial reason ALREADY_CACHED; no retry accompanies this report.
     */
    private static void reportAlreadyCached(String jsonId, String userLocation, String locationType, String selectedLocation, String mediaType, String adProvider) {
        AdManager.report("Preloading/Result=AlreadyCached" +
                "/Json=" + jsonId +
                "/UserLocation=" + userLocation +
                "/SelectedLocationType=" + locationType +
                "/SelectedLocation=" + selectedLocation +
                "/MediaType=" + mediaType +
                "/AdProvider=" + adProvider
        );
    }

    /**
     * Reads connectivity fresh on each call, so every report carries the state at the moment it is
     * sent. Package-private, so other classes in this package can report in the same format.
     */
    static void report(String page) {
        String connectivity = AndroidUtils.getConnectivityReport(AppContextHolder.getApplicationContext());
        // Wraps the page as TAG/page/conn=…. For example,
        // "ClickedAd/MediaType=Banner/AdProvider=p1" becomes
        // "Ads_Management/ClickedAd/MediaType=Banner/AdProvider=p1/conn=" followed by the
        // connectivity text.
        String msg = AndroidUtils.usFormat("%s/%s/conn=%s", TAG, page, connectivity);
        RemoteLogger.getFactory().getRemoteLogger().log(PlatformRemoteLogger.LOG_LEVEL_INFO, AdManager.TAG, msg, true);
    }
    
    
    // -------------------------------------------------------------------------------------------
    // Listeners
    // -------------------------------------------------------------------------------------------
    
    private class BannerManagerListener implements BannerAdListener {
        /**
         * This listener handles only the failure count, retries and clicks. Unlike the other
         * three, it sends no Preloading success or failure reports.
         */
        @Override
        public void onBannerAdCachingComplete(BannerProvider sender) {
            if (L.isEnabled())
                L.d("%s - Banner caching succeeded - Provider: %s", TAG, sender.getId());

            // Resetting to 0 means the next failure after a success starts again at the base
            // delay.
            sender.setBannerCacheFailCount(0);
        }

        @Override
        public void onBannerAdCachingFailed(final BannerProvider sender, CacheFailureReason reason) {
            // The count lives on the provider, not in this listener, so each provider backs off
            // independently.
            int failureCount = sender.getBannerCacheFailCount() + 1;
            sender.setBannerCacheFailCount(failureCount);
            if (L.isEnabled())
                L.d("%s - Banner caching failed (Failures count: %d) - Provider: %s", TAG, failureCount, sender.getId());

            scheduleCacheRetry(sender, failureCount);
        }

        private void scheduleCacheRetry(final BannerProvider sender, int failureCount) {
            // Grows linearly with the failure count and is capped by the maximum. With a base of
            // 5000 and a cap of 30000, failure 3 waits 15000 ms and failure 7 waits 30000 ms
            // instead of 35000. The product is computed in int and only then widened to long.
            long delayLength = Math.min(DELAY_INTERVAL_BETWEEN_FAILURES_MS * failureCount, MAX_DELAY_INTERVAL_BETWEEN_FAILURES_MS);
            if (L.isEnabled())
                L.d("%s - Scheduling retry attempt for banner provider in %d ms", TAG, delayLength);

            // The retry simply calls cacheBanner again. If that attempt fails and the provider
            // reports it here, the count rises and the next delay is longer.
            AndroidScheduler.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    if (L.isEnabled())
                        L.d("%s - Retrying caching of banner provider", TAG);
                    cacheBanner(sender);
                }
            }, delayLength);
        }

        @Override
        public void onBannerAdClicked(BannerProvider sender, String placement) {
            // Clicks only produce a report. No app listener exists for banners.
            AdManager.report("ClickedAd" +
                    ((placement != null) ? ("/AdPlacement=" + placement) : "") +
                    "/MediaType=Banner/AdProvider=" + sender.getId());
        }
    }

    /**
     * After each show ends, this listener tells the app, then starts caching the next incentivised
     * video from the same provider. The start report's Timing matches how the show ended.
     */
    private class IncentivisedVideoAdManagerListener implements IncentivisedVideoAdListener {

        @Override
        public void onIncentivisedVideoShowCompleted(IncentivisedVideoAdProvider sender, String placement) {
            if (L.isEnabled())
                L.d("%s - Incentivised video show completed - Provider: %s", TAG, sender.getId());

            // Completion sends no DisplayAd report, because showIncentivisedVideoAd already
            // reported Success when the show started.
            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Completed,
                    VideoAdEventListener.Kind.Incentivised);

            if (L.isEnabled())
                L.d("%s - Caching the next incentivised video ad...", TAG);
            // The app is notified before the next caching starts, so the app's handler runs before
            // any new caching begins.
            cacheIncentivisedVideoAd(sender);
            AdManager.reportCachingStarted("AfterSuccess", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "IncentivisedVideo", sender.getId());

        }

        @Override
        public void onIncentivisedVideoShowSkipped(IncentivisedVideoAdProvider sender, String placement) {
            if (L.isEnabled())
                L.d("%s - Incentivised video show skipped - Provider: ", TAG, sender.getId());

            String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";
            // Skips and failures get their own DisplayAd report here, naming the provider that
            // played.
            AdManager.report("DisplayAd/Result=Skipped" + placementAnalytic + "/MediaType=IncentivisedVideo/AdProvider=" + sender.getId());

            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Skipped,
                    VideoAdEventListener.Kind.Incentivised);
            if (L.isEnabled())
                L.d("%s - Caching the next incentivised video ad...", TAG);
            cacheIncentivisedVideoAd(sender);
            AdManager.reportCachingStarted("AfterSkipped", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "IncentivisedVideo", sender.getId());

        }

        @Override
        public void onIncentivisedVideoShowFailed(IncentivisedVideoAdProvider sender, String placement) {
            if (L.isEnabled())
                L.d("%s - Incentivised video show failed - Provider: %s", TAG, sender.getId());

            String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";
            // The failure reason is always Unknown. The callback carries no reason to pass on.
            AdManager.report("DisplayAd/Result=Failure/Reason=Unknown" + placementAnalytic + "/MediaType=IncentivisedVideo/AdProvider=" + sender.getId());

            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Failed,
                    VideoAdEventListener.Kind.Incentivised);

            if (L.isEnabled())
                L.d("%s - Caching the next incentivised video ad...", TAG);
            cacheIncentivisedVideoAd(sender);
            AdManager.reportCachingStarted("AfterFailure", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "IncentivisedVideo", sender.getId());

        }

        @Override
        public void onIncentivisedVideoCachingCompleted(IncentivisedVideoAdProvider sender) {
            if (L.isEnabled())
                L.d("%s - Incentivised video caching succeeded - Provider: %s", TAG, sender.getId());

            // Success is reported before the count is reset, so the report reflects the provider
            // at the moment caching finished.
            AdManager.reportCachingSuccess(mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "IncentivisedVideo", sender.getId());
            sender.setIncentivisedVideoCacheFailCount(0);
        }

        @Override
        public void onIncentivisedVideoCachingFailed(final IncentivisedVideoAdProvider sender, CacheFailureReason reason) {
            // Unlike interstitials, every failure reason here leads to a report and a retry.
            int failureCount = sender.getIncentivisedVideoCacheFailCount() + 1;
            sender.setIncentivisedVideoCacheFailCount(failureCount);
            if (L.isEnabled())
                L.d("%s - Incentivised video caching failed (Failures count: %d - Provider: %s", TAG, failureCount, sender.getId());

            AdManager.reportCachingFailed(reason.toString(), mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "IncentivisedVideo", sender.getId());

            scheduleCacheRetry(sender, failureCount);
        }

        private void scheduleCacheRetry(final IncentivisedVideoAdProvider sender, int failureCount) {
            // Uses the same capped linear formula as the banner retry, driven by the
            // incentivised-video count.
            long delayLength = Math.min(DELAY_INTERVAL_BETWEEN_FAILURES_MS * failureCount, MAX_DELAY_INTERVAL_BETWEEN_FAILURES_MS);
            if (L.isEnabled())
                L.d("%s - Scheduling retry attempt for incentivised video provider in %d ms", TAG, delayLength);

            AndroidScheduler.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    if (L.isEnabled())
                        L.d("%s - Retrying caching of incentivised video provider", TAG);
                    cacheIncentivisedVideoAd(sender);
                    // A retry's start is reported with Timing=AfterFailure, the same value used
                    // after a failed show.
                    AdManager.reportCachingStarted("AfterFailure", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "IncentivisedVideo", sender.getId());

                }
            }, delayLength);
        }

        @Override
        public void onIncentivisedVideoClicked(IncentivisedVideoAdProvider sender, String placement) {
            AdManager.report("ClickedAd" +
                    ((placement != null) ? ("/AdPlacement=" + placement) : "") +
                    "/MediaType=IncentivisedVideo/AdProvider=" + sender.getId());
        }
    }

    /**
     * Mirrors the incentivised listener for plain videos: it notifies the app with
     * Kind.NonIncentivised, recaches after every show outcome, and retries failed caching.
     */
    private class VideoAdManagerListener implements VideoAdListener {

        @Override
        public void onVideoShowCompleted(VideoAdProvider sender, String placement) {
            if (L.isEnabled())
                L.d("Video show completed - Provider: %s", TAG,sender.getId());

            // Completion sends no DisplayAd report, because showVideoAd reported Success when
            // playback started.
            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Completed,
                    VideoAdEventListener.Kind.NonIncentivised);

            if (L.isEnabled())
                L.d("%s - Caching the next video ad...", TAG);
            // Caching the next video follows every outcome, including failure, so a provider is
            // asked for a new ad right after each show.
            cacheVideoAd(sender);
            AdManager.reportCachingStarted("AfterSuccess", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Video", sender.getId());

        }

        @Override
        public void onVideoShowSkipped(VideoAdProvider sender, String placement) {
            if (L.isEnabled())
                L.d("%s - Video show skipped - Provider: %s", TAG, sender.getId());

            String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";
            AdManager.report("DisplayAd/Result=Skipped" + placementAnalytic + "/MediaType=Video");

            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Skipped,
                    VideoAdEventListener.Kind.NonIncentivised);
            if (L.isEnabled())
                L.d("%s - Caching the next video ad...", TAG);
            cacheVideoAd(sender);
            AdManager.reportCachingStarted("AfterSkipped", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Video", sender.getId());

        }

        @Override
        public void onVideoShowFailed(VideoAdProvider sender, String placement) {
            if (L.isEnabled())
                L.d("%s - Video show failed - Provider: %s", TAG, sender.getId());

            String placementAnalytic = (placement != null) ? ("/AdPlacement=" + placement) : "";
            AdManager.report("DisplayAd/Result=Failure/Reason=Unknown" + placementAnalytic + "/MediaType=Video/AdProvider=" + sender.getId());

            mVideoAdEventListener.onEnded(VideoAdEventListener.State.Failed,
                    VideoAdEventListener.Kind.NonIncentivised);
            if (L.isEnabled())
                L.d("%s - Caching the next video ad...", TAG);
            cacheVideoAd(sender);
            AdManager.reportCachingStarted("AfterFailure", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Video", sender.getId());

        }

        @Override
        public void onVideoCachingCompleted(VideoAdProvider sender) {
            L.d("%s - Video caching succeeded - Provider: %s", TAG, sender.getId());

            // Success is reported first, then the count is set back to 0.
            AdManager.reportCachingSuccess(mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Video", sender.getId());
            sender.setVideoCacheFailCount(0);
        }

        @Override
        public void onVideoCachingFailed(final VideoAdProvider sender, CacheFailureReason reason) {
            // The count is raised and stored on the provider before reporting, so the retry delay
            // uses the new value.
            int failureCount = sender.getVideoCacheFailCount() + 1;
            sender.setVideoCacheFailCount(failureCount);
            if (L.isEnabled())
                L.d("%s - Video caching failed (Failures count: %d) - Provider: %s", TAG, failureCount, sender.getId());

            AdManager.reportCachingFailed(reason.toString(), mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Video", sender.getId());

            scheduleCacheRetry(sender, failureCount);
        }

        private void scheduleCacheRetry(final VideoAdProvider sender, int failureCount) {
            // Same capped linear delay, computed from the video fail count.
            long delayLength = Math.min(DELAY_INTERVAL_BETWEEN_FAILURES_MS * failureCount, MAX_DELAY_INTERVAL_BETWEEN_FAILURES_MS);
            if (L.isEnabled())
                L.d("%s - Scheduling retry attempt for video provider in %d ms", TAG, delayLength);

            AndroidScheduler.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    if (L.isEnabled())
                        L.d("%s - Retrying caching of video provider", TAG);
                    cacheVideoAd(sender);
                    // Reported after the retry's cacheVideoAd call, with Timing=AfterFailure.
                    AdManager.reportCachingStarted("AfterFailure", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Video", sender.getId());

                }
            }, delayLength);
        }

        @Override
        public void onVideoClicked(VideoAdProvider sender, String placement) {
            AdManager.report("ClickedAd" +
                    ((placement != null) ? ("/AdPlacement=" + placement) : "") +
                    "/MediaType=Video/AdProvider=" + sender.getId());
        }
    }

    /**
     * Interstitial callbacks split display and caching. Display success and clicks are reported
     * here. Every hide triggers recaching. Caching failures retry unless the reason is
     * ALREADY_CACHED.
     */
    private class InterstitialManagerListener implements InterstitialListener {

        @Override
        public void onInterstitialCachingComplete(InterstitialProvider sender) {

            if (L.isEnabled())
                L.d("%s - Interstitial caching succeeded - Provider: %s", TAG, sender.getId());

            AdManager.reportCachingSuccess(mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Interstitial", sender.getId());
            // The count returns to 0 only here, on a successful caching.
            sender.setInterstitialCacheFailCount(0);
        }

        @Override
        public void onInterstitialCachingFailed(final InterstitialProvider sender, CacheFailureReason reason) {
            // The count is raised before the reason is checked, so ALREADY_CACHED also increases
            // it.
            int failureCount = sender.getInterstitialCacheFailCount() + 1;
            sender.setInterstitialCacheFailCount(failureCount);
            if (L.isEnabled())
                L.d("%s - Interstitial caching failed (Failures count: %d) - Provider: %s", TAG, failureCount,  sender.getId());

            // An interstitial is already cached, so no retry is needed
            if (reason.getReason() == CacheFailureReason.ALREADY_CACHED)
                AdManager.reportAlreadyCached(mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Interstitial", sender.getId());
            else {
                // Any reason other than ALREADY_CACHED is reported with its toString() and
                // retried.
                AdManager.reportCachingFailed(reason.toString(), mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Interstitial", sender.getId());
                scheduleCacheRetry(sender, failureCount);
            }
        }

        private void scheduleCacheRetry(final InterstitialProvider sender, int failureCount) {
            // Same capped linear delay as the other retries, using the interstitial count.
            long delayLength = Math.min(DELAY_INTERVAL_BETWEEN_FAILURES_MS * failureCount, MAX_DELAY_INTERVAL_BETWEEN_FAILURES_MS);
            if (L.isEnabled())
                L.d("%s - Scheduling retry attempt for interstitial provider in %d ms", TAG, delayLength);

            AndroidScheduler.scheduleTask(new Runnable() {
                @Override
                public void run() {
                    if (L.isEnabled())
                        L.d("Retrying caching of interstitial provider", TAG);
                    // Goes through cacheInterstitial, so the retry's outcome comes back to this
                    // same listener.
                    cacheInterstitial(sender);
                    AdManager.reportCachingStarted("AfterFailure", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Interstitial", sender.getId());

                }
            }, delayLength);
        }

        @Override
        public void onInterstitialShown(InterstitialProvider sender, String placement, InterstitialAdEventListener.Kind kind) {
            // Interstitial success is reported here, when the provider confirms display, not in
            // showInterstitial.
            AdManager.report("DisplayAd/Result=Success" + (placement != null ? ("/AdPlacement=" + placement) : "") + "/MediaType=Interstitial/AdProvider=" + sender.getId());
            if (mInterstitialAdEventListener != null) {
                mInterstitialAdEventListener.onShown(kind);
            }
        }

        @Override
        public void onInterstitialClicked(InterstitialProvider sender, String placement, InterstitialAdEventListener.Kind kind) {
            AdManager.report("ClickedAd" +
                    ((placement != null) ? ("/AdPlacement=" + placement) : "") +
                    "/MediaType=Interstitial/AdProvider=" + sender.getId());
            // A click ends the interstitial for the app with State.Clicked.
            mInterstitialAdEventListener.onEnded(InterstitialAdEventListener.State.Clicked, kind);
        }

        @Override
        public void onInterstitialDisplayFailed(InterstitialProvider sender, String placement, InterstitialAdEventListener.Kind kind) {
            AdManager.report("DisplayAd/Result=Failure/Reason=Unknown" + (placement != null ? ("/AdPlacement=" + placement) : "") + "/MediaType=Interstitial/AdProvider=" + sender.getId());
            // Display failures after selection end here with State.Failure. Failures during
            // selection are ended by showInterstitial itself.
            mInterstitialAdEventListener.onEnded(InterstitialAdEventListener.State.Failure, kind);
        }

        @Override
        public void onInterstitialHidden(InterstitialProvider sender, InterstitialAdEventListener.Kind kind, boolean wasClicked) {
            if (L.isEnabled())
                L.d("%s - Interstitial hidden, caching the next interstitial - Provider: %s",
                        TAG, sender.getId());
            // Every hide starts caching the next interstitial from the same provider. It is
            // reported as AfterSuccess whether or not the ad was clicked.
            cacheInterstitial(sender);
            AdManager.reportCachingStarted("AfterSuccess", mAdLogic.getConfigurationId(), (AdLogic.lastLocation == null ? "Unknown" : AdLogic.lastLocation.getmCountryCode()), mAdLogic.getConfigurationOrigin(), mAdLogic.getSelectedLocation(), "Interstitial", sender.getId());

            // When wasClicked is true, no Skipped event is sent. onInterstitialClicked is the path
            // that sends State.Clicked.
            if (!wasClicked)
                mInterstitialAdEventListener.onEnded(InterstitialAdEventListener.State.Skipped, kind);
        }
    }

    /**
     * Set a listener for video ad events (both non incentivised and incentivised).
     *
     * @param listener
     */
    public void setVideoAdEventListener(VideoAdEventListener listener) {
        // The field is read when each callback fires, so a new listener also receives ends of
        // shows that started before this call.
        mVideoAdEventListener = listener;
    }

    /**
     * Set a listener on the interstitial ad class.
     * @param listener
     */
    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        // Replaces any earlier listener. Every use except onInterstitialShown assumes a non-null
        // value.
        mInterstitialAdEventListener = listener;
    }

    /**
     * Will set the banner alignment on the screen (an external provider is used for this).
     * @param alignment
     */
    public void setBannerAlignment(BannerAlignment alignment) {
        // Without a provider, the alignment is logged and dropped. It is not stored for a provider
        // set later.
        if (mBannerAlignmentProvider != null) {
            mBannerAlignmentProvider.setBannerAlignment(alignment);
        } else {
            if (L.isEnabled())
                L.w("%s - mBannerAlignmentProvider is null!", TAG);
        }
    }

    /**
     * Set an object that will do the work when banner alignment is called.
     * This provider is required because the banner alignment will change the layout of a view to
     * position it at the desired location on the screen.
     * The AdManager is only in charge of hiding/showing the banner and it has no reference to the
     * view layout, therefore the provider will be used.
     *
     * @param provider
     */
    public void setBannerAlignmentProvider(BannerAlignmentProvider provider) {
        // Calling this again replaces the previous provider. Null turns setBannerAlignment back
        // into a logged no-op.
        mBannerAlignmentProvider = provider;
    }

    /**
     * This method is used to set an external back pressed handler.
     * The handler will be called by the Ad Manager when the onBackPressed() method is called.
     *
     * @param backPressedHandler
     */
    public void setBackPressedHandler(BackPressedHandler backPressedHandler) {
        // Only one handler is kept; a new one replaces the old.
        mBackPressedHandler = backPressedHandler;
    }

    /**
     * Used to handle the back press event by delegating it to the registered back pressed handler.
     *
     * @return True if the event was consumed, false otherwise.
     */
    public boolean onBackPressed() {
        // Returns false when no handler is set, so the app's default back handling proceeds.
        return (mBackPressedHandler != null) ? mBackPressedHandler.onBackPressed() : false;
    }

    /**
     * Based on the given known provider name and its id type, return a dynamic provider id
     * that can be used by the ads SDKs.
     * The remote ad configuration takes precedence over the id defined in the local configuration.
     * @param providerName
     * @param pubIdType
     * @return
     */
    public String getProviderId(KnownProviders providerName, String pubIdType)
    {
        // Both lookups key on providerName.toString(), the constant's declared name with its exact
        // case, together with pubIdType.
        String retval = mAdLogic.getAdConfig().getProviderId(providerName.toString(), pubIdType);
        // Only a null remote value triggers the fallback. If the local config also has no value,
        // null is returned.
        if (retval == null) {
            // If no provider id was received remotely, fall back to the local configuration
            retval = DalrodexConfig.getInstance().getAdProviderId(providerName.toString(), pubIdType);
        }
        return retval;
    }

    /**
     * The constant names serve as configuration keys in getProviderId, so renaming a constant
     * changes which remote and local entries are found.
     */
    public enum KnownProviders {
        Vungle,
        MillennialMedia,
        Chartboost,
        Admob,
        Startapp,
        Adcolony
    }
}
