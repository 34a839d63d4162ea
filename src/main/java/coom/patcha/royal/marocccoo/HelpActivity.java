/*
 * Builds a help screen entirely in code, with no layout resource: a white vertical column holding
 * a back button, a title and a scrollable block of game rules. Every size is a percentage of the
 * display width or height, which onCreate reads once before creating any view. The back button's
 * listener only finishes this activity, so the user returns to whichever screen started it.
 */
package coom.patcha.royal.marocccoo;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class HelpActivity extends Activity 
{
	
	Typeface typeface;
	
	@Override
	protected void onCreate( Bundle bnd )
	{
		super.onCreate( bnd );
		
	    // Display.getWidth and getHeight give the default display's size in raw pixels, and every
	    // later size comes from these two values; on a 1080x1920 screen, for example, the back
	    // button becomes 108x96 px.
	    Display display = getWindowManager().getDefaultDisplay(); 
		int surfaceWidth = display.getWidth();
		int surfaceHeight = display.getHeight(); // here we get the Width and the Height of the Screen
		
		LinearLayout mainScreen = new LinearLayout( this );
		mainScreen.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		mainScreen.setOrientation( LinearLayout.VERTICAL ); // Create Linear Layout for the Main Screen
		mainScreen.setBackgroundColor( Color.WHITE );
		// The column becomes the content view before it has children; views added to it later
		// still appear because it stays the root of the window.
		setContentView( mainScreen );
		
		//---------------------------------------------------------------------------------------
		/*BUTTON BACK*/
		
		Button btn_back = new Button( this );
		btn_back.setBackgroundResource( R.drawable.custom_btn_exit );
		// The button has no text set, so this gravity has no visible text to place; the button
		// shows only its drawable background.
		btn_back.setGravity( Gravity.RIGHT );
		btn_back.setOnClickListener( new ExitClickListener() );

		// addView(view, width, height) sets a fixed pixel size, here 10% of the width by 5% of the
		// height; integer division truncates, so 1080 * 10 / 100 gives 108.
		mainScreen.addView( btn_back , surfaceWidth * 10 / 100 , surfaceHeight * 5 / 100 );
		
		//---------------------------------------------------------------------------------------
		
		/*text HELP*/
		
		TextView text_title = new TextView( this );
		text_title.setText( "Ludo Rules" );
		text_title.setTextColor(Color.parseColor("#091821"));
		text_title.setTextSize(35f);
		text_title.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL ); 
		text_title.setTypeface(typeface);
		
		// The title takes the full width and 20% of the height (384 px on a 1920 px screen), with
		// its text centred both ways.
		mainScreen.addView( text_title , surfaceWidth , surfaceHeight * 20 / 100 );
		//---------------------------------------------------------------------------------------
		/*HELP text*/		
		TextView text_help = new TextView( this );
		text_help.setText( "\n" +
				"The object of the game is to be first to The first person to move all 4 pieces into the home triangle.\n\nRules:" +
				"\n\nA player will have to throw a 6 before he or she is able to navigate a colored piece from its starting point to the starting square. After that, in each of the subsequent turns the player navigates a piece forward for one to six squares as per indicated by the throwing die. Once a player throws 6 with the die, the player may choose to introduce a new piece in the starting square. He may also decide to navigate a piece that is already active. The player also gets another bonus turn.\n\nCapture an opponent’s pawn:  You can capture an opponent’s pawn anytime you land on top of one of their pawns. The pawn that is captured goes back to the corresponding player's starting place. That player then has to roll a six in order to get their pawn out.\nEnjoy!");
		text_help.setTextSize((float)(surfaceHeight * 2.5/100));
		text_help.setTextColor(Color.parseColor("#091821"));
				text_help.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL );

		// This call replaces the size set a few lines above, so the rules text ends up at 20sp on
		// every screen rather than at 2.5% of the height.
		text_help.setTextSize(20f);
		
		LinearLayout instructionsLayout = new LinearLayout( this );
		instructionsLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		instructionsLayout.setOrientation( LinearLayout.HORIZONTAL );
		TextView left_space = new TextView( this );
		// The empty TextView acts as a left margin 5% of the width wide (54 px on 1080) and 1% of
		// the height tall.
		instructionsLayout.addView( left_space , surfaceWidth * 5 / 100 , surfaceHeight * 1 / 100 );
		
		// Added with default wrap-content parameters, so the rules text sits directly to the right
		// of the spacer.
		instructionsLayout.addView( text_help );

		instructionsLayout.setGravity( Gravity.FILL_HORIZONTAL );
	
		/*SCROLL VIEW*/
		
		ScrollView instSV = new ScrollView( this );
		instSV.setVerticalScrollBarEnabled( true );
		instSV.setHorizontalScrollBarEnabled( false );
		
		// A ScrollView accepts only one direct child, so the spacer and text are wrapped in the
		// horizontal row before being added.
		instSV.addView( instructionsLayout );
		
		FrameLayout frm = new FrameLayout( this );
		// The scroll area is capped at the full width and 75% of the height; with the 5% back
		// button and the 20% title, the three rows add up to the whole screen height.
		frm.addView( instSV, surfaceWidth ,surfaceHeight * 75 / 100 );
		
		mainScreen.addView( frm );
		
	}
	
	/**
	 * An inner, non-static class, so it can reach the enclosing activity through
	 * HelpActivity.this.
	 */
	class ExitClickListener implements View.OnClickListener
	{

		@Override
		public void onClick(View view) 
		{
				HelpActivity.this.finish();
		}

		
	}
}
