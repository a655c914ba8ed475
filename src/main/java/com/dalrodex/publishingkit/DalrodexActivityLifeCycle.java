/*
 * Ties an activity's lifecycle to the ad layer and to launch reporting. Each callback is forwarded
 * to an AdsLifeCycle taken from a factory when this object is built, and some callbacks add work
 * around that call. onCreate, onResume and onPause call native launch reporters, onStart and
 * onStop register the activity with RemoteLogger, and onCreate and onDestroy open and close an
 * SdkAgent session keyed by the configured Adience key.
 */
package com.dalrodex.publishingkit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.adience.sdk.SdkAgent;
import com.norrolio.logger.RemoteLogger;
import com.dalrodex.ads.AdsLifeCycle;
import com.dalrodex.ads.AdsLifeCycleFactoryAbstract;
import com.dalrodex.lifecycle.ActivityLifeCycle;
import com.dalrodex.playscapeapp.DalrodexConfig;
import com.dalrodex.utils.AndroidUtils;

public class DalrodexActivityLifeCycle implements ActivityLifeCycle {
    private Activity mActivity;
    private AdsLifeCycle mAdsLifeCycle;

    /**
     * Package-private, so instances are made only inside this package; the ads lifecycle is
     * fetched once here and reused for every later callback.
     */
    DalrodexActivityLifeCycle(Activity activity) {
        mActivity = activity;
        mAdsLifeCycle = AdsLifeCycleFactoryAbstract.getLifeCycle(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The referrer is prefixed with an SD card flag before it reaches the native reporter;
        // with a card present and a referrer of abc, the reported string is SD=1/abc. Launch
        // reporting and ad setup both run before the SDK session starts.
        String referrer = RemoteLogger.getReferrer();
        String isSdCardPresent = AndroidUtils.hasSdCard() ? "1" : "0";
        referrer = AndroidUtils.usFormat("SD=%s/%s", isSdCardPresent, referrer);
        launchReporter_onCreate(referrer);
        mAdsLifeCycle.onCreate(savedInstanceState);
        SdkAgent.appStarted(mActivity, DalrodexConfig.getInstance().getAdienceKey());
    }

    @Override
    public void onDestroy() {
        mAdsLifeCycle.onDestroy();
        SdkAgent.appClosed(mActivity);
    }
    @Override
    public void onResume() {
        launchReporter_onResume();
        mAdsLifeCycle.onResume();
    }
    
    @Override
    public void onPause() {
        launchReporter_onPause();
        mAdsLifeCycle.onPause();
    }

    @Override
    public void onStart() {
        mAdsLifeCycle.onStart();
        RemoteLogger.startActivity(mActivity);
    }
    
    @Override
    public void onStop() {
        mAdsLifeCycle.onStop();
        RemoteLogger.stopActivity(mActivity);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        mAdsLifeCycle.onSaveInstanceState(outState);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mAdsLifeCycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mAdsLifeCycle.onNewIntent(intent);
    }
    
    
    @Override
    public void onBackPressed() {
        mAdsLifeCycle.onBackPressed();
    }
    
    //----------------------------------------------------------------------
    // Protected Methods
    //----------------------------------------------------------------------
    
    protected Activity getActivity() {
        return mActivity;
    }

    //----------------------------------------------------------------------
    // Private Methods
    //----------------------------------------------------------------------
    
    private native void launchReporter_onCreate(String referrer);
    
    /**
     * These methods are native, so the library that implements them must be loaded before the
     * first lifecycle call, or the JVM throws UnsatisfiedLinkError.
     */
    private native void launchReporter_onResume();
    
    private native void launchReporter_onPause();
}
