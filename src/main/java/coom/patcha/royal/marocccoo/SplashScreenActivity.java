/*
 * Shows a fullscreen splash layout for four seconds, then a Handler-posted runnable starts
 * MainActivity and finishes this screen. Back cancels the pending runnable so MainActivity is
 * never launched, then finishes and ends the process.
 */
package coom.patcha.royal.marocccoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

public class SplashScreenActivity extends Activity
{
	Handler handler;
	Runnable delayedStartTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    
	    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    
	    setContentView( R.layout.splash_act );
	    
	    handler = new Handler();
	    delayedStartTask = new StartMainRunnable();
	    
	    // Delay is 4000 ms; the Handler is created on the main thread in onCreate, so the runnable
	    // also runs on the main thread.
	    handler.postDelayed(delayedStartTask, 4000);
	}
	
	@Override
	protected void onDestroy() 
	{
		// A screen made again starts its own delay, so this one's start is dropped
		handler.removeCallbacks(delayedStartTask);
        System.gc();
	    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    super.onDestroy();
	}
	
	@Override
	protected void onStop() 
	{
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}
	
	@Override
	public void onBackPressed()
	{
		try{
		// Removes the pending start so MainActivity does not open after the user has left.
		handler.removeCallbacks( delayedStartTask );
		} catch( Exception e ){}
		this.finish();
 		System.exit(0);
	}
	
	class StartMainRunnable implements Runnable
	{
		@Override
		public void run() 
		{
			startActivity( new Intent( SplashScreenActivity.this , MainActivity.class ) );
			// Finishing here keeps Back from MainActivity from returning to the splash.
			SplashScreenActivity.this.finish();
		}
		
	}
}
