/*
 * Connects an activity's lifecycle callbacks to several ad SDKs and an AdManager that drives them.
 * onCreate adds a full-size RelativeLayout for banners and builds the AdManager from a
 * configuration URL. It then reads each provider's ids from the manager, initializes and registers
 * an adapter per provider, starts caching, installs banner-alignment and back-press hooks, and
 * hands the manager to the subclass. The later lifecycle methods forward resume, pause, start,
 * stop and destroy calls to providers whose enabled flag was set during onCreate. Location
 * callbacks update AdLogic.lastLocation and reset the manager when the country code changes.
 */
package com.dalrodex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chartboost.sdk.Chartboost;
import com.jirbo.adcolony.AdColony;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMLog;
import com.millennialmedia.android.MMSDK;
import com.dalrodex.ads.adapters.AdColonyAdapter;
import com.dalrodex.ads.adapters.AdMobBannerAdapter;
import com.dalrodex.ads.adapters.AdMobInterstitialAdapter;
import com.dalrodex.ads.adapters.ChartboostAdapter;
import com.dalrodex.ads.adapters.MillennialMediaInterstitialAdapter;
import com.dalrodex.ads.adapters.StartAppAdapter;
import com.dalrodex.ads.adapters.VungleAdapter;
import com.dalrodex.lifecycle.ActivityLifeCycle;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.services.ServicesProvider;
import com.dalrodex.services.location.Location;
import com.dalrodex.services.location.LocationListener;
import com.dalrodex.services.location.LocationServices;
import com.dalrodex.services.location.LocationServicesListener;
import com.dalrodex.utils.AndroidUtils;
import com.dalrodex.utils.L;
import com.vungle.sdk.VunglePub;

/**
 * Subclasses supply onAdsManagerReady. Every other callback assumes onCreate has completed,
 * because the manager, the location services and the adapters are assigned only there.
 */
public abstract class AdsLifeCycle implements ActivityLifeCycle, LocationServicesListener {
	
	private LocationServices mLocationServices;
	
	private AdManager mAdManager;
	private AdMobBannerAdapter mAdMobBannerAdapter;
	private final Activity mActivity;
	
	/**
	 * Each flag starts false and is set true only by its init method, after that SDK has been
	 * configured. The lifecycle callbacks check these flags before touching the matching provider.
	 */
	private boolean mAdColonyEnabled;
	private boolean mVungleEnabled;
	
	private boolean mAdMobAdsEnabled;
	private boolean mChartboostEnabled;
	
	private boolean mStartAppEnabled;
	
	protected AdManager getAdManager() {
		return mAdManager;
	}
	
	/**
	 * ChartBoost Provider
	 */
	private Chartboost mChartboost;
	/**
	 * Created before the Chartboost adapter and then given that adapter through setAdapter, so the
	 * listener and the adapter reference each other.
	 */
	private ChartboostAdapter.ChartboostListener mChartboostListener;

	private MMInterstitial mMillennialMediaInterstitial;
	
	private StartAppAdapter mStartAppAdapter;

	/**
	 * Ad container, this is a RelativeLayout injected into the top level of the activity, it
	 * hosts the banner ads.
	 */
	private RelativeLayout mAdContainer;
	
	/**
	 * Only stores the activity; no view or SDK work happens until onCreate.
	 */
	public AdsLifeCycle(Activity activity) {
		mActivity = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The container has to exist before initAdMobBanner runs, because the banner adapter is
		// constructed with it.
		initAdContainer();
		
		// Built before the init methods, because each of them reads its provider ids through
		// getProviderId.
		mAdManager = new AdManager(DalrodexConfig.getInstance().getAdsConfigUrl());
		mLocationServices = ServicesProvider.instance.getLocationServices();
		// Location connection events come back to this object's onLocationConnected,
		// onLocationDisconnected and onLocationConnectionFailed.
		mLocationServices.setListener(this);
		
		boolean isVungleInitialized = initVungle();
		boolean isAdColonyInitialized = initAdColony();
		boolean isStartAppInitialized = initStartApp();
		boolean isChartboostInitialized = initChartboost();
		boolean isMillenniaMediaInitialized = initMillennialMedia();
		boolean isAdMobInterstitialInitialized = initAdMobInterstitial();
		boolean isAdMobBannerInitialized = initAdMobBanner();
		
		// An init method returns false when its ids are null or empty, and then onCreate throws.
		// As a result, all seven providers must be configured. Every init call runs before this
		// check, so the providers that did succeed are already registered when the exception is
		// thrown.
		if(!isVungleInitialized || !isAdColonyInitialized || !isStartAppInitialized || !isChartboostInitialized
				|| !isMillenniaMediaInitialized || !isAdMobInterstitialInitialized || !isAdMobBannerInitialized) {
			String msg = String.format("Atleast one of the ad providers is not initialized. isVungleInitialized=%b, isAdColonyInitialized=%b, isStartAppInitialized=%b, isChartboostInitialized=%b, isMillenniaMediaInitialized=%b, isAdMobInterstitialInitialized=%b, isAdMobBannerInitialized=%b",
					isVungleInitialized, isAdColonyInitialized, isStartAppInitialized, isChartboostInitialized, isMillenniaMediaInitialized, isAdMobInterstitialInitialized, isAdMobBannerInitialized);
					throw new IllegalArgumentException(msg);
		}
		
		// Caching starts only after every adapter has been registered.
		mAdManager.cacheAll();
		
		initBannerAlignmentProvider();
		initBackPressedHandler();
		
		// Called last so the subclass receives a manager with its providers registered, caching
		// started and both hooks installed.
		onAdsManagerReady(mAdManager);
	}
	
	/**
	 * Init the banner alignment provider, this will allow the AdManager to request the desired banner
	 * alignment for the ad container.
	 * The implementation sets the gravity of the ad container on the UI thread.
	 */
	private void initBannerAlignmentProvider() {
		mAdManager.setBannerAlignmentProvider(new AdManager.BannerAlignmentProvider() {

			@Override
			public void setBannerAlignment(AdManager.BannerAlignment bannerAlignment) {
				// A one-element array lets the Runnable below read a value assigned inside the
				// switch, since an anonymous class can capture only effectively final locals. If
				// no case matches, the gravity stays 0.
				final int[] gravity = new int[1];
				switch(bannerAlignment) {
				
				case topLeft:
					gravity[0] = Gravity.LEFT | Gravity.TOP;
					break;
				case topMiddle:
					gravity[0] = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
					break;
				case topRight:
					gravity[0] = Gravity.RIGHT | Gravity.TOP;
					break;
					
				case bottomLeft:
					gravity[0] = Gravity.LEFT | Gravity.BOTTOM;
					break;
				case bottomMiddle:
					gravity[0] = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
					break;
				case bottomRight:
					gravity[0] = Gravity.RIGHT | Gravity.BOTTOM;
					break;
				}
				
				// View changes must run on the UI thread, so the update is posted there.
				// runOnUiThread runs it at once when the caller is already on that thread.
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mAdContainer.setGravity(gravity[0]);
						mAdContainer.invalidate();
						
					}
				});
			}
		});
	}
	
	private void initBackPressedHandler() {
		mAdManager.setBackPressedHandler(new AdManager.BackPressedHandler() {
			
			@Override
			public boolean onBackPressed() {
				// Always reports the press as handled, whatever the StartApp and Chartboost
				// handlers do.
				AdsLifeCycle.this.onBackPressed();
				return true;
			}
		});
	}
	
	protected abstract void onAdsManagerReady(AdManager adManager);
	
	@Override
	public void onDestroy() {
		
		// Only the AdMob banner adapter and Chartboost receive a destroy call; Vungle, AdColony
		// and StartApp get none here.
		if(mAdMobAdsEnabled)
			mAdMobBannerAdapter.onDestroy();
		
		if(mChartboostEnabled)
			mChartboost.onDestroy(mActivity);
	}

	@Override
	public void onResume() {
		
		// sync ad configuration
		mAdManager.syncConfiguration();
		
		// Each SDK is resumed only if its init method enabled it, while the configuration sync
		// above runs on every resume.
		if(mVungleEnabled)
			VunglePub.onResume();
		
		if(mAdColonyEnabled)
			AdColony.resume(mActivity);
		
		if(mAdMobAdsEnabled)
			mAdMobBannerAdapter.onResume();
		
		if(mStartAppEnabled)
			mStartAppAdapter.onResume();
		
	}

	@Override
	public void onPause() {
		if(mVungleEnabled)
			VunglePub.onPause();
		
		if(mAdColonyEnabled)
			AdColony.pause();
		
		if(mAdMobAdsEnabled)
			mAdMobBannerAdapter.onPause();
		
		if(mStartAppEnabled)
			mStartAppAdapter.onPause();
	}

	@Override
	public void onStart() {
		
		// Location services start and stop with the activity regardless of the ad flags.
		// Chartboost also begins a new session on every start.
		mLocationServices.onStart();
		
		if(mChartboostEnabled) {
			mChartboost.onStart(mActivity);
			mChartboost.startSession();
		}
	}

	@Override
	public void onStop() {
		mLocationServices.onStop();
		
		if(mChartboostEnabled)
			mChartboost.onStop(mActivity);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Do nothing
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Do nothing
		
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Do nothing
	}
	
	@Override
	public void onBackPressed() {
		// mStartAppAdapter is called without a flag check. This relies on onCreate having required
		// StartApp to initialize. The Chartboost result is discarded.
		mStartAppAdapter.onBackPressed();
		chartboostOnBackPressed();
	}

	/**
	 * This method creates the ad container which is a RelativeLayout with zero padding and with
	 * match_parent values for width & height, it is placed inside the top level activity container.
	 */
	private void initAdContainer() {
		// Requires the content view to be set already. The first child of android.R.id.content is
		// the layout root, and the container is appended to it as its last child.
		ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
		View topMostChild = content.getChildAt(0);
		if(topMostChild instanceof ViewGroup) {
			ViewGroup.MarginLayoutParams params;
			
			mAdContainer = new RelativeLayout(mActivity);
			((ViewGroup) topMostChild).addView(mAdContainer);
			
			// The layout params must match the parent's class so that parent uses them. Any other
			// ViewGroup, for example a GridLayout root, reaches the exception below.
			if(topMostChild instanceof FrameLayout) {
				params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else if(topMostChild instanceof RelativeLayout) {
				params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else if(topMostChild instanceof LinearLayout) {
				params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			} else {
				throw new RuntimeException("Unsupported topmost container class: " + topMostChild.getClass());
			}
			
			
			// All margins and the padding are zero, so the container covers the parent exactly.
			params.bottomMargin = 0;
			params.topMargin = 0;
			params.leftMargin = 0;
			params.rightMargin = 0;
			
			mAdContainer.setLayoutParams(params);
			mAdContainer.setPadding(0, 0, 0, 0);
		} else {
			throw new RuntimeException("Topmost view of activity is not a ViewGroup descandant, type of view is: " + topMostChild.getClass());
		}
		
	}
	
	/**
	 * Only null and "" count as empty; a value such as " " passes as a valid id.
	 */
	private static boolean strNotEmpty(String str) {
		return str != null && !"".equals(str);
	}
	
	private boolean initMillennialMedia() {
		boolean initializedProvider = false;
		
		String millenniaMediaAppId = mAdManager.getProviderId(AdManager.KnownProviders.MillennialMedia, "AppId");
		
		if(strNotEmpty(millenniaMediaAppId)) {
			MMSDK.initialize(mActivity);
			
			if (L.isEnabled())
				MMLog.setLogLevel(3);
			else
				MMLog.setLogLevel(2);
			
			// The interstitial is created and given the app id through setApid before it is
			// wrapped in the adapter.
			mMillennialMediaInterstitial = new MMInterstitial(mActivity);
			mMillennialMediaInterstitial.setApid(millenniaMediaAppId);
			
			mAdManager.registerAdProvider(new MillennialMediaInterstitialAdapter(mActivity, mMillennialMediaInterstitial));
			
			initializedProvider = true;
			
			if (L.isEnabled())
				L.d("%s - MillennialMedia Enabled with AppId = %s", "Ads_Management", millenniaMediaAppId);
		} else {
			if (L.isEnabled())
				L.d("%s - MillennialMedia Disabled", "Ads_Management");
		}
		
		
		
		return initializedProvider;
	}
	
	private boolean initAdMobInterstitial() {
		boolean initializedProvider = false;
		
		String adUnitId = mAdManager.getProviderId(AdManager.KnownProviders.Admob, "InterstitialsAdUnitId");
		// Only the ad unit id decides whether this provider is enabled. The test device id is
		// passed through unchecked and may be null or empty.
		String testDeviceId = mAdManager.getProviderId(AdManager.KnownProviders.Admob, "TestDeviceId");
		
		if(strNotEmpty(adUnitId)) {
			mAdManager.registerAdProvider(new AdMobInterstitialAdapter(mActivity, adUnitId, testDeviceId));
			
			initializedProvider = true;
			
			
			if (L.isEnabled())
				L.d("%s - AdMob Interstitials Enabled, AdUnitId = %s, TestDeviceId = %s", "Ads_Management", adUnitId, testDeviceId);
		} else {
			if (L.isEnabled())
				L.d("%s - AdMob Interstitials Disabled", "Ads_Management");
		}
		
		
		
		return initializedProvider;
	}
	
	private boolean initAdMobBanner() {
		boolean initializedProvider = false;
		
		String adUnitId = mAdManager.getProviderId(AdManager.KnownProviders.Admob, "BannersAdUnitId");
		String testDeviceId = mAdManager.getProviderId(AdManager.KnownProviders.Admob, "TestDeviceId");
		
		if(strNotEmpty(adUnitId)) {
			mAdMobBannerAdapter = new AdMobBannerAdapter(mActivity, mAdContainer, adUnitId, testDeviceId);
			mAdManager.registerAdProvider(mAdMobBannerAdapter);
			
			// Only the banner sets mAdMobAdsEnabled. The resume, pause and destroy forwarding
			// therefore reaches the banner adapter, and the interstitial adapter gets no lifecycle
			// calls from this class.
			mAdMobAdsEnabled = true;
			initializedProvider = true;
			
			if (L.isEnabled())
				L.d("%s - AdMob Banners Enabled, AdUnitId = %s, TestDeviceId = %s", "Ads_Management", adUnitId, testDeviceId);
		} else {
			if (L.isEnabled())
				L.d("%s - AdMob Banners Disabled", "Ads_Management");
		}
		
		
		
		return initializedProvider;
	}
	
	private boolean initChartboost() {
		boolean initializedProvider = false;
		
		String chartboostAppId = mAdManager.getProviderId(AdManager.KnownProviders.Chartboost, "AppId");
		String chartboostAppSignature = mAdManager.getProviderId(AdManager.KnownProviders.Chartboost, "AppSignature");
		
		// Both the app id and the signature are required; if either is empty, Chartboost stays
		// disabled and onCreate throws.
		if(strNotEmpty(chartboostAppId) && strNotEmpty(chartboostAppSignature)) {
			mChartboost = Chartboost.sharedChartboost();
			mChartboostListener = new ChartboostAdapter.ChartboostListener();
			// Configures the shared Chartboost instance with this activity and the listener,
			// before the adapter that wraps both is built.
			mChartboost.onCreate(mActivity, chartboostAppId, chartboostAppSignature, mChartboostListener);
			
			
			ChartboostAdapter chartboostAdapter = new ChartboostAdapter(mChartboost, mChartboostListener);
			mChartboostListener.setAdapter(chartboostAdapter);
			
			mAdManager.registerAdProvider(chartboostAdapter);
			
			mChartboostEnabled = true;
			initializedProvider = true;
			
			
			if (L.isEnabled())
				L.d("%s - Chartboost Interstitials Enabled, AppId = %s, AppSignature = %s", "Ads_Management", chartboostAppId, chartboostAppSignature);
		} else {
			if (L.isEnabled())
				L.d("%s - Chartboost Interstitials Disabled", "Ads_Management");
		}
		
		
		
		return initializedProvider;
	}
	
	private boolean initStartApp() {
		boolean initializedProvider = false;
		
		String developerId = mAdManager.getProviderId(AdManager.KnownProviders.Startapp, "DeveloperId");
		String appId = mAdManager.getProviderId(AdManager.KnownProviders.Startapp, "AppId");
		
		if(strNotEmpty(developerId) && strNotEmpty(appId)) {
			mStartAppAdapter = new StartAppAdapter(mActivity, developerId, appId);
			mAdManager.registerAdProvider(mStartAppAdapter);
			
			
			mStartAppEnabled = true;
			initializedProvider = true;
			
			if (L.isEnabled())
				L.d("%s - StartApp Interstitials Enabled, DeveloperId = %s, AppId = %s", "Ads_Management", developerId, appId);
		} else {
			if (L.isEnabled())
				L.d("%s - StartApp Interstitials Disabled", "Ads_Management");
		}
		
		
		
		return initializedProvider;
	}
	
	private boolean initAdColony() {
		boolean initializedProvider = false;
		
		String adColonyAppId = mAdManager.getProviderId(AdManager.KnownProviders.Adcolony, "AppId");
		String adColonyVideoZoneId = mAdManager.getProviderId(AdManager.KnownProviders.Adcolony, "VideoZoneId");
		String adColonyIncentivisedVideoZoneId = mAdManager.getProviderId(AdManager.KnownProviders.Adcolony, "IncentivisedVideoZoneId");
		
		// All three ids are required; if any one is missing, AdColony is disabled entirely.
		if(strNotEmpty(adColonyAppId) && strNotEmpty(adColonyVideoZoneId) && strNotEmpty(adColonyIncentivisedVideoZoneId)) {
			// AdColony
			
		
		      
		      AndroidUtils.PackageOrigin packageOrigin = AndroidUtils.getPackageOrigin(mActivity, mActivity.getPackageName());
				
				boolean isAmazonApp;
				
					
				// Any origin other than Amazon, including an unknown one, maps to "google". For an
				// Amazon install, clientOptions becomes "version:1.0,store:amazon,skippable".
				isAmazonApp = packageOrigin.getOrigin() == AndroidUtils.PackageOrigin.Origin.Amazon;
					
					
				String storeName;
					
				if(isAmazonApp) {
					storeName = "amazon";
				} else {
					storeName = "google";
				}
				
			String clientOptions = "version:1.0,store:" + storeName +  ",skippable";
		      
		    AdColony.configure(mActivity, clientOptions, adColonyAppId, adColonyVideoZoneId, adColonyIncentivisedVideoZoneId);
		      
			AdColonyAdapter adColonyAdapter = new AdColonyAdapter(adColonyVideoZoneId, adColonyIncentivisedVideoZoneId);
			
			// The casts pick the registerAdProvider overload, so the same adapter is registered
			// once as a video provider and once as an incentivised video provider.
			mAdManager.registerAdProvider((VideoAdProvider) adColonyAdapter);
			mAdManager.registerAdProvider((IncentivisedVideoAdProvider) adColonyAdapter);
			
			mAdColonyEnabled = true;
			initializedProvider = true;
			
			
			if (L.isEnabled())
				L.d("%s - AdColony Video Ads Enabled, AppId = %s, VideoZoneId = %s IncentivisedVideoZoneId = %s", "Ads_Management", adColonyAppId, adColonyVideoZoneId, adColonyIncentivisedVideoZoneId);
		} else {
			if (L.isEnabled())
				L.d("%s - AdColony Videos Disabled", "Ads_Management");
		}
		
		
		
		return initializedProvider;
	}
	
	private boolean initVungle() {
		boolean initializedProvider = false;
		
		String vungleAppId = mAdManager.getProviderId(AdManager.KnownProviders.Vungle, "AppId");
		
		if(strNotEmpty(vungleAppId)) {
			// Vungle
		      VunglePub.init(mActivity, vungleAppId);
			
			VungleAdapter vungleAdapter = new VungleAdapter();
			
			// As with AdColony, the casts register one adapter under both the video and the
			// incentivised video overloads.
			mAdManager.registerAdProvider((VideoAdProvider) vungleAdapter);
			mAdManager.registerAdProvider((IncentivisedVideoAdProvider) vungleAdapter);
			
			mVungleEnabled = true;
			initializedProvider = true;
			
			if (L.isEnabled())
				L.d("%s - Vungle Video Ads Enabled with AppId: %s", "Ads_Management", vungleAppId);
		} else {
			if (L.isEnabled())
				L.d("%s - Vungle Video Ads Disabled", "Ads_Management");
		}
		
		
		
		return initializedProvider;
	}
	
	@Override
	public void onLocationConnected() {
		
		if(L.isEnabled())
			L.d("%s - Location service connected", "Ads_Management");
		
		LocationListener locationListener = new LocationListener() {
			@Override
			public void onLocationAvailable(Location location) {
				
				// A new location is compared with AdLogic.lastLocation by country code only. If
				// the last code was "US" and the new one is "US", the change is only logged. If
				// the new code is "DE", the location is stored, persisted and the manager is
				// reset.
				if(location != null) {
					if(L.isEnabled())
						L.d("%s - New location available", "Ads_Management");

					if(AdLogic.lastLocation != null 
							&& AdLogic.lastLocation.getmCountryCode().equals(location.getmCountryCode())) {

						if(L.isEnabled())
							L.d("%s - Location remains unchanged.", "Ads_Management");
					} else {
						AdLogic.lastLocation = location;
						
						ServicesProvider.instance.getLocationServices().saveLocationToPersistentStorage(location);
						mAdManager.reset();
					}
				} else {
					if(L.isEnabled())
						L.d("%s - No location available - retrieving location from persistent storage", "Ads_Management");
					
					// The persisted location replaces lastLocation and resets the manager without
					// any country comparison. If nothing was persisted, the state is left
					// unchanged.
					Location cachedLocation = ServicesProvider
							.instance.getLocationServices().loadLocationFromPersistentStorage();
					
					if(cachedLocation != null) {
						AdLogic.lastLocation = cachedLocation;
						mAdManager.reset();
					}
				}
				
			}
		};
		
		// The result arrives asynchronously in the listener above, not as a return value.
		ServicesProvider.instance.getLocationServices().retrieveLocation(locationListener);
	}

	@Override
	public void onLocationDisconnected() {
		if(L.isEnabled()) {
			L.d("%s - Location service disconnected", "Ads_Management");
		}
	}

	@Override
	public void onLocationConnectionFailed() {
		if(L.isEnabled()) {
			L.d("%s - Location service connection failed", "Ads_Management");
		}
	}
	
	protected boolean chartboostOnBackPressed() {
		// Returns false when Chartboost is disabled, without touching mChartboost, which stays
		// null in that case.
		return mChartboostEnabled ? mChartboost.onBackPressed() : false;
	}

}
