package coom.patcha.royal.marocccoo;

import android.content.Context;

/**
 * Single shared game state; PieceView and SoundPlayer read it through getInstance().
 */
public class GameState {
	
	// game loaded
	boolean loaded;
	// Piece positions
	public int row1, col1;
	public int row2, col2;
	public int row3, col3;
	public int row4, col4;
	// Position of moving pieces
	public int fromRow, fromCol, toRow, toCol;
	// current Turn
	public int turn;
	// dice value
	public int diceValue;
	// winner
	public int winner;
	// screen size in pixels
	public int screenWidth, screenHeight;
	// last selected piece
	public int selectedPiece;
	// player turn counter 
	public int moveCount;
	// sound enable
	boolean soundEnabled;
	// players 4
	Player players[];
	
	//Context
	public Context context = null;
	
	protected static GameState instance = null;
	
	private GameState(){
		
		//initialize
		loaded = false;
		// -1 marks a piece position or move endpoint as not yet set.
		row1=col1=-1;
		row2=col2=-1;
		row3=col3=-1;
		row4=col4=-1;
		fromRow=fromCol=-1;
		toRow=toCol=-1;
		turn = 0;
		diceValue = 0;
		winner = 0;
		selectedPiece = 0;
		moveCount = 0;
		soundEnabled = true;
		// Every slot is filled, so players[0..3] is never null after construction.
		players = new Player[4];
		for(int i=0;i<4;i++)
			players[i] = new Player();
			
		
	}
	
	// Singleton accessor for GameState
	public static GameState getInstance() {
		if (instance == null)
			instance = new GameState();
		return instance;
	}
	
	
	

}
