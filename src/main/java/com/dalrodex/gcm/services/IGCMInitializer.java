package com.dalrodex.gcm.services;

import com.dalrodex.utils.gcm.data.Message;

/**
 * Registers the device with GCM and keeps its registration id.
 */
public interface IGCMInitializer {

	/**
	 * Receives the results of the registration.
	 */
	public interface IGCMDelegate {

		/**
		 * Called when GCM gave the device a new registration id.
		 */
		void onNewGCMRegistration(String gcmRegId);

		/**
		 * Called when the registration failed.
		 */
		void onErrorRegistration(boolean isRecoverable);

		/**
		 * Called with a push message received.
		 */
		void onMsgReceived(Message message);
	}

	void setGCMDelegate(IGCMDelegate gcmDelegate);

	/**
	 * @return the stored registration id, or null when there is none for the current app version
	 */
	String getGCMId();

	/**
	 * Registers with GCM when no registration id is stored; the result goes to the delegate.
	 */
	void registerIfNeeded();
}
