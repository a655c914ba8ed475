/* Stand-in for the StartApp SDK's Ad: the ad handed to the load and display listeners (stubs/, not
 * the real SDK). */
package com.startapp.android.publish;

public interface Ad {
}
