/* Stand-in for the Millennial Media SDK's MMException: a failure with an error code (stubs/, not
 * the real SDK). */
package com.millennialmedia.android;

public class MMException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int mCode;

	public MMException(int code) {
		super("Millennial Media error " + code);
		mCode = code;
	}

	public int getCode() {
		return mCode;
	}
}
