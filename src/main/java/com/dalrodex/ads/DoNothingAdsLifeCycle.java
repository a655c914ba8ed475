package com.dalrodex.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The ads life-cycle used when ads are off or the AdsLifeCycleFactoryImpl can't be had: every
 * callback does nothing, so no AdManager is created and ExternalAdsMethods gets none.
 */
public class DoNothingAdsLifeCycle extends AdsLifeCycle {

	public DoNothingAdsLifeCycle(Activity activity) {
		super(activity);
	}

	@Override
	protected void onAdsManagerReady(AdManager adManager) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onLocationConnected() {
	}

	@Override
	public void onLocationDisconnected() {
	}

	@Override
	public void onLocationConnectionFailed() {
	}
}
