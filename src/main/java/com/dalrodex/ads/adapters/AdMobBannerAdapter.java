/*
 * Shows AdMob banners inside a host container: it builds a fixed-size banner view, adds it to the
 * container and starts loading an ad at construction. The AdMob callbacks set a ready flag and
 * report each load, failure and open to two listeners: the base class's provider listener, which
 * may be absent, and the BannerAdListener, which must be set before any callback fires. The
 * AndroidViewBannersProvider base drives the view through getAdView, isReady, sendAdRequest and
 * destroyAdView. The host must forward its pause, resume and destroy events to the matching
 * methods here.
 */
package com.dalrodex.ads.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dalrodex.ads.BannerAdListener;
import com.dalrodex.ads.BannerProvider;
import com.dalrodex.ads.CacheFailureReason;
import com.dalrodex.ads.adapters.base.AndroidViewBannersProvider;
import com.dalrodex.ads.adapters.base.BannersProvider;
import com.dalrodex.utils.L;

public class AdMobBannerAdapter extends AndroidViewBannersProvider<AdView> implements BannerProvider
{

    private AdView mAdView;
    private BannerAdListener mBannerListener;
    private AdRequest mAdRequest;
    private int mFailCount = 0;
    private String mAdUnitId;
    private boolean mReady;
    private String mLastBannerPlacement;


    public AdMobBannerAdapter(final Activity activity, final ViewGroup adContainer, final String unitId, final String testDeviceId)
    {
        super(activity, adContainer, "AdMob");
        mAdUnitId = unitId;
        mAdView = new AdView(activity);
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(unitId);
        // getAdView returns the mAdView just created, so this starts the new banner hidden.
        getAdView().setVisibility(View.GONE);

        final RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.bottomMargin = 0;
        p.topMargin = 0;
        p.leftMargin = 0;
        p.rightMargin = 0;

        mAdView.setLayoutParams(p);
        mAdView.setPadding(0, 0, 0, 0);
        // The banner is added only if the container reference held by the base class is not null.
        ViewGroup viewGroup = viewContainerRef.get();
        if (viewGroup != null)
        {
            viewGroup.addView(mAdView);
        }

        // The same request, which marks the given device and the emulator as test devices, is
        // reused by every later sendAdRequest.
        mAdRequest = new AdRequest.Builder().addTestDevice(testDeviceId).addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(mAdRequest);
        setListener();
    }


    /**
     * Adds listener to the adMob adapter
     */
    private void setListener()
    {
        mAdView.setAdListener(new AdListener()
        {

            @Override
            public void onAdClosed()
            {
            }


            @Override
            public void onAdFailedToLoad(final int errorCode)
            {

                if (L.isEnabled())
                {
                    L.e("%s AdMob failed to load banner - Reason: %d", "Ads_Management", errorCode);
                }
                // The flag is cleared on failure, so hasCachedBanner reports false until a later
                // onAdLoaded.
                mReady = false;
                final BannersProvider.Listener listener = AdMobBannerAdapter.this.getListener();

                if (listener != null)
                {
                    listener.onAdReceiveFailed(AdMobBannerAdapter.this);
                }
                // For example, AdRequest.ERROR_CODE_NO_FILL becomes NO_INVENTORY through
                // AdMobErrorTranslator.
                final CacheFailureReason reason = AdMobErrorTranslator.translateErrorCode(errorCode);
                // mBannerListener is used without a null check, so setListener(BannerAdListener)
                // must have run before the first load finishes.
                mBannerListener.onBannerAdCachingFailed(AdMobBannerAdapter.this, reason);
            }


            @Override
            public void onAdLeftApplication()
            {
            }


            @Override
            public void onAdLoaded()
            {
                if (L.isEnabled())
                {
                    L.d("AdMob ad received: %dx%d ad real received dimensions:: %dx%d",
                        mAdView.getAdSize().getWidth(),
                        mAdView.getAdSize().getHeight(),
                        mAdView.getAdSize().getWidthInPixels(mAdView.getContext()),
                        mAdView.getAdSize().getHeightInPixels(mAdView.getContext()));
                }
                mReady = true;
                BannersProvider.Listener listener = AdMobBannerAdapter.this.getListener();
                if (listener != null)
                {
                    listener.onAdReceived(AdMobBannerAdapter.this, BannersProvider.AdType.Unknown);
                }
                mBannerListener.onBannerAdCachingComplete(AdMobBannerAdapter.this);
            }


            @Override
            public void onAdOpened()
            {
                // Opening the ad counts as a click: both listeners get a click event with the
                // placement from the last showBanner call, which is null if showBanner has not
                // run.
                onClickedAd();
            }


            private void onClickedAd()
            {
                if (L.isEnabled())
                {
                    L.d("%s - AdMob ad clicked", "Ads_Management");
                }
                final BannersProvider.Listener listener = AdMobBannerAdapter.this.getListener();
                if (listener != null)
                {
                    listener.onAdClicked(AdMobBannerAdapter.this);
                }
                mBannerListener.onBannerAdClicked(AdMobBannerAdapter.this, mLastBannerPlacement);
            }

        });
    }


    @Override
    protected void destroyAdView(final AdView adView)
    {
        adView.destroy();
    }


    @Override
    protected AdView getAdView()
    {
        return mAdView;
    }


    @Override
    protected boolean isReady()
    {
        return mReady;
    }


    @Override
    protected void sendAdRequest()
    {

        // The load runs through the base class's inMainLooper helper and reuses the request built
        // in the constructor.
        inMainLooper(new Runnable()
        {
            @Override
            public void run()
            {
                mAdView.loadAd(mAdRequest);
            }
        });
    }


    @Override
    protected void abortAdRequest()
    {
    }


    @Override
    protected String getUnitId()
    {
        return mAdUnitId;
    }


    @Override
    public void showBanner(final String placement)
    {
        if (L.isEnabled())
        {
            L.d("%s - Showing banner", "Ads_Management");
        }
        mLastBannerPlacement = placement;
        show();
    }


    @Override
    public void hideBanner()
    {
        hide();
    }


    @Override
    public void cacheBanner()
    {
        // Caching reloads the same view, and its result comes back through onAdLoaded or
        // onAdFailedToLoad.
        sendAdRequest();
    }


    @Override
    public boolean hasCachedBanner()
    {
        return isReady();
    }


    @Override
    public void setListener(final BannerAdListener listener)
    {
        // Null is rejected because the AdMob callbacks call this listener without a check.
        if (listener == null)
        {
            throw new IllegalArgumentException("listener cannot be null!");
        }
        mBannerListener = listener;
    }


    @Override
    public String getId()
    {
        return "AdMob";
    }


    @Override
    public int getBannerCacheFailCount()
    {
        // The counter is only stored here, and nothing in this class increments it.
        return mFailCount;
    }


    @Override
    public void setBannerCacheFailCount(final int failCount)
    {
        this.mFailCount = failCount;
    }


    @Override
    public String getLastBannerPlacement()
    {
        return mLastBannerPlacement;
    }


    public void onDestroy()
    {
        // These lifecycle methods pass the host's destroy, resume and pause events on to the
        // AdView.
        if (mAdView != null)
        {
            mAdView.destroy();
        }
    }


    public void onResume()
    {
        if (mAdView != null)
        {
            mAdView.resume();
        }
    }


    public void onPause()
    {
        if (mAdView != null)
        {
            mAdView.pause();
        }
    }
}
