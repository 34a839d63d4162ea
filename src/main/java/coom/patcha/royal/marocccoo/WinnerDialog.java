/*
 * Fullscreen black dialog that announces a winner: a white strip with the player's picture and
 * coloured piece sits above a black panel holding the message and Rate and OK buttons. onCreate
 * builds the whole layout from the constructor arguments; the colour char 'g', 'r', 'b' or 'y'
 * selects players[0] to players[3] and the matching piece drawable. Widths come from
 * GameState.screenWidth and heights from GameState.screenHeight, which GameActivity sets. Back is
 * ignored, so only the buttons close it.
 */
package coom.patcha.royal.marocccoo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressLint("Instantiatable") public class WinnerDialog extends Dialog
{
	private static char[] numberSuffixes = {'k', 'm', 'b', 't'};
	Context context;
	GameState gameSettings = GameState.getInstance();
	String message = "";
	int index;
	char color;
	boolean shown = false;
	
	public WinnerDialog( Context cnxt , String txt , int ind, char clr )	
	{
		// This theme makes the dialog cover the whole screen with no title bar.
		super(cnxt, android.R.style.Theme_Black_NoTitleBar_Fullscreen );
		message = txt;
		index = ind;
		color = clr;
		context = cnxt;
	}
	
	/**
	 * Left empty so Back does nothing; the dialog closes only through dismissDialog, called by
	 * either button.
	 */
	@Override
	public void onBackPressed()
	{
		
	}
	
	@Override
	public void onCreate( Bundle arg0 )
	{
		super.onCreate( arg0 );
		final LinearLayout mainLayout = new LinearLayout( getContext() );
		mainLayout.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		mainLayout.setOrientation( LinearLayout.VERTICAL );
		// With bottom gravity, the player strip and the message panel are stacked against the
		// bottom edge, centred horizontally.
		mainLayout.setGravity( Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM );
		setContentView( mainLayout );
		
		final Button btn_rate = new Button( getContext() );
		final Button btn_cancel = new Button( getContext() );
		
		btn_rate.setText( "Rate us!!!" );
		btn_cancel.setText( "OK" );
		
		TextView text = new TextView( getContext() );
		text.setText( message );
		text.setTextSize( 20f );
		text.setTextColor( Color.WHITE );
		text.setGravity( Gravity.CENTER_HORIZONTAL );
		
		LinearLayout buttons = new LinearLayout( getContext() );
		buttons.setOrientation( LinearLayout.HORIZONTAL );
		buttons.setGravity( Gravity.CENTER_HORIZONTAL );
		// Each button is 30% of the screen wide and 12% of it high; values of 1080 and 1920,
		// for example, give 324 x 230 px.
		buttons.addView(  btn_rate ,gameSettings.screenWidth * 30 / 100, gameSettings.screenHeight * 12 / 100 );
		buttons.addView(  btn_cancel,gameSettings.screenWidth * 30 / 100, gameSettings.screenHeight * 12 / 100 );
		FrameLayout frm_buttons = new FrameLayout( getContext() );
		frm_buttons.addView( buttons );
		
		ImageView img_picture = new ImageView( getContext() );
		Button img_piece = new Button( getContext() );
		
		// The picture is found by name, "player" plus the player's name; getIdentifier returns 0
		// when no drawable has that name, leaving the picture with no background. A colour char
		// other than the four handled leaves both views blank.
		if( color == 'g' )
		{
			img_picture.setBackgroundResource( getContext().getResources().
			getIdentifier( "player"+gameSettings.players[0].name, "drawable", getContext().getPackageName() ) );
			img_piece.setBackgroundResource( R.drawable.z_green );
		}
		else if( color == 'r' )
		{
			img_picture.setBackgroundResource( getContext().getResources().
			getIdentifier( "player"+gameSettings.players[1].name, "drawable", getContext().getPackageName() ) );
			img_piece.setBackgroundResource( R.drawable.z_red );
		}
		else if( color == 'b' )
		{
			img_picture.setBackgroundResource( getContext().getResources().
			getIdentifier( "player"+gameSettings.players[2].name, "drawable", getContext().getPackageName() ) );
			img_piece.setBackgroundResource( R.drawable.z_blue );
		}
		else if( color == 'y' )
		{
			img_picture.setBackgroundResource( getContext().getResources().
			getIdentifier( "player"+gameSettings.players[3].name, "drawable", getContext().getPackageName() ) );
			img_piece.setBackgroundResource( R.drawable.z_yellow );
		}

		// The square player picture is sized from player_pic_choose, the piece item_w by item_h.
		img_picture.setLayoutParams( new LinearLayout.LayoutParams( (int)getContext().getResources().getDimension( R.dimen.player_pic_choose ) ,(int)getContext().getResources().getDimension( R.dimen.player_pic_choose ) ) );

		img_piece.setLayoutParams( new LinearLayout.LayoutParams( (int)getContext().getResources().getDimension( R.dimen.item_w ) ,(int)getContext().getResources().getDimension( R.dimen.item_h ) ) );
		
		LinearLayout playerLayout = new LinearLayout( getContext() );
		playerLayout.setOrientation( LinearLayout.HORIZONTAL );
		playerLayout.setGravity( Gravity.CENTER );
		playerLayout.setBackgroundColor( Color.WHITE );		
		playerLayout.addView( img_picture );
		playerLayout.addView( img_piece );
		FrameLayout player_frm = new FrameLayout( getContext() );
		player_frm.addView( playerLayout );
		
		LinearLayout dialogLayout = new LinearLayout( getContext() );
		dialogLayout.setOrientation( LinearLayout.VERTICAL );
		dialogLayout.setGravity( Gravity.CENTER );
		dialogLayout.addView( text );
		// Two empty TextViews act as vertical spacers between the text and the buttons, each 2% of
		// the screen high (38 px for 1920).
		dialogLayout.addView( new TextView( getContext() ) , gameSettings.screenWidth,
				gameSettings.screenHeight * 2 / 100 );
		dialogLayout.addView( new TextView( getContext() ) , gameSettings.screenWidth,
				gameSettings.screenHeight * 2 / 100 );
		
		dialogLayout.addView( frm_buttons );
		
		dialogLayout.setBackgroundColor( Color.BLACK );
		
		FrameLayout frm = new FrameLayout( getContext() );
		// The black panel spans the full screen width and 30% of its height, 576 px for
		// 1920.
		frm.addView( dialogLayout, gameSettings.screenWidth, gameSettings.screenHeight * 30 / 100 );
		
		// Order matters: the player strip is added first, so it sits above the message panel.
		mainLayout.addView( player_frm );
		mainLayout.addView( frm );
		
		View.OnClickListener rateListener = new RateClickListener();
		View.OnClickListener cancelListener = new CancelClickListener();
		btn_rate.setOnClickListener( rateListener );
		btn_cancel.setOnClickListener( cancelListener );
	}
	
	private void dismissDialog()
	{
		dismiss();
	}
	
	class CancelClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			dismissDialog();
		}
	}
	
	class RateClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View arg0) 
		{
			try{
				// Opens the store listing through the dialog's context; any failure is swallowed,
				// and the dialog is dismissed either way.
				getContext().startActivity( new Intent( Intent.ACTION_VIEW ).setData( 
							Uri.parse( "market://details?id=" + getContext().getPackageName() ) ) );
			}catch (Exception e) {
				
			}
			dismissDialog();
		}
	}
}
