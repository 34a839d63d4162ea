/*
 * Stand-in for the Google mobile ads SDK's interstitial, written for this project: nothing loads,
 * a() (loaded?) answers false and no callback ever comes.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    // loaded?
    public boolean a() {
        return false;
    }

    // show: there is nothing to show
    public void b() {
    }

    public void setAdListener(AdListener listener) {
    }
}
