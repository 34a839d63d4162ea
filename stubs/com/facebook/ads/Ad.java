/*
 * Stand-in for the Audience Network SDK's ad type, written for this project: no ad service runs here.
 */
package com.facebook.ads;

public interface Ad {
}
