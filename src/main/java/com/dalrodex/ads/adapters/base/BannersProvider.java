/*
 * Abstract core of a banner ad provider: it keeps weak references to the host activity and ad
 * container, a listener for ad events and a refresh timer that scheduleRefresh creates only when
 * none is pending and that calls sendAdRequest when it expires. Timer and view work goes through
 * inMainLooper so it runs on the main thread, where the constructor also insists on being called.
 */
package com.dalrodex.ads.adapters.base;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.ViewGroup;

import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.L;

import java.lang.ref.WeakReference;

public abstract class BannersProvider {
    public static enum AdType {
        Unknown, House, Paid
    }

    private Listener mListener;
	
	/**
	 * Set only when no timer is pending and cleared on finish or abort; this class touches it only
	 * on the main thread.
	 */
	protected CountDownTimer refreshTimer = null;
    /**
     * Read from the shared config once per instance, since field initializers run before the
     * constructor body.
     */
    protected final int RETRY_WAIT_SECS = DalrodexConfig.getInstance().getAdsRetryWaitSecs();
    protected final int REFRESH_INTERVAL_SECS = DalrodexConfig.getInstance().getAdsRefreshIntervalSecs();
    
    protected final WeakReference<ViewGroup> viewContainerRef;
    
    protected final WeakReference<Activity> activityRef;
    
    private String mProviderName;
    
    public BannersProvider(final Activity activity, final ViewGroup viewContainer, final String providerName) {
        this.viewContainerRef = new WeakReference<ViewGroup>(viewContainer);
        this.activityRef = new WeakReference<Activity>(activity);
        this.mProviderName = providerName;
        // Checked after the fields are set; construction from any other thread throws.
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            throw new RuntimeException("AdsProvider must be initialized from main looper!");
        }
    }
    
    public String getProviderName() {
    	return mProviderName;
    }
	
	public synchronized void setListener(final Listener listener) {
		this.mListener = listener;
	}

	public final synchronized Listener getListener() {
		return mListener;
	}
    
	public abstract void show();
	
	public abstract void hide();
	
	public abstract void destroy();
	
	 /**
     * Start a timer for the specified number of seconds. Unless aborted will call {@link #sendAdRequest()} once the timer ends. 
     */
	protected final void scheduleRefresh(final int seconds) {
		// E.g. 30 seconds gives 30000 ms; the int product overflows above 2147483 seconds.
		final int time = seconds * 1000;
		
		inMainLooper(new Runnable() {
			
			@Override
			public void run() {
                // While a timer is pending, further calls are ignored even with a shorter delay.
                if (refreshTimer == null) {
            		if (L.isEnabled()) L.d("%s - Scheduling an ad retrival attempt in %d seconds", "Ads_Management", seconds);
                    refreshTimer = new CountDownTimer(time, time) {
                    	
                    	@Override
                    	public void onTick(final long millisUntilFinished) {
                    	}
                    	
                    	@Override
                    	public void onFinish() {
                    		// Cleared before the request so that sendAdRequest can schedule the
                    		// next refresh.
                    		refreshTimer = null;
                    		sendAdRequest();
                    	}
                    }.start();
        		}
			}
		});
	}
	    
	/**
	 * Abort any waiting requests for fetching an ad.
	 */
	protected final void abortScheduledRefresh() {
		inMainLooper(new Runnable() {
			
			@Override
			public void run() {
		        if (refreshTimer != null) {
		            refreshTimer.cancel();
		            refreshTimer = null;		            
		        }
			}
		});
	}
	
	/**
	 * Attempts to abort any current ad request
	 */
	protected abstract void abortAdRequest();	

	/**
	 * Send an ad request
	 */
	protected abstract void sendAdRequest();

	/**
	 * Get the ad unit id.
	 */
	protected abstract String getUnitId();
    
    
    protected final void inMainLooper(final Runnable r) {
    	// On the main thread the runnable runs at once; from other threads it is posted through
    	// the activity and runs later, or is dropped if the activity has been collected.
    	if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
    		r.run();
    	} else {
    		if (activityRef.get() != null) {
    			activityRef.get().runOnUiThread(r);
    		}
    	}
    }
    
    public interface Listener {
    		public void onAdReceived(BannersProvider bannersProvider, AdType adType);
    		public void onAdReceiveFailed(BannersProvider bannersProvider);
    		public void onAdClicked(BannersProvider bannersProvider);
    		public void onAdShown(BannersProvider bannersProvider);
    }

}
