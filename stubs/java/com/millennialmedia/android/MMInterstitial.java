/* Stand-in for the Millennial Media SDK's MMInterstitial: a fetch fills it, a display launches and
 * closes the overlay at once; the RequestListener hears it on the main looper (stubs/, not the
 * real SDK). */
package com.millennialmedia.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MMInterstitial implements MMAd {

	/**
	 * The code a fetch fails with while an interstitial is already fetched.
	 */
	private static final int ERROR_ALREADY_FETCHED = 17;
	/**
	 * The code display throws with when nothing was fetched; the adapter reads it as no inventory.
	 */
	private static final int ERROR_NOTHING_FETCHED = 20;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private RequestListener mListener;
	private boolean mFetched;

	public MMInterstitial(Context context) {
	}

	public void setApid(String apid) {
	}

	public void setListener(RequestListener listener) {
		mListener = listener;
	}

	public void fetch() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mFetched) {
					mListener.requestFailed(MMInterstitial.this, new MMException(ERROR_ALREADY_FETCHED));
				} else {
					mListener.MMAdRequestIsCaching(MMInterstitial.this);
					mFetched = true;
					mListener.requestCompleted(MMInterstitial.this);
				}
			}
		});
	}

	/**
	 * Uses up the fetched interstitial: the overlay launches, then closes.
	 */
	public void display(boolean useCache) throws MMException {
		if (!mFetched) {
			throw new MMException(ERROR_NOTHING_FETCHED);
		}
		mFetched = false;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.MMAdOverlayLaunched(MMInterstitial.this);
			}
		});
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mListener.MMAdOverlayClosed(MMInterstitial.this);
			}
		});
	}
}
