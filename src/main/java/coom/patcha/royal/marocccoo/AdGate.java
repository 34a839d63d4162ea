/*
 * Holds one Facebook and one AdMob interstitial for each instance and lets the caller show the
 * AdMob one with a close callback. MainActivity creates it, loads the Facebook ad, registers
 * itself with setAdCloseListener, and only sometimes calls loadAdMobInterstitial. While the AdMob
 * field is null, showAdMobInterstitial returns false, and the caller takes that as a sign to go on
 * without an ad. SDK exceptions are swallowed throughout, so any failure here looks like "no ad".
 */
package coom.patcha.royal.marocccoo;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdGate
{
    com.facebook.ads.InterstitialAd facebookInterstitial = null;
    /**
     * Stays null until loadAdMobInterstitial succeeds; every method below checks for null first.
     */
    InterstitialAd adMobInterstitial = null;

    AdGateListener adCloseListener = null;

    public void loadInterstitial()
    {
        try{
            // Does nothing until loadAdMobInterstitial has created the interstitial; after that it
            // sends a new request only when the a() check returns false.
            if (adMobInterstitial != null)
            {
                if (!adMobInterstitial.a())
                {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    adMobInterstitial.loadAd(adRequest);
                }
            }
        }catch(Exception e){

        }
    }

    public void loadAdMobInterstitial(Context context)
    {
        try{
            adMobInterstitial = new InterstitialAd(context);

            // The ad unit id comes from the string resource "full".
            adMobInterstitial.setAdUnitId(context.getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            adMobInterstitial.loadAd(adRequest);
        }catch(Exception e){

        }
    }

    public void loadFacebookInterstitial(final Context context, boolean lastTry)
    {
       try{
           facebookInterstitial = new com.facebook.ads.InterstitialAd(context, "FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
           facebookInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
               @Override
               public void a(Ad ad) {
                   facebookInterstitial.c();
               }

               @Override
               public void onError(Ad ad, AdError error) {
               }

               @Override
               public void b(Ad ad) {
               }

               @Override
               public void c(Ad ad) {
               }

               @Override
               public void d(Ad ad) {
               }

               @Override
               public void e(Ad ad) {
               }
           });

           facebookInterstitial.a();
       }catch(Exception e){

       }

    }

    public void setAdCloseListener(AdGateListener listener)
    {
        adCloseListener = listener;
    }

    public boolean showAdMobInterstitial()
    {
        boolean shown = false;
       try{
           // Returns true only when the interstitial exists and its a() check passes; in every
           // other case, including a thrown exception, it returns false.
           if (adMobInterstitial != null)
           {
               if (adMobInterstitial.a()) {
                   adMobInterstitial.b();
                   // The close listener is attached on this path only, so onAdClosed can fire only
                   // after a call that returned true.
                   adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                       @Override
                       public void c() {
                           super.c();
                           // The null check lets a gate with no registered listener still show ads
                           // without crashing.
                           if (adCloseListener != null)
                               adCloseListener.onAdClosed();
                       }
                   });

                   shown = true;
               }
           }
       }catch(Exception e){

       }
        return shown;
    }

    /**
     * Callback implemented by MainActivity to continue navigation once the interstitial closes.
     */
    public interface AdGateListener
    {
        void onAdClosed();
    }
}
