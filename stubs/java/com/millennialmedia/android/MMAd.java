/* Stand-in for the Millennial Media SDK's MMAd: the ad handed to a RequestListener (stubs/, not the
 * real SDK). */
package com.millennialmedia.android;

public interface MMAd {
}
