/* Stand-in for the Amazon Insights SDK's InsightsCredentials class: the application's key pair
 * (stubs/, not the real SDK). */
package com.amazon.insights;

public class InsightsCredentials {

	private final String mPublicKey;
	private final String mPrivateKey;

	InsightsCredentials(String publicKey, String privateKey) {
		mPublicKey = publicKey;
		mPrivateKey = privateKey;
	}
}
