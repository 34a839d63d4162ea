/*
 * Plays the move, capture and dice sound effects through one shared set of MediaPlayer objects,
 * each gated by the sound setting in GameState.
 */
package coom.patcha.royal.marocccoo;

import android.media.MediaPlayer;

public class SoundPlayer {
	MediaPlayer moveSound;
	MediaPlayer eatSound;
	MediaPlayer diceSound;
	
	GameState state = GameState.getInstance();
	
	protected static SoundPlayer instance = null;
	
	/**
	 * GameState.context must be set before the first getInstance call; any failure here is
	 * swallowed, and later playback errors are ignored.
	 */
	private SoundPlayer(){
		try{
		moveSound = MediaPlayer.create(state.context, R.raw.move1);
		eatSound = MediaPlayer.create(state.context, R.raw.eat);
		diceSound = MediaPlayer.create(state.context, R.raw.dice_sound);
		}catch (Exception e){}
		
	}
	
	public static SoundPlayer getInstance() {
		if (instance == null)
			instance = new SoundPlayer();
		
		return instance;
	}
	
	// Play move sound effect
		public void playMoveSound(){
			// Start, pause and seek to zero restart the clip from the beginning even if it is
			// still playing.
			try{
				if (state.soundEnabled){
				moveSound.start();
				moveSound.pause();
				moveSound.seekTo(0);
				moveSound.start();
				}
				
			}catch (Exception e) {}
			
		}
		
		// Play eat piece sound effect
		public void playEatSound () {
			try{
				if (state.soundEnabled)
					eatSound.start();
				
			}catch (Exception e) {}
			
				
		}
		
		// Play dice sound effect
		public void playDiceSound() {
			
			try{
				if (state.soundEnabled)
					diceSound.start();
				
			}catch (Exception e) {}
				
			
		}

}
