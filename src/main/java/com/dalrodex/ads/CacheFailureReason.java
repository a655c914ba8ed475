package com.dalrodex.ads;

/**
 * Represents the reason why an ad failed caching, serves as an enumeration
 * type which is extensible.
 * 
 * Usage is as follows: create an instance of CacheFailureReason with the observed
 * enumeration value.
 */
public class CacheFailureReason {
	
	/**
	 * Indexed by the constants below, so the order of entries must match their values.
	 */
	private static final String[] REASON_STRINGS = new String[] {
		"Unknown",
		"NoInventory",
		"UnknownVendorError",
		"ProviderNotInitialized",
		"NoConnection",
		"AlreadyCached"
	};
	
	public static final int UNKNOWN = 0;
	public static final int NO_INVENTORY = 1;
	public static final int UNKNOWN_VENDOR_ERROR = 2;
	public static final int PROVIDER_NOT_INITIALIZED = 3;
	public static final int NO_CONNECTION = 4;
	public static final int ALREADY_CACHED = 5;
	
	private int mReason;
	
	/**
	 * Any int is accepted, but toString() only handles 0 to 5.
	 */
	public CacheFailureReason(int reason) {
		mReason = reason;
	}
	
	public int getReason() {
		return mReason;
	}
	
	@Override
	public String toString() {
		// Throws ArrayIndexOutOfBoundsException for a reason outside 0 to 5.
		return REASON_STRINGS[mReason];
	}
}
