/*
 * Application subclass that starts OneSignal once per process and routes the user when a
 * notification is opened. The handler reads an optional "customkey" string from the notification's
 * JSON extra data and chooses by prefix: "Url"/"url" opens a store page for the text after the
 * last hyphen, "Web"/"web" opens the address after the first four characters, and anything else,
 * including "none" or no extra data, restarts at SplashScreenActivity. Every launch adds NEW_TASK,
 * which a start from an Application context requires, and CLEAR_TASK, which drops the existing
 * activity stack.
 */
package coom.patcha.royal.marocccoo;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class MyApplication extends Application
{
    private static MyApplication instance;
 
      @Override
    public void onCreate() {
        super.onCreate();
        // Keeps a static reference to the running application, set once here.
        instance = this;
 
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationHandler())
                .a(true)
                .a();
    }
 
 
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.b.a;
            JSONObject additionalData = result.a.d.d;
            // The "none" default, together with optString's fallback, keeps customKey non-null, so
            // the startsWith calls below cannot meet null.
            String customKey = "none";

            if (additionalData != null) {
                customKey = additionalData.optString("customkey", "none");
                if (customKey != null) Log.i("OneSignalExample", "customkey set with value: " + customKey);
            }
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);


            try {
                if (customKey.startsWith("Url") || customKey.startsWith("url")) {
                    // The package id is everything after the last hyphen, so "url-x.y" gives
                    // "x.y"; a key with no hyphen makes lastIndexOf return -1, so the start index
                    // becomes 0 and the whole key is used.
                    Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + customKey.substring(customKey.lastIndexOf("-") + 1, (customKey.length())));
                    Intent myIntent = new Intent(Intent.ACTION_VIEW, uri);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    try {
                        startActivity(myIntent);
                    } catch (ActivityNotFoundException anfe) {
                        // Only a missing handler app is caught here; the user is told to install
                        // the store app.
                        Toast.makeText(getApplicationContext(),"Please Install Google Play Store!", Toast.LENGTH_LONG).show();
                    }

                } else if (customKey.equals("None") || customKey.equals("none")) {
                    Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    } 
               else if (customKey.startsWith("Web") || customKey.startsWith("web")) {

                    try{
                        // Drops the first four characters and trims, so "web abc" gives "abc"; a
                        // key shorter than four characters such as "web" throws, the inner catch
                        // absorbs it, and nothing opens.
                        String address = customKey.substring(4, customKey.length()).trim();
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(intent);
                    }catch (Exception e){

                    }

                } else {
                    Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
                } catch(Exception e) {
                // Any other exception during routing falls back to the same splash screen as the
                // default branch.
                Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);            }
        }
    }
 
 
}
