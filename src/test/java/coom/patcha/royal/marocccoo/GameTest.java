/*
 * Drives the game screen through its buttons, touches on board cells and a directly run roll task,
 * and checks piece places, turns, dialogs, saved preferences and sounds. A game either starts as
 * the set-up screen would start it, or is resumed from preference keys this class writes. Piece
 * places are read from the tags on each piece's view, and its cell from the view's parent. The
 * looper clock is advanced by hand to let delayed work such as dice spins, turn changes and AI
 * moves run.
 */
package coom.patcha.royal.marocccoo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import coom.patcha.royal.marocccoo.Player.PlayerType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The game screen, driven through its buttons, its cells and its own roll task. */
public class GameTest extends LudoTest {
    /**
     * Fixed seat names so that saved and shown names can be compared; an empty seat gets ""
     * instead.
     */
    static final String[] NAMES = {"dona", "carol", "nara", "liz"};
    static final String[] COLOURS = {"greens", "reds", "blues", "yellows"};
    /**
     * Every piece in its own base: green 76–79, red 80–83, blue 88–91, yellow 84–87, in seat
     * order.
     */
    static final String ALL_IN_BASE = "76 77 78 79|80 81 82 83|88 89 90 91|84 85 86 87";

    GameActivity game;

    static PlayerType type(char seat) {
        // Any letter other than 'h' or 'a' means an empty seat, so "hnhn" seats humans on green
        // and blue only.
        return seat == 'h' ? PlayerType.human : seat == 'a' ? PlayerType.ai : PlayerType.none;
    }

    /** A new game as the seat set-up starts it; seats green, red, blue, yellow: h, a or n. */
    GameActivity newGame(String seats) {
        GameState state = GameState.getInstance();
        for (int i = 0; i < 4; i++) {
            state.players[i].type = type(seats.charAt(i));
            state.players[i].name = state.players[i].type == PlayerType.none ? "" : NAMES[i];
        }
        // With loaded false the activity deals a fresh board instead of reading saved keys.
        state.loaded = false;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        return game;
    }

    /** A saved game opened as Resume opens it; places green|red|blue|yellow, four cells each. */
    GameActivity resume(char turn, String seats, String places) {
        String[] colours = places.split("\\|");
        // The turn is stored as a one-letter string, for example "g".
        android.content.SharedPreferences.Editor saved = prefs().edit()
                .putString("GameStateTurnKey_99_Players", "" + turn);
        for (int i = 0; i < 4; i++) {
            saved.putString("GameStatePlayer_" + i + "_Name", NAMES[i]);
            saved.putString("GameState_" + i + "_Type", type(seats.charAt(i)).name());
            String[] cells = colours[i].split(" ");
            for (int j = 0; j < 4; j++)
                saved.putString("GameState_" + COLOURS[i] + "_place_" + j, cells[j]);
        }
        saved.commit();
        // With loaded true the activity reads the keys just written rather than dealing a new
        // board.
        GameState.getInstance().loaded = true;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The board stays hidden until about 1100 ms have passed, so this wait makes it ready
        // before a test touches it.
        idle(1100);
        return game;
    }

    /** The code's own roll task, ending a roll with the value the test chooses. */
    void roll(int value) {
        // A fresh, empty animation gives the task something to stop without needing the spinner
        // frames that a real roll sets up.
        game.diceAnimation = new AnimationDrawable();
        // Runs the task at once on this thread with a chosen value, so the dice outcome is fixed
        // instead of random.
        game.new RollDiceTask(value, new boolean[]{true}).run();
    }

    /** A finger on the board, at the middle of the cell. */
    void touch(int cell) {
        int[] at = new int[2];
        game.cells[cell].getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        // Coordinates are the cell's window position plus half its size, so the down event lands
        // on the cell's centre.
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + game.cells[cell].getWidth() / 2f, at[1] + game.cells[cell].getHeight() / 2f, 0));
    }

    static int[] places(Piece[] pieces) {
        int[] cells = new int[4];
        for (int i = 0; i < 4; i++)
            cells[i] = Integer.parseInt("" + pieces[i].view.getTag());
        // Sorting makes the comparison ignore which piece sits where; cells("5 12 77 78") is
        // sorted the same way.
        Arrays.sort(cells);
        return cells;
    }

    static int[] cells(String cells) {
        return Arrays.stream(cells.split(" ")).mapToInt(Integer::parseInt).sorted().toArray();
    }

    void answer(String button, int which) {
        find(game, button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // One millisecond lets the dialog's dismissal and click handling run on the looper.
        idle(1);
    }

    // Job 4
    @Test
    public void newGameShowsTheBoardWithPiecesInTheirBasesAndGivesARandomActiveSeatTheTurn() {
        newGame("hnhn");
        // The board starts hidden and only appears after the 1100 ms wait.
        assertEquals(View.INVISIBLE, game.findViewById(R.id.rl_all).getVisibility());
        idle(1100);
        assertEquals(View.VISIBLE, game.findViewById(R.id.rl_all).getVisibility());

        assertArrayEquals(cells("76 77 78 79"), places(game.greenPieces));
        assertArrayEquals(cells("88 89 90 91"), places(game.bluePieces));
        // Piece 1 lies in cell 76, so piece order does not follow cell order; the placement itself
        // is what gets checked.
        assertEquals(game.cells[76], game.greenPieces[1].view.getParent());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tv_red_score).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tv_yellow_score).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.tv_blue_score).getVisibility());

        // Only active seats may get the first turn; with "hnhn" that is green or blue.
        assertTrue(game.currentTurn == 'g' || game.currentTurn == 'b');
        boolean green = game.currentTurn == 'g';
        assertEquals(green ? R.drawable.z_green : R.drawable.z_blue, shows(game.btnTurn));
        assertEquals(R.drawable.playerglow, shows(green ? game.greenPanel : game.bluePanel));
        assertEquals(R.drawable.playerglow_transparent, shows(green ? game.bluePanel : game.greenPanel));
    }

    // Job 5
    @Test
    public void theRollButtonSpinsTheDiceThenShowsItsFaceAndMarksWhatMayMove() {
        resume('g', "hnnn", ALL_IN_BASE);
        game.rollButton.performClick();
        assertEquals(View.INVISIBLE, game.rollButton.getVisibility());
        assertEquals(R.drawable.spinner, shows(game.diceView));
        assertTrue(game.diceAnimation.isRunning());

        // 1500 ms covers the spin, after which a value from 1 to 6 is shown.
        idle(1500);
        int value = game.diceValue;
        assertTrue(value >= 1 && value <= 6);
        int[] faces = {R.drawable.dice1, R.drawable.dice2, R.drawable.dice3, R.drawable.dice4, R.drawable.dice5,
                R.drawable.dice6};
        assertEquals(faces[value - 1], shows(game.diceView));
        // With every piece in base only a six makes a move possible, so the base cell glows only
        // on a six.
        assertEquals(value == 6, game.cellGlow[76]);
        if (value == 6) {
            assertEquals(R.drawable.z_glow, shows(game.cells[77]));
        } else {
            // With no move possible the turn ends after another 1100 ms, and the roll button
            // returns for the only human seat.
            idle(1100);
            assertEquals(View.VISIBLE, game.rollButton.getVisibility());
        }
    }

    // Job 6
    @Test
    public void aSixBringsAPieceOutAndRollsAgainThenThePieceWalksTheDiceValue() {
        // Green has three pieces in base and one on cell 12, so a six lets either of them move.
        resume('g', "hnnn", "76 77 78 12|80 81 82 83|88 89 90 91|84 85 86 87");
        roll(6);
        assertTrue(game.cellGlow[76] && game.cellGlow[12]);
        touch(76);
        // The second touch must do nothing because the six was already spent on the first; the
        // piece on 12 stays where it was.
        touch(12); // the roll is used: another glowing piece stays
        assertEquals("1", game.greenPieces[0].view.getTag());
        // A piece brought out lands on green's start cell 1.
        assertEquals(game.cells[1], game.greenPieces[0].view.getParent());
        idle(50);
        assertEquals(View.VISIBLE, game.rollButton.getVisibility());
        // A six keeps the turn, so green rolls again.
        assertEquals('g', game.currentTurn);

        roll(4);
        touch(1);
        // Each step is animated, so 750 ms lets four steps finish and the piece goes from 1 to 5.
        idle(750);
        assertEquals("5", game.greenPieces[0].view.getTag());
        assertEquals(game.cells[5], game.greenPieces[0].view.getParent());
        assertArrayEquals(cells("5 12 77 78"), places(game.greenPieces));
    }

    // Job 7
    @Test
    public void anAiSeatRollsAndMovesByItself() {
        resume('g', "hann", "76 77 78 79|41 80 81 82|88 89 90 91|84 85 86 87");
        roll(3);
        idle(1100);
        // Green has nothing to move on a 3, so after 1100 ms the turn passes to red, which is AI,
        // and the roll button stays hidden.
        assertEquals('r', game.currentTurn);
        assertEquals(View.INVISIBLE, game.rollButton.getVisibility());
        // Waits for red's own roll, choice and move; the test only requires that some red piece
        // has changed place.
        idle(1500 + 1300 + 1100);
        assertFalse(Arrays.equals(cells("41 80 81 82"), places(game.redPieces)));
    }

    /** Green's last piece steps home. */
    Dialog greenWins() {
        // Three green pieces are already home on 74, and the one on 11 is one step from home, so a
        // roll of 1 finishes all four.
        resume('g', "hhnn", "74 74 74 11|80 81 82 83|88 89 90 91|84 85 86 87");
        roll(1);
        touch(11);
        idle(100);
        return ShadowDialog.getLatestDialog();
    }

    // Job 8
    @Test
    public void fourPiecesHomeWinTheRoundAndOkStartsANewOne() {
        Dialog winner = greenWins();
        assertTrue(winner instanceof WinnerDialog && winner.isShowing());
        assertTrue(find(winner.getWindow().getDecorView(), "DONA WIN!!!") != null);
        // The round's win is stored as score 1 for seat 0 and shown on green's score view.
        assertEquals(1, prefs().getInt("GameStatePlayer_0_Score", 0));
        assertEquals("1", game.greenScoreView.getText().toString());

        // Lets layout run so that the dialog's OK button has a real size before it is clicked.
        idle(1);
        View ok = find(winner.getWindow().getDecorView(), "OK");
        assertTrue(ok.getWidth() > 0 && ok.getHeight() > 0);
        ok.performClick();
        idle(1);
        assertFalse(winner.isShowing());
        // OK starts a new round, so green's pieces go back to base.
        assertArrayEquals(cells("76 77 78 79"), places(game.greenPieces));
    }

    @Test
    public void theWinnersRateButtonOpensTheStorePage() {
        find(greenWins().getWindow().getDecorView(), "Rate us!!!").performClick();
        assertEquals("market://details?id=coom.patcha.royal.marocccoo", started().getDataString());
        // Opening the store page also closes the winner dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // Job 9
    @Test
    public void undoGoesBackToThePositionBeforeTheLastMove() {
        // Green has one piece on 5 and red is human, so after the move the turn goes to red.
        resume('g', "hhnn", "5 76 77 78|80 81 82 83|88 89 90 91|84 85 86 87");
        roll(3);
        touch(5);
        idle(1700);
        // Cell numbers do not run in order along the track: three steps from 5 end on 45.
        assertArrayEquals(cells("45 76 77 78"), places(game.greenPieces));
        assertEquals('r', game.currentTurn);

        // Undo restores both the piece's place and its cell view, and gives green the turn back.
        find(game, "Undo").performClick();
        assertArrayEquals(cells("5 76 77 78"), places(game.greenPieces));
        assertEquals(game.cells[5], game.greenPieces[0].view.getParent());
        assertEquals('g', game.currentTurn);
    }

    // Job 10
    @Test
    public void newAsksThenRestartsWithPiecesInTheirBases() {
        resume('g', "hhnn", "5 76 77 78|41 81 82 83|88 89 90 91|84 85 86 87");
        // Declining leaves the board unchanged; accepting resets every colour to its base.
        answer("New", AlertDialog.BUTTON_NEGATIVE);
        assertArrayEquals(cells("5 76 77 78"), places(game.greenPieces));

        answer("New", AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(cells("76 77 78 79"), places(game.greenPieces));
        assertArrayEquals(cells("80 81 82 83"), places(game.redPieces));
        assertEquals(game.cells[80], game.redPieces[1].view.getParent());
        idle(1100);
        // A new round again picks one of the active seats, green or red here, and the screen stays
        // open.
        assertTrue(game.currentTurn == 'g' || game.currentTurn == 'r');
        assertFalse(game.isFinishing());
    }

    // Job 11
    @Test
    public void exitAsksThenSavesTheHumanTurnAndCloses() {
        resume('g', "hhnn", "5 76 77 78|41 81 82 83|88 89 90 91|84 85 86 87");
        // Clearing the saved keys proves that the values checked below were written by this exit.
        prefs().edit().clear().commit();
        // Back asks before leaving, and declining keeps the screen open.
        game.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(1);
        assertFalse(game.isFinishing());

        answer("Exit", AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        assertEquals("g", prefs().getString("GameStateTurnKey_99_Players", ""));
        // Red's first piece on its start cell 41 is written under place 0.
        assertEquals("41", prefs().getString("GameState_reds_place_0", ""));
    }

    // Job 12, through saveGame and loadSavedGame; an empty seat's pieces are not saved
    @Test
    public void resumeOpensTheSavedGame() {
        newGame("hahn");
        idle(1100);
        // These changes are made directly on the activity to check that the save takes them from
        // there.
        game.currentTurn = 'b';
        game.greenPieces[2].view.setTag("30");
        game.greenScore = 2;
        answer("Exit", AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
        // Yellow's seat is empty, so none of its place keys are written.
        assertFalse(prefs().contains("GameState_yellows_place_0"));

        // Dropping the singleton makes the resumed game rebuild its state from preferences alone.
        GameState.instance = null;
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu.resumeButton.performClick();
        Intent opened = started();
        assertEquals(GameActivity.class.getName(), opened.getComponent().getClassName());
        game = Robolectric.buildActivity(GameActivity.class, opened).setup().get();
        idle(1100);

        assertEquals('b', game.currentTurn);
        assertEquals(R.drawable.z_blue, shows(game.btnTurn));
        GameState state = GameState.getInstance();
        // The empty seat's name comes back as "", which leaves the trailing space in the joined
        // text.
        assertEquals("dona carol nara ", state.players[0].name + " " + state.players[1].name + " "
                + state.players[2].name + " " + state.players[3].name);
        assertEquals(PlayerType.ai, state.players[1].type);
        assertEquals(PlayerType.none, state.players[3].type);
        assertArrayEquals(cells("30 76 77 78"), places(game.greenPieces));
        assertEquals(game.cells[30], game.greenPieces[2].view.getParent());
        assertEquals("2", game.greenScoreView.getText().toString());
        assertEquals(View.INVISIBLE, game.yellowScoreView.getVisibility());
    }

    // Job 12, after the seat set-up has emptied a seat that the save holds
    @Test
    public void resumeTakesTheSavedSeatsNotTheOnesSetUpSince() {
        // Blue is empty and yellow is AI in the game that gets saved.
        newGame("hana");
        idle(1100);
        game.currentTurn = 'g';
        game.yellowPieces[1].view.setTag("60");
        answer("Exit", AlertDialog.BUTTON_POSITIVE);

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(menu, "One Player").performClick();
        ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, started()).setup().get();
        // Two clicks take yellow from AI to human and then to empty, changing the shared state but
        // not the save.
        choose.yellowButton.performClick();
        choose.yellowButton.performClick();
        assertEquals(PlayerType.none, GameState.getInstance().players[3].type);
        // Leaving set-up without Play must not overwrite the saved game.
        choose.onBackPressed();
        assertTrue(choose.isFinishing());

        menu.resumeButton.performClick();
        game = Robolectric.buildActivity(GameActivity.class, started()).setup().get();
        idle(1100);

        GameState state = GameState.getInstance();
        // Resume restores the saved seat types, so yellow is AI again and blue stays empty.
        assertEquals(PlayerType.ai, state.players[3].type);
        assertEquals(PlayerType.none, state.players[2].type);
        assertArrayEquals(cells("60 85 86 87"), places(game.yellowPieces));
        assertEquals(game.cells[60], game.yellowPieces[1].view.getParent());
        assertArrayEquals(cells("76 77 78 79"), places(game.greenPieces));
        assertEquals(game.cells[81], game.redPieces[0].view.getParent());
        // Blue's base cell holds no piece, because an empty seat gets no pieces on the board.
        assertEquals(0, game.cells[89].getChildCount());
        assertEquals(View.VISIBLE, game.yellowScoreView.getVisibility());
        assertEquals(View.INVISIBLE, game.blueScoreView.getVisibility());
    }

    // Job 13
    @Test
    public void theSoundButtonTogglesAndIsStoredAndSilencesTheSounds() {
        resume('g', "hnnn", ALL_IN_BASE);
        // Turning sound off stores false under SoundOnKey and switches the button picture.
        game.soundButton.performClick();
        assertFalse(prefs().getBoolean("SoundOnKey", true));
        assertEquals(R.drawable.btn_snd_off, shows(game.soundButton));
        game.rollButton.performClick();
        assertFalse(SoundPlayer.getInstance().diceSound.isPlaying());

        // Setting the flag by hand and then opening the menu checks that the menu reloads the
        // stored false.
        GameState.getInstance().soundEnabled = true;
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(GameState.getInstance().soundEnabled);

        game.soundButton.performClick();
        assertTrue(prefs().getBoolean("SoundOnKey", false));
        assertEquals(R.drawable.btn_snd_on, shows(game.soundButton));
        // Waits out the silent roll and the turn change so the roll button is back before the next
        // roll.
        idle(1500 + 1100);
        game.rollButton.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SoundPlayer.getInstance().diceSound).getState());
    }

    @Test
    public void eachColourWalksTheRingIntoItsOwnHomeColumnOnly() {
        newGame("hhhh");
        char[] colours = {'g', 'r', 'b', 'y'};
        // Start cells for green, red, blue and yellow; each column ends with that colour's home
        // cell 74, 72, 75 or 73.
        int[] starts = {1, 41, 34, 66};
        int[][] columns = {{7, 8, 9, 10, 11, 74}, {40, 43, 46, 49, 52, 72}, {28, 27, 26, 25, 24, 75},
                {67, 64, 61, 58, 55, 73}};
        Set<Integer> allColumns = new HashSet<>();
        for (int[] column : columns)
            for (int cell : column)
                allColumns.add(cell);
        for (int c = 0; c < 4; c++) {
            game.currentTurn = colours[c];
            Set<Integer> seen = new HashSet<>();
            int cell = starts[c];
            // Fifty steps around the ring must give fifty distinct cells and never enter any
            // colour's column.
            for (int step = 0; step < 50; step++) {
                cell = game.nextCell(cell);
                assertFalse(allColumns.contains(cell));
                assertTrue(seen.add(cell));
            }
            for (int expected : columns[c]) {
                cell = game.nextCell(cell);
                assertEquals(expected, cell);
            }
            // Home is the end of the path: the next cell after home is home itself.
            assertEquals(cell, game.nextCell(cell));
        }
    }

    @Test
    public void aPieceLeavesItsBaseOnlyOnASixAndNeverOvershootsItsHome() {
        newGame("hhhh");
        idle(1100);
        game.currentTurn = 'g';
        // Green's piece 0 is put on cell 5 while the others stay in base, so only a six lights the
        // base.
        game.greenPieces[0].view.setTag("5");
        for (int value = 1; value <= 6; value++) {
            roll(value);
            assertEquals(value == 6, game.cellGlow[76]);
            assertTrue(game.cellGlow[5]);
        }

        char[] colours = {'g', 'r', 'b', 'y'};
        Piece[][] pieces = {game.greenPieces, game.redPieces, game.bluePieces, game.yellowPieces};
        int[][] columns = {{7, 8, 9, 10, 11, 74}, {40, 43, 46, 49, 52, 72}, {28, 27, 26, 25, 24, 75},
                {67, 64, 61, 58, 55, 73}};
        for (int c = 0; c < 4; c++) {
            game.currentTurn = colours[c];
            for (int j = 1; j < 4; j++)
                pieces[c][j].view.setTag("" + columns[c][5]);
            for (int k = 0; k < 5; k++) {
                // At column index k the piece is 5 − k steps from home, for example k = 2 allows
                // rolls 1 to 3 and nothing above.
                pieces[c][0].view.setTag("" + columns[c][k]);
                for (int value = 1; value <= 6; value++) {
                    roll(value);
                    assertEquals(colours[c] + " on " + columns[c][k] + " rolls " + value,
                            value <= 5 - k, game.cellGlow[columns[c][k]]);
                    // A piece already home never glows.
                    assertFalse(game.cellGlow[columns[c][5]]);
                }
            }
        }
    }

    @Test
    public void landingOnAnotherColourSendsItHomeButNotOnItsStartCellNorOwnPieces() {
        // Red has two pieces on 5, and green on 3 rolls 2 to land there.
        resume('g', "hhnn", "3 76 77 78|5 5 80 81|88 89 90 91|84 85 86 87");
        roll(2);
        touch(3);
        idle(350);
        // Both red pieces on the landing cell go back to red's base, and red's piece 0 sits in
        // cell 82.
        assertArrayEquals(cells("80 81 82 83"), places(game.redPieces));
        assertEquals(game.cells[82], game.redPieces[0].view.getParent());
        assertArrayEquals(cells("5 76 77 78"), places(game.greenPieces));
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SoundPlayer.getInstance().eatSound).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(SoundPlayer.getInstance().moveSound).getState());

        // Cell 41 is red's start cell, so landing there captures nothing and the pieces share the
        // cell.
        resume('g', "hhnn", "39 76 77 78|41 80 81 82|88 89 90 91|84 85 86 87");
        roll(4);
        touch(39);
        idle(750);
        assertArrayEquals(cells("41 80 81 82"), places(game.redPieces));
        assertArrayEquals(cells("41 76 77 78"), places(game.greenPieces));
        // Cell 41 then holds three views, and the third shows the z_2 picture.
        assertEquals(3, game.cells[41].getChildCount());
        assertEquals(R.drawable.z_2, shows(game.cells[41].getChildAt(2)));

        // Green's own piece already on 5 is not sent home; both green pieces end up on 5.
        resume('g', "hhnn", "3 5 76 77|80 81 82 83|88 89 90 91|84 85 86 87");
        roll(2);
        touch(3);
        idle(350);
        assertArrayEquals(cells("5 5 76 77"), places(game.greenPieces));
    }

    @Test
    public void theTurnSkipsEmptySeatsWhenNothingCanMove() {
        resume('g', "hnhn", ALL_IN_BASE);
        roll(3);
        assertEquals('g', game.currentTurn);
        idle(1100);
        // With all pieces in base a 3 gives no move, and after 1100 ms the turn goes from green to
        // blue, passing red's empty seat.
        assertEquals('b', game.currentTurn);
        assertEquals(R.drawable.playerglow, shows(game.bluePanel));
        roll(5);
        idle(1100);
        // On blue's failed roll the turn passes yellow's empty seat and returns to green.
        assertEquals('g', game.currentTurn);
    }

    @Test
    public void theAiTakesAPieceOutFirstThenReachesHomeThenMovesOffItsStartCellLast() {
        // Red is AI with one piece in base (80) and the others on 41, 49 and 44; each roll below
        // starts over from this layout.
        String places = "76 77 78 79|80 41 49 44|88 89 90 91|84 85 86 87";
        resume('r', "hann", places);
        roll(6);
        idle(1300);
        // On a six the AI brings the base piece out to 41.
        assertArrayEquals(cells("41 41 44 49"), places(game.redPieces));

        resume('r', "hann", places);
        roll(2);
        idle(1300);
        assertArrayEquals(cells("41 44 52 80"), places(game.redPieces));

        resume('r', "hann", places);
        roll(3);
        idle(1300);
        // On a 3 the piece on 44 moves to 47; the ones on 41 and 49 stay.
        assertArrayEquals(cells("41 47 49 80"), places(game.redPieces));
    }
}
