/*
 * Main menu screen: it keeps the screen on and fullscreen, loads banner and interstitial ads,
 * copies the saved sound setting into the shared GameState, and sends the menu buttons to help,
 * privacy, resume, share, rate and exit. The one-player button goes through AdGate: if
 * showAdMobInterstitial reports true, ChooseActivity is opened later from onAdClosed; otherwise it
 * opens at once. Resume needs a saved value in the "MyPrefs" preferences and sets GameState.loaded
 * before launching GameActivity.
 */
package coom.patcha.royal.marocccoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class MainActivity extends Activity implements AdGate.AdGateListener
{

	/**
	 * Shared singleton; the fields written here (context, soundEnabled, loaded) can be read
	 * through the same instance from other screens.
	 */
	GameState gameSettings = GameState.getInstance();
	AdGate adGate;

	Button helpButton;
	Button resumeButton;
	Button privacyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);

		// The application context is stored rather than this activity, so the long-lived singleton
		// does not keep a reference to this screen.
		gameSettings.context = getApplicationContext();

		adGate = new AdGate();

		adGate.loadFacebookInterstitial(MainActivity.this, false);
		// Registers this activity so AdGate can call onAdClosed when the AdMob interstitial
		// closes.
		adGate.setAdCloseListener(MainActivity.this);

		// nextInt(3) returns 0, 1 or 2, so the AdMob interstitial is loaded on about one launch in
		// three; on other launches its field stays null, showAdMobInterstitial returns false, and
		// the one-player button opens ChooseActivity directly.
		if (new Random().nextInt(3) == 0)
		{
			adGate.loadAdMobInterstitial(MainActivity.this);
			adGate.loadInterstitial();
		}
		// Any exception from the layout banner is swallowed, so the rest of the menu still gets
		// built.
		try{
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = findViewById(R.id.adView);
			adView.loadAd(adRequest);
		}catch(Exception e){
		}
		// Place 1 with showNextOnFail false: if the Facebook banner fails to load, no AdMob banner
		// is added in its place.
		AdManager.loadFacebookBanner(MainActivity.this,findViewById(R.id.addsf), false, 1);

		helpButton = findViewById(R.id.btn_help);
		resumeButton = findViewById(R.id.btn_resume);
		privacyButton = findViewById(R.id.privacy);

		SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
		// The stored value overrides soundEnabled only when the key exists; on a first run
		// GameState keeps its own default.
		if (settings.contains("SoundOnKey"))
		{
			gameSettings.soundEnabled = settings.getBoolean("SoundOnKey", true);
		}

		helpButton.setOnClickListener(new HelpClickListener());
		resumeButton.setOnClickListener(new ResumeClickListener());
		privacyButton.setOnClickListener(new PrivacyClickListener());
		
	}

	public void onePlayerClicked(View v)
	{
		// True means an ad is on screen, and navigation waits for onAdClosed; false means there is
		// no ad to wait for, so the next screen opens now.
		if (!adGate.showAdMobInterstitial()) {
			Intent changeAct = new Intent(this, ChooseActivity.class);
			startActivity(changeAct);
		}
	}

	public void twoPlayersClicked(View v)
	{
		
	}

	public void bluetoothClicked(View v)
	{
		
	}

	/**
	 * Shares a plain-text recommendation whose store link is built from this app's package name;
	 * createChooser lets the user pick the app, and any failure is ignored.
	 */
	public void btn_share_clicked (View v) {
		try {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ludo Classic Game");
			String shareText = "\nLet me recommend you this application\n\n";
			shareText = shareText + "https://play.google.com/store/apps/details?id="+getPackageName()+" \n\n" ;
			intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(intent, "choose one"));
			 } catch(Exception e) {
			 }
		 }
	
	public void btnRateClicked(View v)
	{
		// One listener serves both buttons; only the positive button acts, and Cancel just lets
		// the dialog close.
		RateDialogListener listener = new RateDialogListener();
		AlertDialog.Builder rateDialog = new AlertDialog.Builder(this)
			.setMessage("If you liked this application, we would be very happy if you will rate us at the market!")
			.setPositiveButton("Rate", listener).setNegativeButton("Cancel", listener);
		
		rateDialog.show();
	}

	public void btnExitClicked(View v)
	{
		finish();
	}
	
	class RateDialogListener implements DialogInterface.OnClickListener
	{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			switch( which )
			{
			case AlertDialog.BUTTON_POSITIVE:
					try{
			Intent  gotoMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
						// If no installed app handles the store URI, the exception is caught and
						// nothing happens.
						startActivity( gotoMarket );
					}catch( Exception e){}
					
					break;
			}
		}
		
	}

	public void btnSettingClicked (View v )
	{

	}

	class HelpClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) {
			Intent myact = new Intent( MainActivity.this , HelpActivity.class );
			startActivity( myact );
		}
	}

	class PrivacyClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View arg0) {
			Intent myact = new Intent( MainActivity.this , PrivacyPolicyActivity.class );
			startActivity( myact );
		}
	}


	class ResumeClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0)
		{
			/*RESUME*/

			String greens_place_0 = "";
			SharedPreferences settings = getSharedPreferences("MyPrefs", MODE_PRIVATE);
			if (settings.contains("GameState_greens_place_0"))
			{
				greens_place_0 = settings.getString("GameState_greens_place_0", "");
			}
			
			// A missing key and an empty stored string both leave greens_place_0 empty, and both
			// show the toast and stop here.
			if( greens_place_0.equals( "" ))
			{
				Toast.makeText(MainActivity.this, "You must play at least once to resume a game!", Toast.LENGTH_LONG).show();
				return;
			}
			
			gameSettings.loaded = true;
			
			Intent myact = new Intent( MainActivity.this , GameActivity.class );
			startActivity( myact );
		}
	}


	/**
	 * Completes the one-player path after an interstitial was shown, opening the same screen the
	 * no-ad branch opens.
	 */
	@Override
	public void onAdClosed() {

		Intent changeAct = new Intent(this, ChooseActivity.class);
		startActivity(changeAct);
	}
}
