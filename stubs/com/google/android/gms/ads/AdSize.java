/*
 * Stand-in for the Google mobile ads SDK's banner sizes, written for this project.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize a = new AdSize();
    public static final AdSize e = new AdSize();
    public static final AdSize g = new AdSize();
}
