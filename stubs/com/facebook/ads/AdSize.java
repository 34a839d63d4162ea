/*
 * Stand-in for the Audience Network SDK's banner sizes, written for this project (c: the banner).
 */
package com.facebook.ads;

public class AdSize {
    public static final AdSize c = new AdSize();
}
