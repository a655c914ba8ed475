package com.dalrodex.utils.http;

import com.dalrodex.utils.http.rest.data.response.Response;

import java.util.HashSet;
import java.util.Set;

/** filter api result to communicate back only to the certain tag*/
public abstract class SimpleClientAPIListaner implements IClientAPIListener {
	/**
	 * A plain HashSet with no synchronization; change subscriptions on the thread that delivers
	 * onResponse.
	 */
	private final Set<String> mSubscription;

	private boolean mIsListenAllAPIResult;

	/** constructor */
	protected SimpleClientAPIListaner() {
		mSubscription = new HashSet<String>(5);
		mIsListenAllAPIResult = false;
		// init() runs inside this superclass constructor, before subclass field initializers, so
		// an override must not rely on subclass fields.
		init();
	}

	//===============================================
	// template methods
	//===============================================
	
	/**
	 * called in constructor phase.
	 * to used it fo user customization.
	 * at the time this was called there is no state for this object
	 * so no condition will be applied on
	 */
	protected void init(){
	}
	
	// ======================================================
	// public methods
	// ======================================================
	
	/**
	 * override all the tag subscription
	 * @param isListenAll if value true then not matter what subscription is defined
	 * it will reach API result.
	 */
	public final void setListenAllAPIResult(boolean isListenAll) {
		// Subscriptions are kept, not cleared; setting this back to false restores tag filtering.
		mIsListenAllAPIResult = isListenAll;
	}

	/**
	 * add this unique tag to look up when a response gets arrived on
	 * {@link #onResponse(String, Response)}
	 * 
	 * @param tag
	 */
	public void addSubscription(String tag) {
		mSubscription.add(tag);
	}

	/**
	 * remove the listening on this specific tag
	 * @param tag
	 */
	public void removeSubscription(String tag) {
		mSubscription.remove(tag);
	}

	// ======================================================
	// IClientAPIListener implements
	// ======================================================

	@Override
	public void onResponse(String tag, Response result) {
		// HashSet accepts null, so a null tag matches only when null was subscribed.
		if (mIsListenAllAPIResult || mSubscription.contains(tag)) {
			onAPIResult(tag, result);
		}
	}

	// ======================================================
	// abstract methods
	// ======================================================

	/** hadel the api result.<br> 
	 * reach here when a response arrive and it compare to the tag that was subscribe */
	protected abstract void onAPIResult(String tag, Response result);

}
