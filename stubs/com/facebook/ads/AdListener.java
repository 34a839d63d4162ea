/*
 * Stand-in for the Audience Network SDK's banner listener, written for this project. Only onError
 * is ever called here, because no ad is ever filled.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);
}
