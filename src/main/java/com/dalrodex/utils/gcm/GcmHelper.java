/*
 * Obtains a Google Cloud Messaging registration ID for the device and caches it in the private
 * "session" preferences, together with the app version it was obtained under. registerIfNeeded
 * first asks the app provider whether Play Services is usable. It then reads the cache through
 * getGCMId and starts RegisterGCMAppTask only when no valid ID is there. The task calls register
 * on a worker thread, writes the ID and version back to preferences, and reports the outcome to
 * the delegate on the main thread. setGCMDelegate must run before registerIfNeeded, because both
 * the failure branch and the task use the delegate.
 */
package com.dalrodex.utils.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.dalrodex.gcm.services.IAppProvider;
import com.dalrodex.gcm.services.IGCMInitializer;
import com.dalrodex.utils.L;

import java.lang.ref.WeakReference;

public class GcmHelper implements IGCMInitializer{

    private final static String PROPERTY_APP_VERSION = "appVersion";
    private final static String PROPERTY_REG_ID = "registration_id";

	private IGCMDelegate mDelegate;
	private Context mContext;
	private String mSenderId;
	private SharedPreferences mPreferences;
    private IAppProvider mAppProvider;



	public GcmHelper(Context context, String senderId,IAppProvider appProvider) {
        mAppProvider = appProvider;
		// Keeping only the application context lets the helper and its background task run without
		// holding any Activity that created them.
		mContext = context.getApplicationContext();
		mSenderId = senderId;

		mPreferences = mContext.getSharedPreferences("session", Context.MODE_PRIVATE);
	}
	
	@Override
	public void setGCMDelegate(IGCMDelegate gcmDelegate) {
		mDelegate = gcmDelegate;
	}

    @Override
    public final String getGCMId() {
        // A missing version reads as Integer.MIN_VALUE, which will not equal a real version, so a
        // cached ID without a stored version counts as stale.
        final int registeredVersion = mPreferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        final int currentVersion = mAppProvider.getAppVersion();
        String registrationId = mPreferences.getString(PROPERTY_REG_ID, null);

        if (TextUtils.isEmpty(registrationId) || (registeredVersion != currentVersion)) {
            //either there is no registration id at all or some property has changed and should update the registration
            registrationId = null;
        }

        return registrationId;
    }

	/**
	 * When a valid ID is already cached this does nothing and the delegate is not called, so
	 * callers read the ID from getGCMId in that case.
	 */
	public void registerIfNeeded() {
		if (mAppProvider.checkPlayServices()) {
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(mContext);
			String gcmRegId = getGCMId();
			if (TextUtils.isEmpty(gcmRegId)) {
				registerInBackground(gcm, mDelegate);
			}
		} else {
			L.i("No valid Google Play Services APK found.");
			mDelegate.onErrorRegistration(true);
		}
	}

	private void registerInBackground(GoogleCloudMessaging gcm, IGCMDelegate listener) {
		RegisterGCMAppTask task = new RegisterGCMAppTask(listener);
		// The argument order must match the casts in doInBackground: client, preferences, app
		// version, sender ID.
		task.execute(gcm, mPreferences, mAppProvider.getAppVersion(), mSenderId);
	}
	
    private static void storeRegistrationId(SharedPreferences preferences, String regid, int appVersion) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PROPERTY_REG_ID, regid);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		// commit writes synchronously, which suits its only caller, the task's worker thread.
		editor.commit();
    }

    private class RegisterGCMAppTask extends AsyncTask<Object,Void,String>
    {

        /**
         * Held weakly so a pending registration does not keep the delegate alive; if the delegate
         * has been collected, onPostExecute drops the result, though the ID is already stored.
         */
        WeakReference<IGCMDelegate> mListenerReference;

        RegisterGCMAppTask(IGCMDelegate listener) {
            mListenerReference = new WeakReference<IGCMDelegate>(listener);
        }

        @Override
        protected String doInBackground(Object... params){
            GoogleCloudMessaging gcm = (GoogleCloudMessaging) params[0];
            SharedPreferences prefs = (SharedPreferences) params[1];
            Integer appVersion = (Integer) params[2];
            String senderId = (String) params[3];
            String regid = null;
            try {
                // If register throws, regid stays null and onPostExecute reports an error to the
                // delegate.
                regid = gcm.register(senderId);
                storeRegistrationId(prefs, regid, appVersion);

            } catch (Exception e) {
                L.e(e, "Error while getting the gcm reg id (senderId :%s)", senderId);
            }
            return regid;

        }

        @Override
        protected void onPostExecute(String regid) {
            IGCMDelegate listener  = mListenerReference.get();
            if (listener != null) {
                if (regid != null) {
                    listener.onNewGCMRegistration(regid);
                } else {
                    listener.onErrorRegistration(true);
                }
            }

        }

    }

}
