/* Stand-in for the Amazon Insights SDK's request result (what getVariations returns): holds the
 * answer, or the error, and hands it to the callback on the main looper (stubs/, not the real
 * SDK). */
package com.amazon.insights;

import android.os.Handler;
import android.os.Looper;

import com.amazon.insights.error.InsightsError;

public class InsightsResult<T> {

	private final T mResult;
	private final InsightsError mError;

	InsightsResult(T result, InsightsError error) {
		mResult = result;
		mError = error;
	}

	public void setCallback(final InsightsCallback<T> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mError != null) {
					callback.onError(mError);
				} else {
					callback.onComplete(mResult);
				}
			}
		});
	}
}
