package com.dalrodex.gcm.services;

import java.io.IOException;

/**
 * Push messages repository: the history of received campaign ids and the times the push filters
 * work with.
 */
public interface IPushMsgReporisotry {

	/**
	 * Access to the history of received campaign ids, held by one thread at a time until
	 * {@link #release()}.
	 */
	public interface IHistoryModifier {

		/**
		 * @return true if <code>campaignId</code> is in the history
		 */
		boolean hasId(String campaignId);

		/**
		 * Adds <code>campaignId</code> to the history.
		 */
		void storeId(String campaignId) throws IOException;

		/**
		 * Releases the history for other threads.
		 */
		void release();
	}

	void setLastDisplayedMsgDate(long lastDisplayedMsgDate);

	long getLastDisplayedMsgDate();

	long getActivationTime();

	void setActivationTime(long lastActivatedMsgDate);

	long getLastRegisterGCMErrorTime();

	void setLastRegisterGCMErrorTime(long lastRegisterGCMErrorTime);

	/**
	 * Opens the history of received campaign ids; the caller must release it.
	 */
	IHistoryModifier open() throws IOException;
}
