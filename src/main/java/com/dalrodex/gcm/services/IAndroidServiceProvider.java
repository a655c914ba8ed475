package com.dalrodex.gcm.services;

import com.dalrodex.utils.gcm.data.Message;

/**
 * The Android services a push message uses: the notification and the actions of a tap.
 */
public interface IAndroidServiceProvider {

	/**
	 * Opens the store page the message names.
	 */
	void openMarket(Message message);

	/**
	 * Opens the application <code>packageName</code>.
	 */
	void openApp(String packageName);

	/**
	 * Opens <code>url</code> in the web browser.
	 */
	void openURL(String url);

	/**
	 * Shows the message as a notification.
	 */
	void sendNotification(Message message);
}
