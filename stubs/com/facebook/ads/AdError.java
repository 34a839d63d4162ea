/*
 * Stand-in for the Audience Network SDK's error, written for this project: every load ends in it.
 */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
