package com.dalrodex.gcm.services;

import com.dalrodex.utils.gcm.data.Message;

/**
 * The push notifications manager, reached through {@link ServiceProvider#getInstance(Class)}.
 */
public interface IPushManager {

	/**
	 * Called on every start of the application (and by the registration retry alarm): registers
	 * with GCM when needed.
	 */
	void onStartup();

	/**
	 * Called when the user taps a notification: opens what the message's execution names.
	 */
	void onNotificationClicked(Message msg);

	/**
	 * Called with every push message received: filters it and shows it as a notification.
	 */
	void onMsgReceived(Message message);
}
