/*
 * Stand-in for the Google mobile ads SDK's request, written for this project: no ad service runs here.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
