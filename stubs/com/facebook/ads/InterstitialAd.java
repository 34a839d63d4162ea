/*
 * Stand-in for the Audience Network SDK's interstitial, written for this project: a load always
 * tells its listener that no ad came, so it is never loaded and never shows.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    // load
    public void a() {
        if (listener != null)
            listener.onError(this, AdError.NO_FILL);
    }

    // loaded?
    public boolean b() {
        return false;
    }

    // show: there is nothing to show
    public void c() {
    }
}
