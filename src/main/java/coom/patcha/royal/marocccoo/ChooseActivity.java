/*
 * Lets the user set up a four-seat game before play: each seat's button cycles its player type
 * between ai, human and none, and tapping a seat's image draws a different name for it. All
 * choices are written straight into the players array of the GameState singleton, which onCreate
 * replaces with four fresh Players (seat 0 human, seats 1 to 3 ai). A seat's picture is the
 * drawable named "player" plus its name, looked up at run time. The play button starts
 * GameActivity only if some seat is human.
 */
package coom.patcha.royal.marocccoo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import coom.patcha.royal.marocccoo.Player.PlayerType;

import java.util.ArrayList;
import java.util.Random;

public class ChooseActivity extends Activity {
	Button playButton, redButton, greenButton, blueButton, yellowButton;
	ImageView redImage, greenImage, yellowImage, blueImage;
	
	/**
	 * Singleton state; the seat types and names set here are what later screens read from it.
	 */
	GameState gameState = GameState.getInstance();
	
	boolean humanChosen = false;
	
	/**
	 * Pool of candidate names, filled once by initPlayers and reshuffled in place on every
	 * assignName call.
	 */
	ArrayList<String> playerNames;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags go on before setContentView so the layout is shown full screen with the
		// display kept awake.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_choose);

		//init admob banner
		try {
			// Any failure while building or loading the ad is caught and ignored, so the seat
			// screen still opens without a banner.
			AdRequest adRequest = new AdRequest.Builder().build();

	        // Look up the AdView as a resource and load a request.
	        AdView adView = this.findViewById(R.id.adView);
	        adView.loadAd(adRequest);
		} catch (Exception e) {
			
		}
		
		//initialize button references
		playButton = findViewById(R.id.btn_play);
		redButton = findViewById(R.id.btn_red);
		greenButton = findViewById(R.id.btn_green);
		yellowButton = findViewById(R.id.btn_yellow);
		blueButton = findViewById(R.id.btn_blue);

		//initialize ImageView references
		redImage = findViewById(R.id.iv_player_red_choose);
		greenImage = findViewById(R.id.iv_player_green_choose);
		yellowImage = findViewById(R.id.iv_player_yellow_choose);
		blueImage = findViewById(R.id.iv_player_blue_choose);
		
		//initialize list of player roles
		gameState.players = new Player[4];
		// Array index order is green, red, blue, yellow; the same order maps to the seat letters
		// 'g', 'r', 'b', 'y' in assignName.
		for (int i = 0; i < 4; i++) {
			gameState.players[i] = new Player();
		}
		// Default table is one human on green and three ai seats, with each button's label
		// drawable matching its type.
		gameState.players[0].type = PlayerType.human;
		greenButton.setBackgroundResource(R.drawable.txt_human);
		gameState.players[1].type = PlayerType.ai;
		redButton.setBackgroundResource(R.drawable.txt_ai);
		gameState.players[2].type = PlayerType.ai;
		blueButton.setBackgroundResource(R.drawable.txt_ai);
		gameState.players[3].type = PlayerType.ai;
		yellowButton.setBackgroundResource(R.drawable.txt_ai);
		
		//get random names
		initPlayers();
		
		//set click listeners
		greenImage.setOnClickListener(new GreenRefreshListener());
		yellowImage.setOnClickListener(new YellowRefreshListener());
		redImage.setOnClickListener(new RedRefreshListener());
		blueImage.setOnClickListener(new BlueRefreshListener());
		playButton.setOnClickListener(new PlayClickListener());
		greenButton.setOnClickListener(new GreenSeatListener());
		redButton.setOnClickListener(new RedSeatListener());
		blueButton.setOnClickListener(new BlueSeatListener());
		yellowButton.setOnClickListener(new YellowSeatListener());
	}

	/**
	 * Builds a pool of 13 names, shuffles it and gives the first four to the seats, so the
	 * starting names are all different; must run after the players array exists, since it writes
	 * into it.
	 */
	private void initPlayers() {
		playerNames = new ArrayList<String>();
		playerNames.add("dona");
		playerNames.add("carol");
		playerNames.add("nara");
		playerNames.add("liz");
		playerNames.add("lisa");
		playerNames.add("linda");
		playerNames.add("ketty");
		playerNames.add("sally");
		playerNames.add("roze");
		playerNames.add("rita");
		playerNames.add("rand");
		playerNames.add("victor");
		playerNames.add("scott");
		
		shuffle(playerNames);
		gameState.players[0].name = playerNames.get(0);
		gameState.players[1].name = playerNames.get(1);
		gameState.players[2].name = playerNames.get(2);
		gameState.players[3].name = playerNames.get(3);
		
		updateSeatImages();
	}
	
	/**
	 * In-place Fisher-Yates shuffle: for i from the last index down to 1 it swaps element i with a
	 * random index in 0..i, so with 13 names the first step picks from 0..12 and the last from
	 * 0..1.
	 */
	private void shuffle(ArrayList<String> arr) {
		Random rand = new Random();
	    int index;
	    for(int i = arr.size() - 1; i > 0; i--) {
	        index = rand.nextInt(i + 1);
			
			String t = arr.get(index);
	        arr.set(index, arr.get(i));
	        arr.set(i, t);
	    }
	}	
	
	/**
	 * Seats whose type is not none show the "player"+name drawable; if no drawable has that name,
	 * getIdentifier returns 0 and the background is cleared. Seats set to none show zbtn180.
	 */
	private void updateSeatImages() {
		if (gameState.players[0].type != PlayerType.none)
			greenImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[0].name, "drawable",getPackageName()));
		else
			greenImage.setBackgroundResource(R.drawable.zbtn180);
		if (gameState.players[1].type != PlayerType.none)
			redImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[1].name, "drawable",getPackageName()));
		else
			redImage.setBackgroundResource(R.drawable.zbtn180);
		if (gameState.players[2].type != PlayerType.none)
			blueImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[2].name, "drawable",getPackageName()));
		else
			blueImage.setBackgroundResource(R.drawable.zbtn180);
		if (gameState.players[3].type != PlayerType.none)
			yellowImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[3].name, "drawable",getPackageName()));
		else
			yellowImage.setBackgroundResource(R.drawable.zbtn180);
	}
	
	/**
	 * Reshuffles the pool, then gives the seat the first name held by no seat, including its own,
	 * so the name always changes and the four names stay distinct. With 13 names and at most 4 in
	 * use, a free one is always found. For example, if the seats hold dona, carol, nara, liz and
	 * the shuffled pool starts liz, rita, the seat gets rita. The image is redrawn only when the
	 * seat is not none.
	 */
	void assignName (char seat) {
		shuffle(playerNames);
		if (seat == 'g') {
			try {
				for (int i = 0; i < playerNames.size(); i++) {
					if (!playerNames.get(i).equals(gameState.players[0].name) &&
							!playerNames.get(i).equals(gameState.players[1].name) &&
							!playerNames.get(i).equals(gameState.players[2].name) &&
							!playerNames.get(i).equals(gameState.players[3].name)) {
						gameState.players[0].name = playerNames.get(i);
						if (gameState.players[0].type != PlayerType.none) {
							greenImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[0].name, "drawable",getPackageName()));
						}
						break;
					}
				}
			} catch (Exception e) {
				
			}
		} else if (seat == 'r') {
			// Same search as the green branch, writing seat 1 and the red image.
			for (int i = 0; i < playerNames.size(); i++) {
				if (!playerNames.get(i).equals(gameState.players[0].name) &&
						!playerNames.get(i).equals(gameState.players[1].name) &&
						!playerNames.get(i).equals(gameState.players[2].name) &&
						!playerNames.get(i).equals(gameState.players[3].name)) {
					gameState.players[1].name = playerNames.get(i);
					if (gameState.players[1].type != PlayerType.none) {
						redImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[1].name, "drawable",getPackageName()));
					}
					break;
				}
			}
		} if (seat == 'b') {
			// Same search for seat 2; a seat char matches at most one branch, so only one seat
			// changes per call.
			for (int i = 0; i < playerNames.size(); i++) {
				if (!playerNames.get(i).equals(gameState.players[0].name) &&
						!playerNames.get(i).equals(gameState.players[1].name) &&
						!playerNames.get(i).equals(gameState.players[2].name) &&
						!playerNames.get(i).equals(gameState.players[3].name)) {
					gameState.players[2].name = playerNames.get(i);
					if (gameState.players[2].type != PlayerType.none) {
						blueImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[2].name, "drawable",getPackageName()));
					}
					break;
				}
			}
		} if (seat == 'y') {
			// Same search for seat 3 and the yellow image.
			for (int i = 0; i < playerNames.size(); i++) {
				if (!playerNames.get(i).equals(gameState.players[0].name) &&
						!playerNames.get(i).equals(gameState.players[1].name) &&
						!playerNames.get(i).equals(gameState.players[2].name) &&
						!playerNames.get(i).equals(gameState.players[3].name)) {
					gameState.players[3].name = playerNames.get(i);
					if (gameState.players[3].type != PlayerType.none) {
						yellowImage.setBackgroundResource(getResources().getIdentifier("player" + gameState.players[3].name, "drawable",getPackageName()));
					}
					break;
				}
			}				
		}
	}
	
	/**
	 * Requires at least one human seat before leaving; ai and none seats alone cannot start a
	 * game.
	 */
	class PlayClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// humanChosen is only ever set to true here; it is not reset before the scan.
			for (int i = 0; i < 4; i++) {
				if (gameState.players[i].type == PlayerType.human)
					humanChosen = true;
			}
			if (humanChosen) {
				// Clears the loaded flag before the game screen starts, then finishes this
				// activity so Back does not return to seat setup.
				gameState.loaded = false;
				startActivity(new Intent(ChooseActivity.this, GameActivity.class));
				finish();
			} else {
				Toast.makeText(ChooseActivity.this, "You must choose at least one Human player!", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	/**
	 * Tapping a seat image rerolls its name; on a none seat the name is still replaced but the
	 * picture is left as it is.
	 */
	class GreenRefreshListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			assignName('g');
		}
		
	}
	
	class RedRefreshListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			assignName('r');
		}
		
	}
	
	class YellowRefreshListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			assignName('y');
		}
		
	}
	
	class BlueRefreshListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			assignName('b');
		}
		
	}
	
	/**
	 * Each tap moves the seat one step around the cycle ai to human to none to ai.
	 */
	class GreenSeatListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (gameState.players[0].type == PlayerType.ai) {
				gameState.players[0].type = PlayerType.human;
				greenButton.setBackgroundResource(R.drawable.txt_human);
			} else if (gameState.players[0].type == PlayerType.human) {
				// Going to none blanks the name, which frees it for other seats in assignName's
				// search, and shows a transparent image.
				gameState.players[0].type = PlayerType.none;
				greenButton.setBackgroundResource(R.drawable.txt_none);
				gameState.players[0].name = "";
				greenImage.setBackgroundResource(R.drawable.playerglow_transparent);
			} else if (gameState.players[0].type == PlayerType.none) {
				// Coming back from none picks a fresh unused name through assignName, which also
				// redraws the seat image now that the type is ai.
				gameState.players[0].type = PlayerType.ai;
				greenButton.setBackgroundResource(R.drawable.txt_ai);
				assignName('g');
			}
			
		}
		
	}
	
	/**
	 * Same three-step cycle as the green seat, applied to seat 1 and the red views.
	 */
	class RedSeatListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (gameState.players[1].type == PlayerType.ai) {
				gameState.players[1].type = PlayerType.human;
				redButton.setBackgroundResource(R.drawable.txt_human);
			} else if (gameState.players[1].type == PlayerType.human) {
				gameState.players[1].type = PlayerType.none;
				redButton.setBackgroundResource(R.drawable.txt_none);
				gameState.players[1].name = "";
				redImage.setBackgroundResource(R.drawable.playerglow_transparent);
			} else if (gameState.players[1].type == PlayerType.none) {
				gameState.players[1].type = PlayerType.ai;
				redButton.setBackgroundResource(R.drawable.txt_ai);
				assignName('r');
			}

		}
		
	}
	
	/**
	 * Same three-step cycle as the green seat, applied to seat 2 and the blue views.
	 */
	class BlueSeatListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (gameState.players[2].type == PlayerType.ai) {
				gameState.players[2].type = PlayerType.human;
				blueButton.setBackgroundResource(R.drawable.txt_human);
			} else if (gameState.players[2].type == PlayerType.human) {
				gameState.players[2].type = PlayerType.none;
				blueButton.setBackgroundResource(R.drawable.txt_none);
				gameState.players[2].name = "";
				blueImage.setBackgroundResource(R.drawable.playerglow_transparent);
			} else if (gameState.players[2].type == PlayerType.none) {
				gameState.players[2].type = PlayerType.ai;
				blueButton.setBackgroundResource(R.drawable.txt_ai);
				assignName('b');
			}
			
		}
		
	}
	
	/**
	 * Same three-step cycle as the green seat, applied to seat 3 and the yellow views.
	 */
	class YellowSeatListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (gameState.players[3].type == PlayerType.ai) {
				gameState.players[3].type = PlayerType.human;
				yellowButton.setBackgroundResource(R.drawable.txt_human);
			} else if (gameState.players[3].type == PlayerType.human) {
				gameState.players[3].type = PlayerType.none;
				yellowButton.setBackgroundResource(R.drawable.txt_none);
				gameState.players[3].name = "";
				yellowImage.setBackgroundResource(R.drawable.playerglow_transparent);
			} else if (gameState.players[3].type == PlayerType.none) {
				gameState.players[3].type = PlayerType.ai;
				yellowButton.setBackgroundResource(R.drawable.txt_ai);
				assignName('y');
			}
			
		}
		
	}
	
}
