/*
 * Runs a four-colour race game on a 92-cell board: each colour's four pieces leave their base on a
 * six, walk the loop defined by nextCell, turn into their own column and finish on a home cell. A
 * piece's position lives only in its view's tag, and cellStates, cellGlow and the views inside
 * each cell are rebuilt from those tags when needed. A turn runs rollDice, then a delayed
 * RollDiceTask that flags movable cells, then a cell touch for a human or nextMove for a computer,
 * then movePiece. movePiece's steps and EndTurnTask are chained through Handler delays into
 * afterRoll, which gives another roll on a six or passes the turn through advanceTurn. Before each
 * human move the position is written to shared preferences, which undo and a later start with
 * state.loaded read back, and restart and exit pass through interstitial ad callbacks before the
 * board is reset or the activity finishes.
 */
package coom.patcha.royal.marocccoo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import coom.patcha.royal.marocccoo.Player.PlayerType;

import java.util.ArrayList;
import java.util.Random;

/**
 * The activity is its own touch listener for every board cell and its own AdGate listener, so cell
 * touches and ad-close events both land in methods of this class.
 */
public class GameActivity extends Activity implements View.OnTouchListener, AdGate.AdGateListener {

    /**
     * Set true when the first interstitial reports an error. While it is true, the restart and
     * exit dialogs go through adGate instead of interstitialAd, and the restart dialog sets it
     * back to false.
     */
    boolean adShown = false;
    /**
     * The alert currently built by showRestartDialog or showExitDialog. Their button listeners
     * dismiss it through GameActivity.this.dialog, because each listener's own parameter is also
     * named dialog.
     */
    AlertDialog dialog = null;
    boolean restartPending = false; // Does the player want to restart the game?
    int cellCount = 92; // Number of cells on board

    /**
     * Four pieces per colour, allocated by createPieces only for seats whose type is not none, so
     * code that walks all colours checks the seat type first. Each view's tag holds the piece's
     * cell, as text or, after a capture, as an Integer; readers parse "" + tag, so both forms
     * work.
     */
    Piece[] redPieces;
    Piece[] yellowPieces;
    Piece[] greenPieces;
    Piece[] bluePieces;

    /**
     * Colour whose turn it is: 'g', 'r', 'b' or 'y', matching seats 0, 1, 2 and 3. nextCell reads
     * it on every step of a walk, so it must not change until the walk's EndTurnTask has run.
     */
    char currentTurn = 'r';
    /**
     * Set by chooseStartPlayer to the colour its scheduled advanceTurn will land on, and by
     * onCreate to the restored turn.
     */
    char nextTurn = 'z';

    /**
     * Win tallies per colour, raised by addScore and stored under GameStatePlayer_N_Score with N
     * the seat index, where loadSavedGame finds them again.
     */
    int redScore = 0;
    int blueScore = 0;
    int yellowScore = 0;
    int greenScore = 0;

    /**
     * True once loadSavedGame finds a non-empty stored turn; onCreate then skips placing start
     * pieces and drawing a random first player.
     */
    boolean hasSavedGame = false;

    /**
     * Candidate moves for a computer turn, emptied by nextMove and refilled by collectMoves.
     */
    ArrayList<Move> moves = new ArrayList<Move>();
    /**
     * Current roll: 1 to 6 once RollDiceTask has run and 0 while the spinner turns. It sets how
     * many times stepPiece and targetCell advance a piece.
     */
    int diceValue = 0;
    /**
     * Occupant colour per cell, 'e' when empty. It is a snapshot: callers rebuild it from the
     * piece tags with fillCellStates right before reading it.
     */
    char[] cellStates;
    /**
     * Per cell, whether a piece of the current colour on it may move with diceValue. markGlowCells
     * sets it, clearGlowFlags clears it, and targetCell refuses any cell without a flag, so only
     * flagged cells can start a move.
     */
    boolean[] cellGlow;
    /**
     * Size and centred gravity for every view added to a cell, built in onCreate from the item_w
     * and item_h dimensions.
     */
    LinearLayout.LayoutParams cellParams;
    /**
     * Shared state: players[0..3] hold each seat's name and type, alongside the sound flag, screen
     * size and whether a saved game should be loaded.
     */
    GameState state = GameState.getInstance();

    ImageView diceView;
    AnimationDrawable diceAnimation;
    Button btnTurn;
    Button rollButton;

    LinearLayout wincon;

    TextView redScoreView;
    TextView blueScoreView;
    TextView greenScoreView;
    TextView yellowScoreView;

    LinearLayout redPanel;
    LinearLayout bluePanel;
    LinearLayout greenPanel;
    LinearLayout yellowPanel;

    ImageView redPlayerIcon;
    ImageView greenPlayerIcon;
    ImageView yellowPlayerIcon;
    ImageView bluePlayerIcon;
    Button soundButton;
    /**
     * Board cells indexed 0 to 91; cells[i] is layout cell_(i+1) and carries tag "i". Cells 0 to
     * 71 are the loop and home columns, 72 to 75 the four home cells, and 76 to 91 the bases, four
     * per colour.
     */
    RelativeLayout[] cells;

    /**
     * Overlay layout that onCreate empties and fills with moveAnimator alone, so a travelling
     * piece is drawn above the cells.
     */
    RelativeLayout drawLayer;

    /**
     * One view that draws a piece travelling between two cells; animateMove shows it and
     * RevealPieceTask hides it stepDelay later.
     */
    PieceView moveAnimator;

    /**
     * Piece size in pixels from the dimension resources; animateMove uses the width to centre the
     * travelling piece in a wider cell.
     */
    int cellHeight;
    int cellWidth;

    /**
     * Set just before finish(). Once true, rollDice plays no sound, scheduleRollReset posts
     * nothing and nextMove makes no move, so callbacks still queued do not start new play.
     */
    boolean leaving = false;

    /**
     * Rounds won while this activity lives, passed to WinnerDialog; it is not stored.
     */
    int winCount = 0;

    /**
     * Reused buffer for getLocationOnScreen; animateMove copies each result out before the next
     * call overwrites it.
     */
    int[] location = new int[2];

    /**
     * Milliseconds between single steps of a piece; it is also how long the travelling copy is
     * shown per step and the base of movePiece's wait before the turn ends.
     */
    int stepDelay = 200;

    /**
     * Milliseconds used both as the pause before a turn passes and as the delay before the board
     * appears in onCreate.
     */
    int winDelay = 1100;

    /**
     * Root of the board, hidden in onCreate and shown by ShowBoardTask after winDelay.
     */
    RelativeLayout boardRoot;

    SoundPlayer soundPlayer;

    private InterstitialAd interstitialAd;

    /**
     * Second ad path, used once adShown is true. onCreate registers this activity with it, so its
     * closed ads arrive in onAdClosed.
     */
    AdGate adGate;

    /**
     * Restores the game written by saveGame. The game counts as saved only when the stored turn is
     * not empty. Pieces are made again for the stored types and read only for colours whose
     * stored type is not "none", so types must be loaded before positions. Player indices map 0
     * to green, 1 to red, 2 to blue and 3 to yellow.
     */
    private void loadSavedGame() {
        // Reads the same MyPrefs keys saveGame writes. Each value is applied only if its key
        // exists, so a missing key leaves that field as it was.
        SharedPreferences playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        if (playerPreferences.contains("GameStateTurnKey_99_Players")) {
            String turn = playerPreferences.getString("GameStateTurnKey_99_Players", "");
            if (!turn.equals("")) {
                hasSavedGame = true;
            }

            // The stored turn is the single character saveGame wrote; contains checks g, r, b and
            // y in that order, and a value holding none of them leaves currentTurn unchanged.
            if (turn.contains("g")) {
                currentTurn = 'g';
            } else if (turn.contains("r")) {
                currentTurn = 'r';
            } else if (turn.contains("b")) {
                currentTurn = 'b';
            } else if (turn.contains("y")) {
                currentTurn = 'y';
            }
            // Turn button and panel glow are refreshed at once, before any pieces are restored.
            updateTurnButton();
        }

        if (playerPreferences.contains("GameStatePlayer_0_Name")) {
            state.players[0].name = playerPreferences.getString("GameStatePlayer_0_Name", "");
        }

        if (playerPreferences.contains("GameStatePlayer_1_Name")) {
            state.players[1].name = playerPreferences.getString("GameStatePlayer_1_Name", "");
        }

        if (playerPreferences.contains("GameStatePlayer_2_Name")) {
            state.players[2].name = playerPreferences.getString("GameStatePlayer_2_Name", "");
        }

        if (playerPreferences.contains("GameStatePlayer_3_Name")) {
            state.players[3].name = playerPreferences.getString("GameStatePlayer_3_Name", "");
        }

        // Type strings are the ones saveGame writes: "none", "ai" or "human"; any other value
        // leaves the seat's type as it was. Types must be read before the tags below, which are
        // applied only for seats that play.
        if (playerPreferences.contains("GameState_0_Type")) {
            String type = playerPreferences.getString("GameState_0_Type", "");
            if (type.equals("none")) {
                state.players[0].type = PlayerType.none;
            } else if (type.equals("ai")) {
                state.players[0].type = PlayerType.ai;
            } else if (type.equals("human")) {
                state.players[0].type = PlayerType.human;
            }
        }

        if (playerPreferences.contains("GameState_1_Type")) {
            String type = playerPreferences.getString("GameState_1_Type", "");
            if (type.equals("none")) {
                state.players[1].type = PlayerType.none;
            } else if (type.equals("ai")) {
                state.players[1].type = PlayerType.ai;
            } else if (type.equals("human")) {
                state.players[1].type = PlayerType.human;
            }
        }

        if (playerPreferences.contains("GameState_2_Type")) {
            String type = playerPreferences.getString("GameState_2_Type", "");
            if (type.equals("none")) {
                state.players[2].type = PlayerType.none;
            } else if (type.equals("ai")) {
                state.players[2].type = PlayerType.ai;
            } else if (type.equals("human")) {
                state.players[2].type = PlayerType.human;
            }
        }

        if (playerPreferences.contains("GameState_3_Type")) {
            String type = playerPreferences.getString("GameState_3_Type", "");
            if (type.equals("none")) {
                state.players[3].type = PlayerType.none;
            } else if (type.equals("ai")) {
                state.players[3].type = PlayerType.ai;
            } else if (type.equals("human")) {
                state.players[3].type = PlayerType.human;
            }
        }

        // A saved game holds the pieces of its own seats, not of the seats set up since
        if (hasSavedGame) createPieces();

        // When createPieces has just run, these new views are in no cell yet while the old views
        // from onCreate still are; rebuildPieceViews below clears every cell and places the new
        // ones. Seat 0 is green here, so yellow's block further down reads seat 3 and blue's seat
        // 2.
        if (state.players[0].type != PlayerType.none) {
            if (playerPreferences.contains("GameState_greens_place_0")) {
                greenPieces[0].view.setTag(playerPreferences.getString("GameState_greens_place_0", ""));
            }
            if (playerPreferences.contains("GameState_greens_place_1")) {
                greenPieces[1].view.setTag(playerPreferences.getString("GameState_greens_place_1", ""));
            }
            if (playerPreferences.contains("GameState_greens_place_2")) {
                greenPieces[2].view.setTag(playerPreferences.getString("GameState_greens_place_2", ""));
            }
            if (playerPreferences.contains("GameState_greens_place_3")) {
                greenPieces[3].view.setTag(playerPreferences.getString("GameState_greens_place_3", ""));
            }
        }

        if (state.players[1].type != PlayerType.none) {
            if (playerPreferences.contains("GameState_reds_place_0")) {
                redPieces[0].view.setTag(playerPreferences.getString("GameState_reds_place_0", ""));
            }
            if (playerPreferences.contains("GameState_reds_place_1")) {
                redPieces[1].view.setTag(playerPreferences.getString("GameState_reds_place_1", ""));
            }
            if (playerPreferences.contains("GameState_reds_place_2")) {
                redPieces[2].view.setTag(playerPreferences.getString("GameState_reds_place_2", ""));
            }
            if (playerPreferences.contains("GameState_reds_place_3")) {
                redPieces[3].view.setTag(playerPreferences.getString("GameState_reds_place_3", ""));
            }
        }

        if (state.players[3].type != PlayerType.none) {
            if (playerPreferences.contains("GameState_yellows_place_0")) {
                yellowPieces[0].view.setTag(playerPreferences.getString("GameState_yellows_place_0", ""));
            }
            if (playerPreferences.contains("GameState_yellows_place_1")) {
                yellowPieces[1].view.setTag(playerPreferences.getString("GameState_yellows_place_1", ""));
            }
            if (playerPreferences.contains("GameState_yellows_place_2")) {
                yellowPieces[2].view.setTag(playerPreferences.getString("GameState_yellows_place_2", ""));
            }
            if (playerPreferences.contains("GameState_yellows_place_3")) {
                yellowPieces[3].view.setTag(playerPreferences.getString("GameState_yellows_place_3", ""));
            }
        }

        if (state.players[2].type != PlayerType.none) {
            if (playerPreferences.contains("GameState_blues_place_0")) {
                bluePieces[0].view.setTag(playerPreferences.getString("GameState_blues_place_0", ""));
            }
            if (playerPreferences.contains("GameState_blues_place_1")) {
                bluePieces[1].view.setTag(playerPreferences.getString("GameState_blues_place_1", ""));
            }
            if (playerPreferences.contains("GameState_blues_place_2")) {
                bluePieces[2].view.setTag(playerPreferences.getString("GameState_blues_place_2", ""));
            }
            if (playerPreferences.contains("GameState_blues_place_3")) {
                bluePieces[3].view.setTag(playerPreferences.getString("GameState_blues_place_3", ""));
            }
        }

        // rebuildPieceViews runs here and again inside stackPieces; the second call clears and
        // refills every cell, then adds counter images where pieces stack.
        if (hasSavedGame) {
            rebuildPieceViews();
            stackPieces();
        }

        // Scores are read last and shown as plain numbers; a missing key keeps the current tally,
        // which is 0 right after onCreate.
        if (playerPreferences.contains("GameStatePlayer_0_Score")) {
            greenScore = playerPreferences.getInt("GameStatePlayer_0_Score", 0);
            greenScoreView.setText("" + greenScore);
        }

        if (playerPreferences.contains("GameStatePlayer_1_Score")) {
            redScore = playerPreferences.getInt("GameStatePlayer_1_Score", 0);
            redScoreView.setText("" + redScore);
        }

        if (playerPreferences.contains("GameStatePlayer_2_Score")) {
            blueScore = playerPreferences.getInt("GameStatePlayer_2_Score", 0);
            blueScoreView.setText("" + blueScore);
        }

        if (playerPreferences.contains("GameStatePlayer_3_Score")) {
            yellowScore = playerPreferences.getInt("GameStatePlayer_3_Score", 0);
            yellowScoreView.setText("" + yellowScore);
        }

    }

    /**
     * Picks each seat's avatar by the drawable name "player" + seat name through getIdentifier. If
     * no drawable has that name the id is 0, and setBackgroundResource(0) leaves the icon without
     * a background. Seats that do not play get the transparent glow image.
     */
    private void updatePlayerIcons() {
        if (state.players[0].type != PlayerType.none) {
            int id = getResources().getIdentifier("player" + state.players[0].name, "drawable", getPackageName());
            greenPlayerIcon.setBackgroundResource(id);
        } else {
            greenPlayerIcon.setBackgroundResource(R.drawable.playerglow_transparent);
        }

        if (state.players[1].type != PlayerType.none) {
            int id = getResources().getIdentifier("player" + state.players[1].name, "drawable", getPackageName());
            redPlayerIcon.setBackgroundResource(id);
        } else {
            redPlayerIcon.setBackgroundResource(R.drawable.playerglow_transparent);
        }

        if (state.players[2].type != PlayerType.none) {
            int id = getResources().getIdentifier("player" + state.players[2].name, "drawable", getPackageName());
            bluePlayerIcon.setBackgroundResource(id);
        } else {
            bluePlayerIcon.setBackgroundResource(R.drawable.playerglow_transparent);
        }

        if (state.players[3].type != PlayerType.none) {
            int id = getResources().getIdentifier("player" + state.players[3].name, "drawable", getPackageName());
            yellowPlayerIcon.setBackgroundResource(id);
        } else {
            yellowPlayerIcon.setBackgroundResource(R.drawable.playerglow_transparent);
        }
    }

    /**
     * All four panels are cleared first so only the current colour keeps the glow; an unknown turn
     * character leaves all four plain.
     */
    private void updateTurnHighlight() {
        yellowPanel.setBackgroundResource(R.drawable.playerglow_transparent);
        redPanel.setBackgroundResource(R.drawable.playerglow_transparent);
        greenPanel.setBackgroundResource(R.drawable.playerglow_transparent);
        bluePanel.setBackgroundResource(R.drawable.playerglow_transparent);

        if (currentTurn == 'r')
            redPanel.setBackgroundResource(R.drawable.playerglow);
        else if (currentTurn == 'b')
            bluePanel.setBackgroundResource(R.drawable.playerglow);
        else if (currentTurn == 'y')
            yellowPanel.setBackgroundResource(R.drawable.playerglow);
        else if (currentTurn == 'g')
            greenPanel.setBackgroundResource(R.drawable.playerglow);
    }

    // Rolling the dice
    private boolean rollDice() {
        try {
            System.gc();
        } catch (Exception ex) {
        }

        // One-element array, so RollDiceTask, which runs later, can write whether any cell may
        // move into storage that rollDice also holds.
        final boolean[] hasGlowCell = {true};
        Random rand = new Random();

        // The previous roll is cleared while the spinner runs; the new value is stored only when
        // RollDiceTask fires.
        diceValue = 0;

        // Hidden so a second roll cannot be started while this one is pending; advanceTurn or
        // afterRoll shows it again.
        rollButton.setVisibility(View.INVISIBLE);
        if (!leaving)
            soundPlayer.playDiceSound();

        // nextInt(6) gives 0 to 5, so rolled is 1 to 6.
        final int rolled = rand.nextInt(6) + 1;

        diceView.setVisibility(View.VISIBLE);
        diceView.setBackgroundResource(R.drawable.spinner);
        // The cast needs R.drawable.spinner to be an animation list; RollDiceTask stops the
        // animation it starts here.
        diceAnimation = (AnimationDrawable) diceView.getBackground();
        diceAnimation.start();

        try {
            // After 1500 ms of spinning, RollDiceTask reveals the value and decides what happens
            // next.
            new Handler().postDelayed(new RollDiceTask(rolled, hasGlowCell), 1500);
        } catch (Exception ex) {
        }

        return hasGlowCell[0];
    }

    // creating pieces for every player taking part
    private void createPieces() {

        // Only seats that play get a fresh array; a colour that does not play keeps whatever array
        // it had.
        if (state.players[0].type != PlayerType.none) greenPieces = new Piece[4];
        if (state.players[1].type != PlayerType.none) redPieces = new Piece[4];
        if (state.players[2].type != PlayerType.none) bluePieces = new Piece[4];
        if (state.players[3].type != PlayerType.none) yellowPieces = new Piece[4];

        if (state.players[0].type != PlayerType.none)
            for (int i = 0; i < 4; i++) {
                greenPieces[i] = new Piece();
                // Each piece is a new ImageView that is in no cell yet; tag "-1" stands until
                // placeStartPieces or loadSavedGame writes a real cell, and fillCellStates must
                // not run before that.
                greenPieces[i].view = new ImageView(this);
                greenPieces[i].view.setBackgroundResource(R.drawable.z_green);
                greenPieces[i].view.setTag("-1");
            }


        if (state.players[1].type != PlayerType.none)
            for (int i = 0; i < 4; i++) {
                redPieces[i] = new Piece();
                redPieces[i].view = new ImageView(this);
                redPieces[i].view.setBackgroundResource(R.drawable.z_red);
                redPieces[i].view.setTag("-1");
            }

        if (state.players[2].type != PlayerType.none)
            for (int i = 0; i < 4; i++) {
                bluePieces[i] = new Piece();
                bluePieces[i].view = new ImageView(this);
                bluePieces[i].view.setBackgroundResource(R.drawable.z_blue);
                bluePieces[i].view.setTag("-1");
            }

        if (state.players[3].type != PlayerType.none)
            for (int i = 0; i < 4; i++) {
                yellowPieces[i] = new Piece();
                yellowPieces[i].view = new ImageView(this);
                yellowPieces[i].view.setBackgroundResource(R.drawable.z_yellow);
                yellowPieces[i].view.setTag("-1");
            }

    }

    // The cell a piece of the current colour reaches after one step; other cells stay as they are
    int nextCell(int cell) {
        // Worked trace for a red piece on 36 with a roll of 3: 36 goes to 37, then to 40 because
        // 37 branches for red, then to 43 in red's column. The branch cells are 6 for green, 29
        // for blue, 37 for red and 70 for yellow, and every other colour carries on along the loop
        // there.
        int next = cell;

        switch (cell) {
            case 0:
                next = 1;
                break;
            case 1:
                next = 2;
                break;
            case 2:
                next = 3;
                break;
            case 3:
                next = 4;
                break;
            case 4:
                next = 5;
                break;
            case 5:
                // Numbering does not follow playing order: after 5 the loop jumps to 51 and runs
                // 51, 48, 45, 42, 39, 36 in steps of three.
                next = 51;
                break;
            case 51:
                next = 48;
                break;
            case 48:
                next = 45;
                break;
            case 45:
                next = 42;
                break;
            case 42:
                next = 39;
                break;
            case 39:
                next = 36;
                break;
            case 36:
                next = 37;
                break;
            case 37:
                // Red turns into its column 40, 43, 46, 49, 52 and then home 72; the others go on
                // to 38 and then 41, red's entry cell.
                if (currentTurn == 'r')
                    next = 40;
                else
                    next = 38;
                break;
            case 38:
                next = 41;
                break;
            case 40:
                next = 43;
                break;
            case 41:
                next = 44;
                break;
            case 43:
                next = 46;
                break;
            case 44:
                next = 47;
                break;
            case 46:
                next = 49;
                break;
            case 47:
                next = 50;
                break;
            case 49:
                next = 52;
                break;
            case 50:
                next = 53;
                break;
            case 52:
                // The last cell of red's column leads to red's home 72, which the default case
                // then keeps in place.
                next = 72;
                break;
            case 53:
                next = 18;
                break;
            case 18:
                next = 19;
                break;
            case 19:
                next = 20;
                break;
            case 20:
                next = 21;
                break;
            case 21:
                next = 22;
                break;
            case 22:
                next = 23;
                break;
            case 23:
                next = 29;
                break;
            case 29:
                // Blue turns into 28, 27, 26, 25, 24 and home 75; the others go on to 35 and then
                // 34, blue's entry cell.
                if (currentTurn == 'b')
                    next = 28;
                else
                    next = 35;
                break;
            case 28:
                next = 27;
                break;
            case 27:
                next = 26;
                break;
            case 25:
                next = 24;
                break;
            case 26:
                next = 25;
                break;
            case 34:
                next = 33;
                break;
            case 33:
                next = 32;
                break;
            case 32:
                next = 31;
                break;
            case 31:
                next = 30;
                break;
            case 30:
                next = 56;
                break;
            case 56:
                next = 59;
                break;
            case 59:
                next = 62;
                break;
            case 62:
                next = 65;
                break;
            case 65:
                next = 68;
                break;
            case 68:
                next = 71;
                break;
            case 71:
                next = 70;
                break;
            case 70:
                // Yellow turns into 67, 64, 61, 58, 55 and home 73; the others go on to 69 and
                // then 66, yellow's entry cell.
                if (currentTurn == 'y')
                    next = 67;
                else
                    next = 69;
                break;
            case 69:
                next = 66;
                break;
            case 66:
                next = 63;
                break;
            case 63:
                next = 60;
                break;
            case 60:
                next = 57;
                break;
            case 57:
                next = 54;
                break;
            case 54:
                next = 17;
                break;
            case 17:
                next = 16;
                break;
            case 16:
                next = 15;
                break;
            case 15:
                next = 14;
                break;
            case 14:
                next = 13;
                break;
            case 13:
                next = 12;
                break;
            case 12:
                next = 6;
                break;
            case 6:
                // Green turns into 7 to 11 and home 74; the others pass through 0 into 1, green's
                // entry cell. With these four branches no colour's own path ever leads back into
                // its own entry cell.
                if (currentTurn == 'g')
                    next = 7;
                else
                    next = 0;
                break;
            case 7:
                next = 8;
                break;
            case 8:
                next = 9;
                break;
            case 9:
                next = 10;
                break;
            case 10:
                next = 11;
                break;
            case 11:
                next = 74;
                break;
            case 24:
                next = 75;
                break;
            case 35:
                next = 34;
                break;
            case 64:
                next = 61;
                break;
            case 61:
                next = 58;
                break;
            case 67:
                next = 64;
                break;
            case 58:
                next = 55;
                break;
            case 55:
                next = 73;
                break;
            // Home cells 72 to 75, bases 76 to 91 and any other value land here and are returned
            // unchanged, so extra steps taken on a home cell stay on it.
            default:
                break;
        }

        return next;
    }

    /**
     * Runs 1500 ms after rollDice; it publishes the roll and chooses the next step of the turn.
     */
    class RollDiceTask implements Runnable {

        final int rolled;
        /**
         * The same array rollDice created; the task overwrites its only element.
         */
        final boolean[] hasGlowCell;

        RollDiceTask(int rolled, boolean[] hasGlowCell) {
            this.rolled = rolled;
            this.hasGlowCell = hasGlowCell;
        }

        @Override
        public void run() {
            try {
                // Stored before markGlowCells, which uses diceValue to decide base exits and
                // home-column limits.
                diceValue = rolled;

                diceAnimation.stop();
                updateDiceFace();
                markGlowCells();

                // Any flagged cell means some piece can move; none means the turn passes after
                // winDelay without a move.
                hasGlowCell[0] = false;
                for (int i = 0; i < cellCount; i++) {
                    if (cellGlow[i]) {
                        hasGlowCell[0] = true;
                    }
                }
                if (!hasGlowCell[0]) {
                    scheduleNextTurn();
                } else {
                    // A human waits for a cell touch; a computer player gets nextMove 1300 ms
                    // later through scheduleRollReset.
                    if (!isHumanTurn(currentTurn)) {
                        scheduleRollReset();
                    }
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Puts each playing colour's four pieces into its base cells and writes the matching tags, so
     * views and tags agree: green 76 to 79, red 80 to 83, yellow 84 to 87, blue 88 to 91. The
     * views must have no parent yet, which is why resetBoard empties every cell first.
     */
    void placeStartPieces() {
        if (state.players[0].type != PlayerType.none) {
            cells[77].addView(greenPieces[0].view, cellParams);
            greenPieces[0].view.setTag("77");

            cells[76].addView(greenPieces[1].view, cellParams);
            greenPieces[1].view.setTag("76");

            cells[79].addView(greenPieces[2].view, cellParams);
            greenPieces[2].view.setTag("79");

            cells[78].addView(greenPieces[3].view, cellParams);
            greenPieces[3].view.setTag("78");
        }

        if (state.players[1].type != PlayerType.none) {
            cells[81].addView(redPieces[0].view, cellParams);
            redPieces[0].view.setTag("81");

            cells[80].addView(redPieces[1].view, cellParams);
            redPieces[1].view.setTag("80");

            cells[83].addView(redPieces[2].view, cellParams);
            redPieces[2].view.setTag("83");

            cells[82].addView(redPieces[3].view, cellParams);
            redPieces[3].view.setTag("82");
        }

        if (state.players[2].type != PlayerType.none) {
            cells[89].addView(bluePieces[0].view, cellParams);
            bluePieces[0].view.setTag("89");

            cells[88].addView(bluePieces[1].view, cellParams);
            bluePieces[1].view.setTag("88");

            cells[91].addView(bluePieces[2].view, cellParams);
            bluePieces[2].view.setTag("91");

            cells[90].addView(bluePieces[3].view, cellParams);
            bluePieces[3].view.setTag("90");
        }

        if (state.players[3].type != PlayerType.none) {
            cells[85].addView(yellowPieces[0].view, cellParams);
            yellowPieces[0].view.setTag("85");

            cells[84].addView(yellowPieces[1].view, cellParams);
            yellowPieces[1].view.setTag("84");

            cells[87].addView(yellowPieces[2].view, cellParams);
            yellowPieces[2].view.setTag("87");

            cells[86].addView(yellowPieces[3].view, cellParams);
            yellowPieces[3].view.setTag("86");
        }
    }

    // Check for pieces at each cell
    void fillCellStates() {
        // Every cell starts empty, then each playing colour marks the cells of its pieces, bases
        // and home cells included. Where two colours share a cell the later write wins, in the
        // order g, r, b, y for each piece index.
        for (int i = 0; i < cellCount; i++) {
            cellStates[i] = 'e';
        }

        for (int i = 0; i < 4; i++) {
            // Tags must name real cells 0 to 91 here; a piece still tagged "-1" would index
            // outside cellStates.
            if (state.players[0].type != PlayerType.none) cellStates[Integer.parseInt("" + greenPieces[i].view.getTag())] = 'g';
            if (state.players[1].type != PlayerType.none) cellStates[Integer.parseInt("" + redPieces[i].view.getTag())] = 'r';
            if (state.players[2].type != PlayerType.none) cellStates[Integer.parseInt("" + bluePieces[i].view.getTag())] = 'b';
            if (state.players[3].type != PlayerType.none) cellStates[Integer.parseInt("" + yellowPieces[i].view.getTag())] = 'y';
        }

    }

    /**
     * Resets only the flags; cell backgrounds keep any glow image until highlightCells or
     * markGlowCells repaints them.
     */
    void clearGlowFlags() {
        for (int i = 0; i < cellCount; i++) {
            cellGlow[i] = false;
        }
    }

    /**
     * Starts a new round. chooseStartPlayer only schedules advanceTurn after winDelay, so by the
     * time the first turn runs the board below has been repainted, emptied and refilled with the
     * same piece views at their bases.
     */
    void resetBoard() {
        chooseStartPlayer();

        highlightCells();

        for (int i = 0; i < cellCount; i++) {
            cells[i].removeAllViews();
        }

        clearGlowFlags();
        placeStartPieces();
    }

    /**
     * Called only for computer turns: it hides the roll button and, unless leaving, makes the
     * computer's move 1300 ms later through NextTurnTask.
     */
    private void scheduleRollReset() {
        rollButton.setVisibility(View.INVISIBLE);
        if (!leaving) {
            try {
                new Handler().postDelayed(new NextTurnTask(), 1300);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Posted by scheduleRollReset so the computer's move starts after the pause.
     */
    class NextTurnTask implements Runnable {
        @Override
        public void run() {
            nextMove();
        }
    }

    /**
     * Plays a computer turn by listing every legal move, choosing one with findMove and starting
     * it; nothing moves when leaving is set or no move exists.
     */
    private void nextMove() {
        // moves is a field kept from earlier turns, so old entries must go before collectMoves
        // adds the new ones.
        while (moves.size() > 0)
            moves.remove(0);

        diceView.setVisibility(View.VISIBLE);

        collectMoves();

        Move bestMove = findMove();

        if (!leaving) {
            if (bestMove != null) {
                movePiece(bestMove.from, bestMove.to, bestMove.view);
            } else if (moves.size() > 0) {
                Move safeMove = moves.get(0);
                movePiece(safeMove.from, safeMove.to, safeMove.view);
            }
        }
    }

    /**
     * Chooses in passes: first a move onto the colour's entry cell (green 1, red 41, blue 34,
     * yellow 66), which is how a piece leaves its base; then a move onto its home cell; then the
     * first move not starting from the entry cell; otherwise the last listed move, or null for an
     * empty list. Example for green with moves [20 to 23, 77 to 1]: the first pass returns 77 to
     * 1.
     */
    private Move findMove() {
        Move bestMove = null;

        for (int i = 0; i < moves.size(); i++) {
            bestMove = moves.get(i);

            if (currentTurn == 'g') {
                if (bestMove.to == 1) {
                    return bestMove;
                }
            } else if (currentTurn == 'r') {
                if (bestMove.to == 41) {
                    return bestMove;
                }
            } else if (currentTurn == 'b') {
                if (bestMove.to == 34) {
                    return bestMove;
                }
            } else if (currentTurn == 'y') {
                if (bestMove.to == 66) {
                    return bestMove;
                }
            }
        }

        for (int i = 0; i < moves.size(); i++) {
            bestMove = moves.get(i);
            if (currentTurn == 'g') {
                if (bestMove.to == 74) {
                    return bestMove;
                }
            } else if (currentTurn == 'r') {
                if (bestMove.to == 72) {
                    return bestMove;
                }
            } else if (currentTurn == 'b') {
                if (bestMove.to == 75) {
                    return bestMove;
                }
            } else if (currentTurn == 'y') {
                if (bestMove.to == 73) {
                    return bestMove;
                }
            }
        }


        for (int i = 0; i < moves.size(); i++) {
            bestMove = moves.get(i);
            if (currentTurn == 'g') {
                if (bestMove.from != 1) {
                    return bestMove;
                }
            } else if (currentTurn == 'r') {
                if (bestMove.from != 41) {
                    return bestMove;
                }
            } else if (currentTurn == 'b') {
                if (bestMove.from != 34) {
                    return bestMove;
                }
            } else if (currentTurn == 'y') {
                if (bestMove.from != 66) {
                    return bestMove;
                }
            }
        }


        return bestMove;
    }

    /**
     * Builds moves from the same glow flags a human would see. highlightCells at the end repaints
     * the backgrounds but leaves cellGlow set; movePiece clears it when the chosen move starts.
     */
    private void collectMoves() {
        fillCellStates();

        Piece[] pieces = null;

        if (currentTurn == 'g') {
            pieces = greenPieces;
        } else if (currentTurn == 'r') {
            pieces = redPieces;
        } else if (currentTurn == 'y') {
            pieces = yellowPieces;
        } else if (currentTurn == 'b') {
            pieces = bluePieces;
        }

        markGlowCells();
        for (int i = 0; i < cellCount; i++) {
            if (cellGlow[i]) {
                // targetCell returns -1 only for an unflagged cell or an unknown turn, so each
                // flagged cell yields one move.
                int next = targetCell(i);
                if (next == -1) {
                    continue;
                }
                Move move = new Move();
                move.from = i;
                move.to = next;
                // Finds the view of the piece on that cell; with several of the colour's pieces
                // stacked there, the last one in array order is taken.
                for (int j = 0; j < 4; j++) {
                    if (Integer.parseInt("" + pieces[j].view.getTag()) == i) {
                        move.view = pieces[j].view;
                    }
                }
                moves.add(move);
            }
        }

        highlightCells();
    }

    /**
     * Writes the position to MyPrefs, committing after each key: turn, four names, four tags per
     * playing colour, four seat types, then four scores. Colours that do not play keep whatever
     * tags were stored before. It is only called on a human turn, so the stored turn is a human
     * colour.
     */
    private void saveGame() {
        fillCellStates();

        SharedPreferences playerPreferences;

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = playerPreferences.edit();
        // Stored as the turn character alone; loadSavedGame treats the game as saved only when
        // this string is not empty.
        preferencesEditor.putString("GameStateTurnKey_99_Players", "" + currentTurn);
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameStatePlayer_0_Name", "" + state.players[0].name);
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameStatePlayer_1_Name", "" + state.players[1].name);
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameStatePlayer_2_Name", "" + state.players[2].name);
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameStatePlayer_3_Name", "" + state.players[3].name);
        preferencesEditor.commit();

        if (state.players[0].type!=PlayerType.none)
        {

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_greens_place_0", "" + greenPieces[0].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_greens_place_1", "" + greenPieces[1].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_greens_place_2", "" + greenPieces[2].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_greens_place_3", "" + greenPieces[3].view.getTag());
        preferencesEditor.commit();
        }
        
        
        if (state.players[1].type!=PlayerType.none)
        {
        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_reds_place_0", "" + redPieces[0].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_reds_place_1", "" + redPieces[1].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_reds_place_2", "" + redPieces[2].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_reds_place_3", "" + redPieces[3].view.getTag());
        preferencesEditor.commit();
        }
        
        
        if (state.players[2].type!=PlayerType.none)
        {
        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_blues_place_0", "" + bluePieces[0].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_blues_place_1", "" + bluePieces[1].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_blues_place_2", "" + bluePieces[2].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_blues_place_3", "" + bluePieces[3].view.getTag());
        preferencesEditor.commit();
        }
        
        
        if (state.players[3].type!=PlayerType.none)
        {
        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_yellows_place_0", "" + yellowPieces[0].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_yellows_place_1", "" + yellowPieces[1].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_yellows_place_2", "" + yellowPieces[2].view.getTag());
        preferencesEditor.commit();

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_yellows_place_3", "" + yellowPieces[3].view.getTag());
        preferencesEditor.commit();
        }
        
        
        // Types are stored as text; loadSavedGame maps "none", "ai" and "human" back to
        // PlayerType.
        String type = "";
        if (state.players[0].type == PlayerType.human) {
            type = "human";
        } else if (state.players[0].type == PlayerType.ai) {
            type = "ai";
        } else if (state.players[0].type == PlayerType.none) {
            type = "none";
        }

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_0_Type", "" + type);
        preferencesEditor.commit();


        if (state.players[1].type == PlayerType.human) {
            type = "human";
        } else if (state.players[1].type == PlayerType.ai) {
            type = "ai";
        } else if (state.players[1].type == PlayerType.none) {
            type = "none";
        }

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_1_Type", "" + type);
        preferencesEditor.commit();


        if (state.players[2].type == PlayerType.human) {
            type = "human";
        } else if (state.players[2].type == PlayerType.ai) {
            type = "ai";
        } else if (state.players[2].type == PlayerType.none) {
            type = "none";
        }

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_2_Type", "" + type);
        preferencesEditor.commit();


        if (state.players[3].type == PlayerType.human) {
            type = "human";
        } else if (state.players[3].type == PlayerType.ai) {
            type = "ai";
        } else if (state.players[3].type == PlayerType.none) {
            type = "none";
        }

        playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferencesEditor = playerPreferences.edit();
        preferencesEditor.putString("GameState_3_Type", "" + type);
        preferencesEditor.commit();


        // The editor from the last type write is reused for the scores, each putInt followed by
        // its own commit.
        preferencesEditor.putInt("GameStatePlayer_0_Score", greenScore);
        preferencesEditor.commit();

        preferencesEditor.putInt("GameStatePlayer_1_Score", redScore);
        preferencesEditor.commit();

        preferencesEditor.putInt("GameStatePlayer_2_Score", blueScore);
        preferencesEditor.commit();

        preferencesEditor.putInt("GameStatePlayer_3_Score", yellowScore);
        preferencesEditor.commit();
    }

    /**
     * Animates one step: hides the real piece, shows moveAnimator travelling between the two
     * cells' screen positions, and RevealPieceTask swaps them back after stepDelay. The real view
     * is already in its new cell, so only the look is delayed.
     */
    public void animateMove(char color, ImageView pieceView, View to, View from) {
        pieceView.setVisibility(View.INVISIBLE);

        // Horizontal inset that centres a cellWidth-wide piece in the target cell, applied to both
        // points. Example: a 60 px cell and a 40 px piece give (60 - 40) / 2 = 10.
        int padLeft = (to.getWidth() - cellWidth) / 2;

        // location is overwritten by each getLocationOnScreen call, so the target's coordinates
        // are copied out before the source is read.
        to.getLocationOnScreen(location);
        int x2 = location[0];
        int y2 = location[1];

        x2 += padLeft;

        from.getLocationOnScreen(location);

        int x1 = location[0];
        int y1 = location[1];
        x1 += padLeft;

        moveAnimator.setVisibility(View.VISIBLE);
        moveAnimator.setMovement(color, x1, y1, x2, y2);
        try {
            new Handler().postDelayed(new RevealPieceTask(pieceView), stepDelay);
        } catch (Exception ex) {
        }
    }

    /**
     * Ends one step's animation by showing the moved piece and hiding the travelling copy.
     */
    class RevealPieceTask implements Runnable {

        final ImageView pieceView;

        RevealPieceTask(ImageView pieceView) {
            this.pieceView = pieceView;
        }

        @Override
        public void run() {
            pieceView.setVisibility(View.VISIBLE);
            moveAnimator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Carries out a chosen move for either kind of player: saves first on a human turn, sends any
     * opponent pieces on to back to their base, then either jumps straight to the entry cell or
     * walks step by step, and posts EndTurnTask for when the walk is done.
     */
    private void movePiece(int from, int to, ImageView pieceView) {
        boolean killed = false;

        // Saving before the move makes the stored game the position before it, which is what
        // btnUndoClicked loads back.
        if (isHumanTurn(currentTurn)) {
            saveGame();
        }
        // The roll is used: no other cell may move with it while this piece is under way
        clearGlowFlags();
        fillCellStates();

        // A capture needs another colour on to; the mover's own pieces simply stack. A colour
        // sitting on its own entry cell (green 1, red 41, yellow 66, blue 34) is never captured,
        // so two colours can share that cell.
        if ((currentTurn != cellStates[to]) && cellStates[to] != 'e' && !(cellStates[to] == 'g' && to == 1) && !(cellStates[to] == 'r' && to == 41) && !(cellStates[to] == 'y' && to == 66) && !(cellStates[to] == 'b' && to == 34)) { // send the opponent's piece back to its base

            Piece[] killedPieces = null;
            if (cellStates[to] == 'g') {
                killedPieces = greenPieces;
            } else if (cellStates[to] == 'r') {
                killedPieces = redPieces;
            } else if (cellStates[to] == 'b') {
                killedPieces = bluePieces;
            } else if (cellStates[to] == 'y') {
                killedPieces = yellowPieces;
            }

            // Every piece of the captured colour on to goes back. freeCellFor rebuilds cellStates
            // each time, so with two red pieces on to and all red base cells free, the first gets
            // 80 and the second, now seeing 80 taken, gets 81. Their views stay in cell to until
            // afterRoll rebuilds the cells from the tags.
            for (int i = 0; i < 4; i++) {
                if (Integer.parseInt("" + killedPieces[i].view.getTag()) == to) {
                    // Stored as an Integer rather than text; every reader parses "" + tag, so both
                    // forms give the same cell.
                    killedPieces[i].view.setTag(Integer.valueOf(freeCellFor(cellStates[to])));
                    killed = true;
                }
            }

        }

        // On a colour's own path nextCell never leads into its entry cell, so to equals that cell
        // only when a piece leaves its base with a six.
        boolean moveToStart = false;
        if ((currentTurn == 'g') && (to == 1) || (currentTurn == 'r') && (to == 41) || (currentTurn == 'y') && (to == 66) || (currentTurn == 'b') && (to == 34)) {
            moveToStart = true;
        }

        // Leaving the base is a single jump with one animation and one sound, whatever the roll.
        if (moveToStart) {
            try {
                cells[from].removeView(pieceView);
            } catch (Exception ex) {
            }
            cells[to].addView(pieceView, cellParams);
            pieceView.setTag("" + to);
            animateMove(currentTurn, pieceView, cells[to], cells[from]);
            soundPlayer.playMoveSound();
        } else {

            // The walk starts at step 0 from the start cell; stepPiece reposts itself every
            // stepDelay until diceValue steps are done.
            stepPiece(0, from, pieceView);
        }

        // EndTurnTask must run after the last step so afterRoll reads the final tag. Step k starts
        // k times stepDelay after the first, so for a roll of 4 the last step starts at 600 ms and
        // EndTurnTask at 50 + 200 * 3 = 650 ms; a base exit waits only 50 ms.
        int timeToFullAnimation = 50;

        if (!moveToStart) {
            timeToFullAnimation += stepDelay * (diceValue - 1);
        }

        try {
            new Handler().postDelayed(new EndTurnTask(killed), timeToFullAnimation);
        } catch (Exception ex) {
        }
    }

    /**
     * Runs once the move has finished: plays the capture sound if pieces were sent back, then
     * hands over to afterRoll.
     */
    class EndTurnTask implements Runnable {

        final boolean killed;

        EndTurnTask(boolean killed) {
            this.killed = killed;
        }

        @Override
        public void run() {
            if (this.killed) {
                soundPlayer.playEatSound();
            }
            afterRoll();
        }

    }

    /**
     * One posted step of a walk, carrying the step count and current cell into the next stepPiece
     * call.
     */
    class StepPieceTask implements Runnable {

        final int stepCount;
        final int from;
        final ImageView pieceView;

        StepPieceTask(int stepCount, int from, ImageView pieceView) {
            this.stepCount = stepCount;
            this.from = from;
            this.pieceView = pieceView;
        }

        @Override
        public void run() {
            stepPiece(this.stepCount, this.from, this.pieceView);
        }
    }

    /**
     * Tidies the board after a move and decides what follows. A finished colour wins and the round
     * ends here; otherwise a six gives the same colour another roll, by button for a human or at
     * once for a computer, and any other value passes the turn after winDelay.
     */
    private void afterRoll() {
        // Cells are rebuilt from the tags here, which is also when captured pieces appear back in
        // their bases.
        stackPieces();
        clearGlowFlags();
        highlightCells();

        if (allPiecesHome()) {
            showWinner(currentTurn);
            return;
        }

        if (diceValue != 6) {
            scheduleNextTurn();
        } else if (isHumanTurn(currentTurn)) {
            rollButton.setVisibility(View.VISIBLE);
            diceView.setVisibility(View.INVISIBLE);
        } else {
            rollDice();
        }
    }

    /**
     * True only when all four of the current colour's pieces are tagged with its home cell: 74
     * green, 72 red, 73 yellow, 75 blue.
     */
    private boolean allPiecesHome() {
        Piece[] pieces = null;
        int home = -1;
        if (currentTurn == 'g') {
            pieces = greenPieces;
            home = 74;
        } else if (currentTurn == 'r') {
            pieces = redPieces;
            home = 72;
        } else if (currentTurn == 'y') {
            pieces = yellowPieces;
            home = 73;
        } else if (currentTurn == 'b') {
            pieces = bluePieces;
            home = 75;
        }

        boolean allHome = true;
        for (int i = 0; i < 4; i++) {
            if (Integer.parseInt("" + pieces[i].view.getTag()) != home) {
                allHome = false;
            }
        }

        return allHome;
    }

    /**
     * Passes the turn after winDelay; advanceTurn runs through AdvanceTurnTask.
     */
    private void scheduleNextTurn() {
        try {
            new Handler().postDelayed(new AdvanceTurnTask(), winDelay);
        } catch (Exception ex) {
        }
    }

    /**
     * Moves to the next seat in the order green, red, blue, yellow, skipping seats of type none.
     * Example: from red with blue absent, yellow gets the turn. If none of the other three seats
     * plays, currentTurn stays the same.
     */
    private void advanceTurn() {
        // Shown for every turn; for a computer turn rollDice, called below, hides it again at
        // once.
        rollButton.setVisibility(View.VISIBLE);

        if (currentTurn == 'g') {
            if (state.players[1].type != PlayerType.none) {
                currentTurn = 'r';
            } else if (state.players[2].type != PlayerType.none) {
                currentTurn = 'b';
            } else if (state.players[3].type != PlayerType.none) {
                currentTurn = 'y';
            }
        } else if (currentTurn == 'r') {
            if (state.players[2].type != PlayerType.none) {
                currentTurn = 'b';
            } else if (state.players[3].type != PlayerType.none) {
                currentTurn = 'y';
            } else if (state.players[0].type != PlayerType.none) {
                currentTurn = 'g';
            }
        } else if (currentTurn == 'b') {
            if (state.players[3].type != PlayerType.none) {
                currentTurn = 'y';
            } else if (state.players[0].type != PlayerType.none) {
                currentTurn = 'g';
            } else if (state.players[1].type != PlayerType.none) {
                currentTurn = 'r';
            }
        } else if (currentTurn == 'y') {
            if (state.players[0].type != PlayerType.none) {
                currentTurn = 'g';
            } else if (state.players[1].type != PlayerType.none) {
                currentTurn = 'r';
            } else if (state.players[2].type != PlayerType.none) {
                currentTurn = 'b';
            }
        }

        // A computer seat rolls by itself; a human seat waits for the roll button.
        if (currentTurn == 'g') {
            if (state.players[0].type == PlayerType.ai) {
                rollDice();
            }
        } else if (currentTurn == 'r') {
            if (state.players[1].type == PlayerType.ai) {
                rollDice();
            }
        } else if (currentTurn == 'b') {
            if (state.players[2].type == PlayerType.ai) {
                rollDice();
            }
        } else if (currentTurn == 'y') {
            if (state.players[3].type == PlayerType.ai) {
                rollDice();
            }
        }

        updateTurnButton();
    }

    /**
     * Uses the same colour-to-seat mapping as the rest of the class; any other character gives
     * false, so no touch is handled and nothing is saved for it.
     */
    boolean isHumanTurn(char color) {
        if (color == 'g') {
            return state.players[0].type == PlayerType.human;
        } else if (color == 'r') {
            return state.players[1].type == PlayerType.human;
        } else if (color == 'b') {
            return state.players[2].type == PlayerType.human;
        } else if (color == 'y') {
            return state.players[3].type == PlayerType.human;
        }
        return false;
    }

    /**
     * Posted by scheduleNextTurn so the turn passes after winDelay.
     */
    class AdvanceTurnTask implements Runnable {
        @Override
        public void run() {
            advanceTurn();

        }
    }

    /**
     * Draws a random seat until it finds one that plays, then sets currentTurn to the colour just
     * before it, so the scheduled advanceTurn lands on the drawn seat. Example: seat 2 (blue) sets
     * currentTurn to 'r', and advanceTurn from red picks blue because seat 2 plays.
     */
    public void chooseStartPlayer() {
        Random turnRand = new Random();
        int randomTurn = turnRand.nextInt(4);

        while (state.players[randomTurn].type == PlayerType.none) {
            try {
                randomTurn = turnRand.nextInt(4);
            } catch (Exception ex) {
            }
        }

        if (randomTurn == 0) {
            currentTurn = 'y';
            nextTurn = 'g';
            scheduleNextTurn();
        } else if (randomTurn == 1) {
            currentTurn = 'g';
            nextTurn = 'r';
            scheduleNextTurn();
        } else if (randomTurn == 2) {
            currentTurn = 'r';
            nextTurn = 'b';
            scheduleNextTurn();
        } else if (randomTurn == 3) {
            currentTurn = 'b';
            nextTurn = 'y';
            scheduleNextTurn();
        }
    }

    /**
     * Adds one win for the colour, shows it and stores it at once under the key saveGame and
     * loadSavedGame use, so the tally is kept even if the game is not saved again.
     */
    void addScore(char color) {
        SharedPreferences prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor scoreEditor = prefs.edit();

        if (color == 'g') {
            greenScore++;
            greenScoreView.setText("" + greenScore);
            scoreEditor.putInt("GameStatePlayer_0_Score", greenScore);
            scoreEditor.commit();
        } else if (color == 'r') {
            redScore++;
            redScoreView.setText("" + redScore);
            scoreEditor.putInt("GameStatePlayer_1_Score", redScore);
            scoreEditor.commit();
        } else if (color == 'b') {
            blueScore++;
            blueScoreView.setText("" + blueScore);
            scoreEditor.putInt("GameStatePlayer_2_Score", blueScore);
            scoreEditor.commit();
        } else if (color == 'y') {
            yellowScore++;
            yellowScoreView.setText("" + yellowScore);
            scoreEditor.putInt("GameStatePlayer_3_Score", yellowScore);
            scoreEditor.commit();
        }

    }

    /**
     * Shows the current colour's piece image on the turn button, then moves the panel glow to
     * match.
     */
    private void updateTurnButton() {

        if (currentTurn == 'r') {
            btnTurn.setBackgroundResource(R.drawable.z_red);
        } else if (currentTurn == 'g') {
            btnTurn.setBackgroundResource(R.drawable.z_green);
        } else if (currentTurn == 'b') {
            btnTurn.setBackgroundResource(R.drawable.z_blue);
        } else if (currentTurn == 'y') {
            btnTurn.setBackgroundResource(R.drawable.z_yellow);
        }

        updateTurnHighlight();
    }

    /**
     * Flips state.soundEnabled, swaps the button image and stores the new choice under SoundOnKey
     * in MyPrefs.
     */
    public void btn_sound_clicked(View v) {
        if (state.soundEnabled) {
            state.soundEnabled = false;
            soundButton.setBackgroundResource(R.drawable.btn_snd_off);

            SharedPreferences playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = playerPreferences.edit();
            preferencesEditor.putBoolean("SoundOnKey", false);
            preferencesEditor.commit();
        } else {
            state.soundEnabled = true;
            soundButton.setBackgroundResource(R.drawable.btn_snd_on);

            SharedPreferences playerPreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor preferencesEditor = playerPreferences.edit();
            preferencesEditor.putBoolean("SoundOnKey", true);
            preferencesEditor.commit();
        }
    }

    // shows the win dialog and starts a new round when it is closed
    public void showWinner(char color) {

        try {
            wincon.removeAllViews();
        } catch (Exception ex) {
        }

        // winCount counts rounds in this activity only and is handed to WinnerDialog.
        winCount++;
        // The message uses the winning seat's name in upper case; an unknown colour leaves it
        // empty.
        String text = "";
        if (color == 'g') {
            text = state.players[0].name.toUpperCase() + " WIN!!!";
        } else if (color == 'r') {
            text = state.players[1].name.toUpperCase() + " WIN!!!";
        } else if (color == 'b') {
            text = state.players[2].name.toUpperCase() + " WIN!!!";
        } else if (color == 'y') {
            text = state.players[3].name.toUpperCase() + " WIN!!!";
        }

        // The score is stored before the dialog appears, so it is kept even if the activity ends
        // while the dialog is open.
        addScore(color);

        WinnerDialog wd = new WinnerDialog(this, text, winCount, color);

        // Closing the dialog starts the next round through resetBoard, which also draws a new
        // first player.
        wd.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    wincon.removeAllViews();
                } catch (Exception ex) {
                }
                resetBoard();
            }
        });
        wd.show();

        wd.getWindow().setBackgroundDrawableResource(R.color.translucent_black);
    }

    // Set rolled dice value - changes image
    public void updateDiceFace() {
        // Values 1 to 6 pick a face; any other value, such as the 0 set during a roll, leaves the
        // current background.
        if (diceValue == 1)
            diceView.setBackgroundResource(R.drawable.dice1);
        else if (diceValue == 2)
            diceView.setBackgroundResource(R.drawable.dice2);
        else if (diceValue == 3)
            diceView.setBackgroundResource(R.drawable.dice3);
        else if (diceValue == 4)
            diceView.setBackgroundResource(R.drawable.dice4);
        else if (diceValue == 5)
            diceView.setBackgroundResource(R.drawable.dice5);
        else if (diceValue == 6) {
            diceView.setBackgroundResource(R.drawable.dice6);
        }
    }

    // exit button clicked
    public void btnExitClicked(View v) {
        showExitDialog();
    }

    // new game button clicked
    public void btnNewClicked(View v) {
        showRestartDialog();
    }

    // undo button clicked
    public void btnUndoClicked(View v) {
        // Undo is allowed only on a human turn; it reloads the position last stored by saveGame,
        // which movePiece writes before each human move.
        if (isHumanTurn(currentTurn)) {
            loadSavedGame();
        }
    }

    /**
     * Moves the piece one cell per call, from currentCell to nextCell(currentCell), updating view
     * and tag together, then posts the next call stepDelay later; it stops once currentStep
     * reaches diceValue. Example: a roll of 3 moves the piece on calls with steps 0, 1 and 2, and
     * the call with step 3 does nothing.
     */
    private void stepPiece(int currentStep, int currentCell, ImageView pieceView) {
        try {
            if (currentStep < diceValue) {
                int next = nextCell(currentCell);

                try {
                    cells[currentCell].removeView(pieceView);
                } catch (Exception ex) {
                }
                // The piece sits in its next cell before animateMove reads the two cells' screen
                // positions.
                cells[next].addView(pieceView, cellParams);
                pieceView.setTag("" + next);

                animateMove(currentTurn, pieceView, cells[next], cells[currentCell]);
                soundPlayer.playMoveSound();

                new Handler().postDelayed(new StepPieceTask(currentStep + 1, next, pieceView), stepDelay);

            }
        } catch (Exception ex) {
        }
    }

    // Returns a free base cell of the given colour, or -1 if there is none
    private int freeCellFor(char color) {
        // Rebuilds cellStates first, so a piece sent back earlier in the same capture loop already
        // occupies its base cell. Base cells are tried in a fixed order per colour, and a
        // character other than g, r, y and b gives -1.
        fillCellStates();

        if (color == 'g') {
            if (cellStates[77] == 'e') {
                return 77;
            }
            if (cellStates[76] == 'e') {
                return 76;
            }
            if (cellStates[79] == 'e') {
                return 79;
            }
            if (cellStates[78] == 'e') {
                return 78;
            }
        }
        if (color == 'r') {
            if (cellStates[80] == 'e') {
                return 80;
            }
            if (cellStates[81] == 'e') {
                return 81;
            }
            if (cellStates[82] == 'e') {
                return 82;
            }
            if (cellStates[83] == 'e') {
                return 83;
            }
        }
        if (color == 'y') {
            if (cellStates[85] == 'e') {
                return 85;
            }
            if (cellStates[84] == 'e') {
                return 84;
            }
            if (cellStates[86] == 'e') {
                return 86;
            }
            if (cellStates[87] == 'e') {
                return 87;
            }
        }
        // Blue's base is checked the same way, in order 88 to 91.
        return color != 'b' ? -1 : cellStates[88] == 'e' ? 88 : cellStates[89] == 'e' ? 89 : cellStates[90] == 'e' ? 90 : cellStates[91] == 'e' ? 91 : -1;
    }

    /**
     * Fills cells from the layout ids cell_1 to cell_92, so index i holds cell_(i+1). Each cell's
     * tag is its index as text, which onTouch parses to learn the touched cell, and every cell
     * reports touches to this activity.
     */
    private void bindCells() {
        cells[0] = findViewById(R.id.cell_1);
        cells[1] = findViewById(R.id.cell_2);
        cells[2] = findViewById(R.id.cell_3);
        cells[3] = findViewById(R.id.cell_4);

        cells[4] = findViewById(R.id.cell_5);
        cells[5] = findViewById(R.id.cell_6);
        cells[6] = findViewById(R.id.cell_7);
        cells[7] = findViewById(R.id.cell_8);
        cells[8] = findViewById(R.id.cell_9);
        cells[9] = findViewById(R.id.cell_10);
        cells[10] = findViewById(R.id.cell_11);
        cells[11] = findViewById(R.id.cell_12);
        cells[12] = findViewById(R.id.cell_13);
        cells[13] = findViewById(R.id.cell_14);
        cells[14] = findViewById(R.id.cell_15);
        cells[15] = findViewById(R.id.cell_16);
        cells[16] = findViewById(R.id.cell_17);
        cells[17] = findViewById(R.id.cell_18);
        cells[18] = findViewById(R.id.cell_19);
        cells[19] = findViewById(R.id.cell_20);
        cells[20] = findViewById(R.id.cell_21);
        cells[21] = findViewById(R.id.cell_22);
        cells[22] = findViewById(R.id.cell_23);
        cells[23] = findViewById(R.id.cell_24);
        cells[24] = findViewById(R.id.cell_25);
        cells[25] = findViewById(R.id.cell_26);
        cells[26] = findViewById(R.id.cell_27);
        cells[27] = findViewById(R.id.cell_28);
        cells[28] = findViewById(R.id.cell_29);
        cells[29] = findViewById(R.id.cell_30);
        cells[30] = findViewById(R.id.cell_31);
        cells[31] = findViewById(R.id.cell_32);
        cells[32] = findViewById(R.id.cell_33);
        cells[33] = findViewById(R.id.cell_34);
        cells[34] = findViewById(R.id.cell_35);
        cells[35] = findViewById(R.id.cell_36);
        cells[36] = findViewById(R.id.cell_37);
        cells[37] = findViewById(R.id.cell_38);
        cells[38] = findViewById(R.id.cell_39);
        cells[39] = findViewById(R.id.cell_40);
        cells[40] = findViewById(R.id.cell_41);
        cells[41] = findViewById(R.id.cell_42);
        cells[42] = findViewById(R.id.cell_43);
        cells[43] = findViewById(R.id.cell_44);
        cells[44] = findViewById(R.id.cell_45);
        cells[45] = findViewById(R.id.cell_46);
        cells[46] = findViewById(R.id.cell_47);
        cells[47] = findViewById(R.id.cell_48);
        cells[48] = findViewById(R.id.cell_49);
        cells[49] = findViewById(R.id.cell_50);
        cells[50] = findViewById(R.id.cell_51);
        cells[51] = findViewById(R.id.cell_52);
        cells[52] = findViewById(R.id.cell_53);
        cells[53] = findViewById(R.id.cell_54);
        cells[54] = findViewById(R.id.cell_55);
        cells[55] = findViewById(R.id.cell_56);
        cells[56] = findViewById(R.id.cell_57);
        cells[57] = findViewById(R.id.cell_58);
        cells[58] = findViewById(R.id.cell_59);

        cells[59] = findViewById(R.id.cell_60);
        cells[60] = findViewById(R.id.cell_61);
        cells[61] = findViewById(R.id.cell_62);
        cells[62] = findViewById(R.id.cell_63);
        cells[63] = findViewById(R.id.cell_64);
        cells[64] = findViewById(R.id.cell_65);
        cells[65] = findViewById(R.id.cell_66);
        cells[66] = findViewById(R.id.cell_67);
        cells[67] = findViewById(R.id.cell_68);
        cells[68] = findViewById(R.id.cell_69);
        cells[69] = findViewById(R.id.cell_70);
        cells[70] = findViewById(R.id.cell_71);
        cells[71] = findViewById(R.id.cell_72);
        cells[72] = findViewById(R.id.cell_73);
        cells[73] = findViewById(R.id.cell_74);
        cells[74] = findViewById(R.id.cell_75);
        cells[75] = findViewById(R.id.cell_76);
        cells[76] = findViewById(R.id.cell_77);
        cells[77] = findViewById(R.id.cell_78);
        cells[78] = findViewById(R.id.cell_79);
        cells[79] = findViewById(R.id.cell_80);
        cells[80] = findViewById(R.id.cell_81);
        cells[81] = findViewById(R.id.cell_82);
        cells[82] = findViewById(R.id.cell_83);
        cells[83] = findViewById(R.id.cell_84);
        cells[84] = findViewById(R.id.cell_85);
        cells[85] = findViewById(R.id.cell_86);
        cells[86] = findViewById(R.id.cell_87);
        cells[87] = findViewById(R.id.cell_88);
        cells[88] = findViewById(R.id.cell_89);
        cells[89] = findViewById(R.id.cell_90);
        cells[90] = findViewById(R.id.cell_91);
        cells[91] = findViewById(R.id.cell_92);

        for (int i = 0; i < cellCount; i++) {
            cells[i].setTag("" + i);
            cells[i].setOnTouchListener(this);
        }
    }

    // marks the cells whose pieces may move with the current dice value
    private void markGlowCells() {
        // Works on the current colour only, and only when its array exists with four pieces. Flags
        // are cleared, then set in three passes: base pieces on a six, pieces on the loop or in
        // the home column, and finally home-column pieces are unflagged if the roll would pass
        // home. Backgrounds change with the flags, and an exception leaves the flags as far as
        // they got.
        try {
            if (currentTurn == 'g' && (greenPieces != null) && (greenPieces.length == 4)) {
                int cell1 = Integer.parseInt("" + greenPieces[0].view.getTag());
                int cell2 = Integer.parseInt("" + greenPieces[1].view.getTag());
                int cell3 = Integer.parseInt("" + greenPieces[2].view.getTag());
                int cell4 = Integer.parseInt("" + greenPieces[3].view.getTag());

                clearGlowFlags();

                // pieces in the base may only leave with a six
                if ((cell1 == 77 || cell1 == 76 || cell1 == 79 || cell1 == 78) && (diceValue == 6)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }

                if ((cell2 == 77 || cell2 == 76 || cell2 == 79 || cell2 == 78) && (diceValue == 6)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }

                if ((cell3 == 77 || cell3 == 76 || cell3 == 79 || cell3 == 78) && (diceValue == 6)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }

                if ((cell4 == 77 || cell4 == 76 || cell4 == 79 || cell4 == 78) && (diceValue == 6)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }

                // Any piece outside the base and not on green's home 74 may move; this pass does
                // not look at the roll.
                if ((cell1 != 77) && (cell1 != 76) && (cell1 != 79) && (cell1 != 78) && (cell1 != 74)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }

                if ((cell2 != 77) && (cell2 != 76) && (cell2 != 79) && (cell2 != 78) && (cell2 != 74)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }

                if ((cell3 != 77) && (cell3 != 76) && (cell3 != 79) && (cell3 != 78) && (cell3 != 74)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }

                if ((cell4 != 77) && (cell4 != 76) && (cell4 != 79) && (cell4 != 78) && (cell4 != 74)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }

                // pieces in the home column may not overshoot the home cell
                if (cell1 == 7 && (diceValue > 5)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell1 == 8 && (diceValue > 4)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell1 == 9 && (diceValue > 3)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell1 == 10 && (diceValue > 2)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell1 == 11 && (diceValue > 1)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_green);
                }

                if (cell2 == 7 && (diceValue > 5)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell2 == 8 && (diceValue > 4)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell2 == 9 && (diceValue > 3)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell2 == 10 && (diceValue > 2)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell2 == 11 && (diceValue > 1)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_green);
                }

                if (cell3 == 7 && (diceValue > 5)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell3 == 8 && (diceValue > 4)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell3 == 9 && (diceValue > 3)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell3 == 10 && (diceValue > 2)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell3 == 11 && (diceValue > 1)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_green);
                }

                if (cell4 == 7 && (diceValue > 5)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell4 == 8 && (diceValue > 4)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell4 == 9 && (diceValue > 3)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell4 == 10 && (diceValue > 2)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_green);
                } else if (cell4 == 11 && (diceValue > 1)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_green);
                }
            } else if (currentTurn == 'r' && (redPieces != null) && (redPieces.length == 4)) {
                int cell1 = Integer.parseInt("" + redPieces[0].view.getTag());
                int cell2 = Integer.parseInt("" + redPieces[1].view.getTag());
                int cell3 = Integer.parseInt("" + redPieces[2].view.getTag());
                int cell4 = Integer.parseInt("" + redPieces[3].view.getTag());

                clearGlowFlags();

                // Red's checks mirror green's, with base cells 80 to 83.
                if ((cell1 == 81 || cell1 == 80 || cell1 == 83 || cell1 == 82) && (diceValue == 6)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }

                if ((cell2 == 81 || cell2 == 80 || cell2 == 83 || cell2 == 82) && (diceValue == 6)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }

                if ((cell3 == 81 || cell3 == 80 || cell3 == 83 || cell3 == 82) && (diceValue == 6)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }

                if ((cell4 == 81 || cell4 == 80 || cell4 == 83 || cell4 == 82) && (diceValue == 6)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }

                // Red's home cell is 72.
                if ((cell1 != 81) && (cell1 != 80) && (cell1 != 83) && (cell1 != 82) && (cell1 != 72)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }

                if ((cell2 != 81) && (cell2 != 80) && (cell2 != 83) && (cell2 != 82) && (cell2 != 72)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }

                if ((cell3 != 81) && (cell3 != 80) && (cell3 != 83) && (cell3 != 82) && (cell3 != 72)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }

                if ((cell4 != 81) && (cell4 != 80) && (cell4 != 83) && (cell4 != 82) && (cell4 != 72)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }

                // Red's column 40, 43, 46, 49, 52 lies 5 to 1 steps from home 72; from 46 a roll
                // of 3 ends on home and a 4 is refused.
                if (cell1 == 40 && (diceValue > 5)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell1 == 43) && (diceValue > 4)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell1 == 46) && (diceValue > 3)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell1 == 49) && (diceValue > 2)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell1 == 52) && (diceValue > 1)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_red);
                }

                if ((cell2 == 40) && (diceValue > 5)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell2 == 43) && (diceValue > 4)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell2 == 46) && (diceValue > 3)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell2 == 49) && (diceValue > 2)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell2 == 52) && (diceValue > 1)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_red);
                }

                if ((cell3 == 40) && (diceValue > 5)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell3 == 43) && (diceValue > 4)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell3 == 46) && (diceValue > 3)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell3 == 49) && (diceValue > 2)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell3 == 52) && (diceValue > 1)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_red);
                }

                if ((cell4 == 40) && (diceValue > 5)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell4 == 43) && (diceValue > 4)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell4 == 46) && (diceValue > 3)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell4 == 49) && (diceValue > 2)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_red);
                } else if ((cell4 == 52) && (diceValue > 1)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_red);
                }
            } else if (currentTurn == 'b' && (bluePieces != null) && (bluePieces.length == 4)) {
                int cell1 = Integer.parseInt("" + bluePieces[0].view.getTag());
                int cell2 = Integer.parseInt("" + bluePieces[1].view.getTag());
                int cell3 = Integer.parseInt("" + bluePieces[2].view.getTag());
                int cell4 = Integer.parseInt("" + bluePieces[3].view.getTag());

                clearGlowFlags();

                // Blue's base is 88 to 91 and its home 75.
                if ((cell1 == 89 || cell1 == 88 || cell1 == 90 || cell1 == 91) && (diceValue == 6)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }

                if ((cell2 == 89 || cell2 == 88 || cell2 == 90 || cell2 == 91) && (diceValue == 6)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }

                if ((cell3 == 89 || cell3 == 88 || cell3 == 90 || cell3 == 91) && (diceValue == 6)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }

                if ((cell4 == 89 || cell4 == 88 || cell4 == 90 || cell4 == 91) && (diceValue == 6)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }
                if ((cell1 != 89) && (cell1 != 88) && (cell1 != 90) && (cell1 != 91) && (cell1 != 75)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }
                if ((cell2 != 89) && (cell2 != 88) && (cell2 != 90) && (cell2 != 91) && (cell2 != 75)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }
                if ((cell3 != 89) && (cell3 != 88) && (cell3 != 90) && (cell3 != 91) && (cell3 != 75)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }
                if ((cell4 != 89) && (cell4 != 88) && (cell4 != 90) && (cell4 != 91) && (cell4 != 75)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }

                // Blue's column runs 28 down to 24, 5 to 1 steps from home 75. Example: from 26 a
                // 3 goes 25, 24, 75, and a 4 is refused.
                if ((cell1 == 28) && (diceValue > 5)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell1 == 27) && (diceValue > 4)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell1 == 26) && (diceValue > 3)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell1 == 25) && (diceValue > 2)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell1 == 24) && (diceValue > 1)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_blue);
                }

                if ((cell2 == 28) && (diceValue > 5)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell2 == 27) && (diceValue > 4)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell2 == 26) && (diceValue > 3)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell2 == 25) && (diceValue > 2)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell2 == 24) && (diceValue > 1)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_blue);
                }

                if ((cell3 == 28) && (diceValue > 5)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell3 == 27) && (diceValue > 4)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell3 == 26) && (diceValue > 3)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell3 == 25) && (diceValue > 2)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell3 == 24) && (diceValue > 1)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_blue);
                }

                if ((cell4 == 28) && (diceValue > 5)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell4 == 27) && (diceValue > 4)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell4 == 26) && (diceValue > 3)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell4 == 25) && (diceValue > 2)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_blue);
                } else if ((cell4 == 24) && (diceValue > 1)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_blue);
                }
            } else if (currentTurn == 'y' && (yellowPieces != null) && (yellowPieces.length == 4)) {
                int cell1 = Integer.parseInt("" + yellowPieces[0].view.getTag());
                int cell2 = Integer.parseInt("" + yellowPieces[1].view.getTag());
                int cell3 = Integer.parseInt("" + yellowPieces[2].view.getTag());
                int cell4 = Integer.parseInt("" + yellowPieces[3].view.getTag());

                clearGlowFlags();

                // Yellow's base is 84 to 87 and its home 73.
                if ((cell1 == 85 || cell1 == 84 || cell1 == 87 || cell1 == 86) && (diceValue == 6)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }

                if ((cell2 == 85 || cell2 == 84 || cell2 == 87 || cell2 == 86) && (diceValue == 6)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }

                if ((cell3 == 85 || cell3 == 84 || cell3 == 87 || cell3 == 86) && (diceValue == 6)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }

                if ((cell4 == 85 || cell4 == 84 || cell4 == 87 || cell4 == 86) && (diceValue == 6)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }

                if ((cell1 != 85) && (cell1 != 84) && (cell1 != 87) && (cell1 != 86) && (cell1 != 73)) {
                    cells[cell1].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell1] = true;
                }

                if ((cell2 != 85) && (cell2 != 84) && (cell2 != 87) && (cell2 != 86) && (cell2 != 73)) {
                    cells[cell2].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell2] = true;
                }

                if ((cell3 != 85) && (cell3 != 84) && (cell3 != 87) && (cell3 != 86) && (cell3 != 73)) {
                    cells[cell3].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell3] = true;
                }

                if ((cell4 != 85) && (cell4 != 84) && (cell4 != 87) && (cell4 != 86) && (cell4 != 73)) {
                    cells[cell4].setBackgroundResource(R.drawable.z_glow);
                    cellGlow[cell4] = true;
                }

                // Yellow's column 67, 64, 61, 58, 55 lies 5 to 1 steps from home 73; from 58 a 2
                // goes 55, 73, and a 3 is refused.
                if ((cell1 == 67) && (diceValue > 5)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell1 == 64) && (diceValue > 4)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell1 == 61) && (diceValue > 3)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell1 == 58) && (diceValue > 2)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell1 == 55) && (diceValue > 1)) {
                    cellGlow[cell1] = false;
                    cells[cell1].setBackgroundResource(R.drawable.z_square_yellow);
                }

                if ((cell2 == 67) && (diceValue > 5)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell2 == 64) && (diceValue > 4)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell2 == 61) && (diceValue > 3)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell2 == 58) && (diceValue > 2)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell2 == 55) && (diceValue > 1)) {
                    cellGlow[cell2] = false;
                    cells[cell2].setBackgroundResource(R.drawable.z_square_yellow);
                }

                if ((cell3 == 67) && (diceValue > 5)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell3 == 64) && (diceValue > 4)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell3 == 61) && (diceValue > 3)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell3 == 58) && (diceValue > 2)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell3 == 55) && (diceValue > 1)) {
                    cellGlow[cell3] = false;
                    cells[cell3].setBackgroundResource(R.drawable.z_square_yellow);
                }
                if ((cell4 == 67) && (diceValue > 5)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell4 == 64) && (diceValue > 4)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell4 == 61) && (diceValue > 3)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell4 == 58) && (diceValue > 2)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_yellow);
                } else if ((cell4 == 55) && (diceValue > 1)) {
                    cellGlow[cell4] = false;
                    cells[cell4].setBackgroundResource(R.drawable.z_square_yellow);
                }

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns where a piece on startPos would end with diceValue: -1 if the cell has no flag or
     * the turn is unknown, the colour's entry cell for a base piece, otherwise diceValue
     * applications of nextCell. Example: a green piece on 10 with a roll of 2 goes 11, then 74.
     * The base case falls through the if chain to the last line.
     */
    private int targetCell(int startPos) {
        // If this piece can't move in this turn, then return -1
        if (currentTurn == 'g') {
            if (!cellGlow[startPos]) {
                return -1;
            }

            if ((startPos == 77) || (startPos == 76) || (startPos == 79) || (startPos == 78)) {
                startPos = 1;
            } else {
                for (int i = 0; i < diceValue; i++) {
                    startPos = nextCell(startPos);
                }
                return startPos;
            }

        } else if (currentTurn == 'r') {
            if (!cellGlow[startPos]) {
                return -1;
            }

            if ((startPos == 80) || (startPos == 81) || (startPos == 82) || (startPos == 83)) {
                startPos = 41;
            } else {
                for (int i = 0; i < diceValue; i++) {
                    startPos = nextCell(startPos);
                }
                return startPos;
            }

        } else if (currentTurn == 'b') {
            if (!cellGlow[startPos]) {
                return -1;
            }

            if ((startPos == 88) || (startPos == 89) || (startPos == 90) || (startPos == 91)) {
                startPos = 34;
            } else {
                for (int i = 0; i < diceValue; i++) {
                    startPos = nextCell(startPos);
                }
                return startPos;
            }

        } else if (currentTurn == 'y') {
            if (!cellGlow[startPos]) {
                return -1;
            }
            if ((startPos == 84) || (startPos == 85) || (startPos == 86) || (startPos == 87)) {
                startPos = 66;
            } else {
                for (int i = 0; i < diceValue; i++) {
                    startPos = nextCell(startPos);
                }
                return startPos;
            }

        } else {
            return -1;
        }

        return startPos;
    }

    // puts every piece view into the cell named by its tag
    private void rebuildPieceViews() {

        // Views follow the tags: every cell is emptied, counter images included, and each playing
        // colour's piece views are put into the cells their tags name.
        for (int i = 0; i < cellCount; i++) {
            cells[i].removeAllViews();

        }

        for (int i = 0; i < 4; i++) {
            if (state.players[0].type != PlayerType.none)
                cells[Integer.parseInt("" + greenPieces[i].view.getTag())].addView(greenPieces[i].view, cellParams);
            if (state.players[1].type != PlayerType.none)
                cells[Integer.parseInt("" + redPieces[i].view.getTag())].addView(redPieces[i].view, cellParams);
            if (state.players[2].type != PlayerType.none)
                cells[Integer.parseInt("" + bluePieces[i].view.getTag())].addView(bluePieces[i].view, cellParams);
            if (state.players[3].type != PlayerType.none)
                cells[Integer.parseInt("" + yellowPieces[i].view.getTag())].addView(yellowPieces[i].view, cellParams);
        }
    }

    // adds a counter image on cells holding more than one piece
    private void stackPieces() {
        // After the rebuild a cell's child count equals its piece count, so 2, 3 or 4 pieces get
        // the matching counter image on top; a single piece, or more than four, gets none.
        rebuildPieceViews();
        for (int i = 0; i < cellCount; i++) {
            if (cells[i].getChildCount() == 2) {
                ImageView x2 = new ImageView(this);
                x2.setBackgroundResource(R.drawable.z_2);
                cells[i].addView(x2, cellParams);
            } else if (cells[i].getChildCount() == 3) {
                ImageView x3 = new ImageView(this);
                x3.setBackgroundResource(R.drawable.z_3);
                cells[i].addView(x3, cellParams);
            } else if (cells[i].getChildCount() == 4) {
                ImageView x4 = new ImageView(this);
                x4.setBackgroundResource(R.drawable.z_4);
                cells[i].addView(x4, cellParams);
            }
        }
    }

    /**
     * Only ACTION_DOWN is handled, and on a human turn or not it is consumed; other actions return
     * false. The touched cell's tag gives the start cell, the current colour's piece on it is
     * found, and targetCell decides whether it may move, so a touch only moves a piece after
     * RollDiceTask has flagged its cell and before movePiece clears the flags.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        boolean result = false;

        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if (isHumanTurn(currentTurn)) {
                try {
                    int clickedCellTag = Integer.parseInt("" + v.getTag());

                    fillCellStates();

                    Piece[] selectedPieces = null;
                    if (currentTurn == 'g') {
                        selectedPieces = greenPieces;
                    } else if (currentTurn == 'r') {
                        selectedPieces = redPieces;
                    } else if (currentTurn == 'y') {
                        selectedPieces = yellowPieces;
                    } else if (currentTurn == 'b') {
                        selectedPieces = bluePieces;
                    }
                    ImageView movedPiece = null;
                    for (int i = 0; i < 4; i++) {
                        // Takes the last of the colour's pieces tagged with the touched cell, so a
                        // stacked cell moves one piece per touch.
                        if (Integer.parseInt("" + selectedPieces[i].view.getTag()) == clickedCellTag) {
                            movedPiece = selectedPieces[i].view;
                        }
                    }
                    // An unflagged cell returns -1 and the touch is consumed without a move.
                    int target = targetCell(clickedCellTag);
                    if (target == -1) {
                        return true;
                    }
                    movePiece(clickedCellTag, target, movedPiece);
                    result = true;
                } catch (Exception ex) {
                }
                result = true;
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * Roll button handler: starts a roll and makes the dice visible.
     */
    class RollClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            rollDice();
            diceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the board once the delay posted in onCreate has passed.
     */
    class ShowBoardTask implements Runnable {
        @Override
        public void run() {
            boardRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back goes through the exit dialog, so it saves and passes through the ad path the same way
     * as the exit button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Sets up the board, the pieces and the turn. createPieces must run before placeStartPieces,
     * which uses the piece arrays; loadSavedGame makes them again for a saved game's seats.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and shows the game full screen while it is open.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Main layout
        setContentView(R.layout.activity_game);

        AdManager.loadFacebookBanner(this, findViewById(R.id.adds), false, 1);

        // Game board, shown after a short delay
        boardRoot = findViewById(R.id.rl_all);
        boardRoot.setVisibility(View.INVISIBLE);

        try {
            // The board is revealed after winDelay; if posting fails it is shown at once.
            new Handler().postDelayed(new ShowBoardTask(), winDelay);
        } catch (Exception ex) {
            boardRoot.setVisibility(View.VISIBLE);
        }

        state.context = getApplicationContext();
        soundPlayer = SoundPlayer.getInstance();

        cells = new RelativeLayout[cellCount];

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        state.screenWidth = metrics.widthPixels;
        state.screenHeight = metrics.heightPixels;

        redScoreView = findViewById(R.id.tv_red_score);
        blueScoreView = findViewById(R.id.tv_blue_score);
        greenScoreView = findViewById(R.id.tv_green_score);
        yellowScoreView = findViewById(R.id.tv_yellow_score);


        redScoreView.setTextColor(Color.WHITE);
        blueScoreView.setTextColor(Color.WHITE);
        greenScoreView.setTextColor(Color.WHITE);
        yellowScoreView.setTextColor(Color.WHITE);

        redScoreView.setText("0");
        blueScoreView.setText("0");
        greenScoreView.setText("0");
        yellowScoreView.setText("0");

        // Load cell information
        cellStates = new char[cellCount];
        // One state and one flag per cell, sized by cellCount so indices 0 to 91 match cells.
        cellGlow = new boolean[cellCount];

        // Roll Dice
        rollButton = findViewById(R.id.btn_roll_dice);

        btnTurn = findViewById(R.id.btn_turn);

        diceView = findViewById(R.id.iv_dice);
        diceView.setVisibility(View.INVISIBLE);

        float calculatedWidth = getResources().getDimension(R.dimen.item_w);
        float calculatedHeight = getResources().getDimension(R.dimen.item_h);

        // Layout parameters shared by every piece and counter image added to a cell.
        cellParams = new LinearLayout.LayoutParams((int) calculatedWidth, (int) calculatedHeight);
        cellParams.gravity = Gravity.CENTER;

        cellHeight = (int) calculatedHeight;
        cellWidth = (int) calculatedWidth;

        // A view can have only one parent, so the travelling piece is detached from any earlier
        // parent before being added to drawLayer.
        moveAnimator = PieceView.getInstance(this, cellWidth, cellHeight);
        moveAnimator.setVisibility(View.INVISIBLE);

        drawLayer = findViewById(R.id.rl_draw);
        drawLayer.removeAllViews();

        try {
            ((RelativeLayout) moveAnimator.getParent()).removeAllViews();
        } catch (Exception ex) {
        }

        drawLayer.addView(moveAnimator);

        redPanel = findViewById(R.id.ln_player_red);
        bluePanel = findViewById(R.id.ln_player_blue);
        greenPanel = findViewById(R.id.ln_player_green);
        yellowPanel = findViewById(R.id.ln_player_yellow);

        redPlayerIcon = findViewById(R.id.iv_player_red);
        greenPlayerIcon = findViewById(R.id.iv_player_green);
        yellowPlayerIcon = findViewById(R.id.iv_player_yellow);
        bluePlayerIcon = findViewById(R.id.iv_player_blue);

        // Cells must be bound before pieces are placed or restored, since both add views to them.
        bindCells();

        createPieces();

        // nextTurn mirrors the turn restored from storage.
        if (state.loaded) {
            loadSavedGame();
            nextTurn = currentTurn;
        }

        // Pieces go to their bases unless a saved position was restored.
        if (!hasSavedGame || !state.loaded) {
            placeStartPieces();
        }

        // A restored game keeps its saved turn; otherwise the first player is drawn and scheduled.
        if (!hasSavedGame) {
            chooseStartPlayer();
        }

        updatePlayerIcons();

        soundButton = findViewById(R.id.btn_snd);

        if (state.soundEnabled) {
            soundButton.setBackgroundResource(R.drawable.btn_snd_on);
        } else {
            soundButton.setBackgroundResource(R.drawable.btn_snd_off);
        }

        // Scores of seats that do not play are hidden.
        if (state.players[0].type == PlayerType.none) greenScoreView.setVisibility(View.INVISIBLE);
        if (state.players[1].type == PlayerType.none) redScoreView.setVisibility(View.INVISIBLE);
        if (state.players[2].type == PlayerType.none) blueScoreView.setVisibility(View.INVISIBLE);
        if (state.players[3].type == PlayerType.none) yellowScoreView.setVisibility(View.INVISIBLE);
        rollButton.setOnClickListener(new RollClickListener());

        // adGate reports its closed ads back through onAdClosed.
        adGate = new AdGate();
        adGate.setAdCloseListener(this);

        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void a(Ad ad) {

            }

            // On an error the activity switches to adGate for later restart and exit prompts:
            // adShown becomes true and adGate is asked to load its interstitials.
            @Override
            public void onError(Ad ad, AdError adError) {
                adShown = true;
                adGate.loadAdMobInterstitial(GameActivity.this);
                adGate.loadInterstitial();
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

            // The second restart or exit path, through the interstitial's callback. It repeats
            // onAdClosed: reset the board and load another ad, or save and finish.
            @Override
            public void e(Ad ad) {
                if (restartPending) {
                    resetBoard();

                    interstitialAd.a();
                } else {
                    // Only a human turn is saved on exit, matching the rule that every stored turn
                    // is a human colour.
                    if (isHumanTurn(currentTurn)) {
                        saveGame();
                    }
                    leaving = true;
                    finish();
                }
            }
        });

        interstitialAd.a();

    }

    /**
     * Called by adGate when its ad closes. restartPending, set by the dialog that showed the ad,
     * decides between a new round and saving and finishing.
     */
    @Override
    public void onAdClosed() {
        if (restartPending) {
            resetBoard();
            interstitialAd.a();
        } else {
            if (isHumanTurn(currentTurn)) {
                saveGame();
            }
            leaving = true;
            finish();
        }
    }

    /**
     * Asks for confirmation, then restarts, with an ad in between when one of the two ad paths
     * shows one.
     */
    public void showRestartDialog() {
        String message = "Are you sure to want restart game?";

        AlertDialog.Builder restartDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        restartDialog.setTitle("Restart Game");

        // Setting Dialog Message
        restartDialog.setMessage(message);

        restartDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // GameActivity.this.dialog is the field; the listener's parameter of the same name
                // is left unused.
                GameActivity.this.dialog.dismiss();
                restartPending = true;

                // After the first ad failed, adGate shows its ad; when its show call returns false
                // the board resets here, otherwise onAdClosed does it.
                if (adShown) {
                    if (!adGate.showAdMobInterstitial()) {
                        resetBoard();
                        interstitialAd.a();
                    }
                } else {
                    // When b() returns true only c() is called and no reset happens on this
                    // branch; e and onAdClosed both read restartPending. Otherwise the board
                    // resets at once.
                    if (interstitialAd != null && interstitialAd.b()) {
                        interstitialAd.c();

                    } else {
                        resetBoard();
                        interstitialAd.a();
                    }
                }
                // Cleared after each restart choice, so the next prompt tries interstitialAd first
                // again.
                adShown = false;
            }
        });

        restartDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GameActivity.this.dialog.dismiss();
            }
        });

        dialog = restartDialog.create();
        dialog.show();
    }

    /**
     * Same flow as showRestartDialog but with restartPending false, so each branch ends in saving
     * a human turn and finishing.
     */
    public void showExitDialog() {
        String message = "Are you sure to want exit game?";

        AlertDialog.Builder restartDialog = new AlertDialog.Builder(this);

        // Setting Dialog Title
        restartDialog.setTitle("Exit Game");

        // Setting Dialog Message
        restartDialog.setMessage(message);

        restartDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GameActivity.this.dialog.dismiss();
                restartPending = false;

                if (adShown) {
                    if (!adGate.showAdMobInterstitial()) {
                        if (isHumanTurn(currentTurn)) {
                            saveGame();
                        }
                        // leaving is set before finish so queued rolls play no sound and no
                        // computer move starts afterwards.
                        leaving = true;
                        finish();
                    }
                } else {
                    if (interstitialAd != null && interstitialAd.b()) {
                        interstitialAd.c();

                    } else {
                        if (isHumanTurn(currentTurn)) {
                            saveGame();
                        }
                        leaving = true;
                        finish();
                    }
                }
            }
        });

        restartDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                GameActivity.this.dialog.dismiss();
            }
        });

        dialog = restartDialog.create();
        dialog.show();
    }

    /**
     * Repaints every non-home cell to its plain look: brown by default, the colour of each home
     * column, an arrow image on each entry cell (1, 41, 66, 34) and a direction image on 70, 6, 37
     * and 29, the cells where nextCell branches. Glow backgrounds are wiped too, but not the
     * cellGlow flags.
     */
    void highlightCells() {
        for (int i = 0; i < cellCount; i++) {
            // Home cells 72 to 75 keep their own backgrounds.
            if ((i != 74) && (i != 72) && (i != 73) && (i != 75)) {
                cells[i].setBackgroundResource(R.drawable.z_square_brown);

                if (i >= 7 && i <= 11) {
                    cells[i].setBackgroundResource(R.drawable.z_square_green);
                }
                if (i >= 24 && i <= 28) {
                    cells[i].setBackgroundResource(R.drawable.z_square_blue);
                }
                if (i == 55 || i == 58 || i == 61 || i == 64 || i == 67) {
                    cells[i].setBackgroundResource(R.drawable.z_square_yellow);
                }
                if (i == 40 || i == 43 || i == 46 || i == 49 || i == 52) {
                    cells[i].setBackgroundResource(R.drawable.z_square_red);
                }

                if (i == 41) {
                    cells[i].setBackgroundResource(R.drawable.z_square_red_arrow);

                }
                if (i == 1) {
                    cells[i].setBackgroundResource(R.drawable.z_square_green_arrow);

                }

                if (i == 66) {
                    cells[i].setBackgroundResource(R.drawable.z_square_yellow_arrow);

                }
                if (i == 34) {
                    cells[i].setBackgroundResource(R.drawable.z_square_blue_arrow);

                }
                if (i == 70) {
                    cells[i].setBackgroundResource(R.drawable.z_square_brown_up);
                }

                if (i == 6) {
                    cells[i].setBackgroundResource(R.drawable.z_square_brown_right);
                }

                if (i == 37) {
                    cells[i].setBackgroundResource(R.drawable.z_square_brown_down);
                }

                if (i == 29) {
                    cells[i].setBackgroundResource(R.drawable.z_square_brown_left);
                }
            }

        }
    }
}
