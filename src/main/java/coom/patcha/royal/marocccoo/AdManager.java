/*
 * Static helpers that add a banner ad view to a caller's RelativeLayout. loadFacebookBanner adds
 * an Audience Network banner at once and, if it reports an error and showNextOnFail is true, calls
 * loadBanner, which adds a horizontally centred AdMob AdView whose size depends on place. Every
 * exception is swallowed, so an ad failure never interrupts the caller's screen setup.
 */
package coom.patcha.royal.marocccoo;

import android.content.Context;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdManager {

    public static void loadBanner(final Context context, final RelativeLayout layout, final int place)
    {
        try{
            final AdView adView = new AdView(context);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Places 0, 1 and 2 each select a different AdSize constant; any other value leaves
            // the size unset.
            if (place == 0)
            {
                adView.setAdSize(AdSize.g);
            }
            else if (place == 1)
            {
                adView.setAdSize(AdSize.a);
            }
            else if (place == 2)
            {
                adView.setAdSize(AdSize.e);
            }

            // The ad unit id comes from the string resource "banner".
            adView.setAdUnitId(context.getString(R.string.banner));
            adView.loadAd(adRequest);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            adView.setLayoutParams(params);

            // The AdMob view is appended to the same layout; the failed Facebook view added
            // earlier is not removed.
            layout.addView(adView);
        }catch(Exception e){

        }
    }

    public static void loadFacebookBanner(final Context context, final RelativeLayout layout, final boolean showNextOnFail, final int place)
    {
        try{
            final com.facebook.ads.AdView fbBannerAd = new com.facebook.ads.AdView(context, "FACEBOOK_BANNER_PLACEMENT_ID", com.facebook.ads.AdSize.c);

            layout.addView(fbBannerAd);

            fbBannerAd.setAdListener(new com.facebook.ads.AdListener(){
                @Override
                public void onError(Ad ad, AdError error) {

                    // Fall back to the AdMob banner when requested
                    if (showNextOnFail)
                        loadBanner(context, layout, place);
                }

                @Override
                public void b(Ad ad) {

                }

                @Override
                public void a(Ad ad) {

                }

                @Override
                public void c(Ad ad) {

                }
            });

            fbBannerAd.a();
        }catch(Exception e){

        }
    }
}
