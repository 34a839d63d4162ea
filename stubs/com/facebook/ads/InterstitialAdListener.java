/*
 * Stand-in for the Audience Network SDK's interstitial listener, written for this project.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void d(Ad ad);

    void e(Ad ad);
}
