/*
 * Base for banner providers whose ad is an Android View: show, hide and destroy run on the main
 * thread via inMainLooper, pairing BannersProvider's request and refresh-timer calls with the
 * view's visibility; subclasses supply the view, its readiness and its disposal.
 */
package com.dalrodex.ads.adapters.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrodex.utils.L;

public abstract class AndroidViewBannersProvider<T extends View> extends BannersProvider {
	protected boolean visible = true;

	public AndroidViewBannersProvider(final Activity activity, final ViewGroup viewContainer, final String providerName) {
		super(activity, viewContainer, providerName);
	}

	@Override
	public void show() {
		inMainLooper(new Runnable() {

			@Override
			public void run() {
				// The request goes out even when the view is not ready; the view is shown and
				// onAdShown fired only if isReady() already holds.
				sendAdRequest();
				visible = true;
				final T adView = getAdView();
				if (adView != null) {
					if (L.isEnabled()) L.d("%s - Showing ad view", "Ads_Management");
					if (isReady()) {
						adView.setVisibility(View.VISIBLE);
						Listener listener = getListener();
						if (listener != null) {
							listener.onAdShown(AndroidViewBannersProvider.this);
						}
					}
				} else {
					if (L.isEnabled()) L.d("%s - No ad view - nothing to show", "Ads_Management");
				}
			}
		});
	}

	@Override
	public void hide() {
		inMainLooper(new Runnable() {

			@Override
			public void run() {
				// Already on the main thread, so these nested inMainLooper calls run at once,
				// before the view is hidden.
				abortScheduledRefresh();
				abortAdRequest();
				visible = false;
				final T adView = getAdView();
				if (adView != null) {
					if (L.isEnabled()) L.d("%s - Hiding ad view", "Ads_Management");
					adView.setVisibility(View.GONE);
				} else {
					if (L.isEnabled()) L.d("%s - No ad view - nothing to hide", "Ads_Management");
				}
			}
		});
	}

	@Override
	public void destroy() {
		inMainLooper(new Runnable() {

			@Override
			public void run() {
				abortScheduledRefresh();
				final T adView = getAdView();
				if (adView != null) {
					// The container is held weakly; if it is gone, the request is still aborted
					// and the view still destroyed.
					final ViewGroup viewContainer = viewContainerRef.get();
					if (viewContainer != null) {
						viewContainer.removeView(adView);
					}
					abortAdRequest();
					destroyAdView(adView);
				}
			}
		});
	}

	protected abstract T getAdView();

	protected abstract void destroyAdView(T adView);

	protected abstract boolean isReady();

}
