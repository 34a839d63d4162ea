/*
 * Stand-in for the Google mobile ads SDK's listener, written for this project (c: the ad closed).
 * Nothing loads here, so it is never called.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void c() {
    }
}
