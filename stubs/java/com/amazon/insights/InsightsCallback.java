/* Stand-in for the Amazon Insights SDK's InsightsCallback class: the answer to a request, called on
 * the main looper (stubs/, not the real SDK). */
package com.amazon.insights;

import com.amazon.insights.error.InsightsError;

public abstract class InsightsCallback<T> {

	public abstract void onComplete(T result);

	public abstract void onError(InsightsError error);
}
