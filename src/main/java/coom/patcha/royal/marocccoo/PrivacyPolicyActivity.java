/*
 * Shows the privacy policy in a WebView, loading a remote page when NetworkChecker reports a
 * connection and a bundled asset file otherwise. A non-cancelable progress dialog is shown before
 * each load and dismissed by PolicyWebViewClient.onPageFinished, or by the catch block if loadUrl
 * throws. The back image delegates to onBackPressed, so it behaves like the system Back key.
 */
package coom.patcha.royal.marocccoo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

public class PrivacyPolicyActivity extends Activity {
    ImageView backButton;
    WebView webView;
    ProgressDialog loadingDialog;
    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        loadingDialog = new ProgressDialog(this, ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
        loadingDialog.setMessage("Please wait...");
        // With cancel disabled, Back cannot close the dialog; it stays until a page finishes or
        // loadUrl throws.
        loadingDialog.setCancelable(false);
        backButton = findViewById(R.id.fback);
        webView = findViewById(R.id.webView1);
        backButton.setOnClickListener(new BackClickListener());
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before any loadUrl call so that it receives onPageFinished and can
        // dismiss the dialog.
        webView.setWebViewClient(new PolicyWebViewClient(this));
        String privacyUrl = "http://apps.example/privacy.html";
        // getInstance stores the context it is given, and isOnline queries the one passed to it.
        if (NetworkChecker.getInstance(getApplicationContext()).isOnline(getApplicationContext()))
        {
            loadingDialog.show();
            try{
                webView.loadUrl(privacyUrl);
            }catch(Exception e){
                loadingDialog.dismiss();
            }
        }
        else
        {
            loadingDialog.show();
            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");
            }catch(Exception e){
                loadingDialog.dismiss();
            }
            // The toast is shown even though the local copy is still loaded.
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_LONG).show();

        }
    }

    class BackClickListener implements View.OnClickListener{


        @Override
        public void onClick(View arg0) {
            PrivacyPolicyActivity.this.onBackPressed();
        }


    }

    class PolicyWebViewClient extends WebViewClient {
        /**
         * Kept only as the context for the error toast.
         */
        private final Activity activity;

        PolicyWebViewClient(final Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loadingDialog.dismiss();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            // Shows the WebView's error description; this callback leaves the progress dialog as
            // it is.
            Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
        }
    }
}
