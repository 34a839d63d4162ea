/*
 * Checks the seat set-up screen by clicking its seat buttons, pictures and Play button and reading
 * the shared GameState seats. Each test starts from the screen's defaults: green human and the
 * other three AI. After each step the tests check that every playing seat holds a distinct name
 * from the pool and shows that name's picture. Play is only accepted once a human seat exists.
 */
package coom.patcha.royal.marocccoo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import coom.patcha.royal.marocccoo.Player.PlayerType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The seat set-up screen, through its buttons and pictures. */
public class ChooseTest extends LudoTest {
    /**
     * The full pool of thirteen names a seat may hold; a name outside it fails the distinctness
     * check.
     */
    static final List<String> NAMES = Arrays.asList("dona", "carol", "nara", "liz", "lisa", "linda", "ketty",
            "sally", "roze", "rita", "rand", "victor", "scott");

    ChooseActivity choose;
    Player[] seats;

    @Before
    public void openSetUp() {
        choose = Robolectric.buildActivity(ChooseActivity.class).setup().get();
        // This is the live array from the singleton, not a copy taken here, so later reads see the
        // changes each click makes.
        seats = GameState.getInstance().players;
    }

    int picture(String name) {
        // Looks up the drawable named "player" plus the name, so each pool name must have a
        // matching picture resource or the lookup yields 0 and the comparison fails.
        return choose.getResources().getIdentifier("player" + name, "drawable", choose.getPackageName());
    }

    /** Every seat that plays holds its own name from the pool, and shows that player's picture. */
    void assertDistinctNamesWithPictures() {
        Set<String> held = new HashSet<>();
        // Ordered green, red, blue, yellow to match seat indexes 0 to 3.
        android.widget.ImageView[] images = {choose.greenImage, choose.redImage, choose.blueImage, choose.yellowImage};
        for (int i = 0; i < 4; i++) {
            if (seats[i].type == PlayerType.none)
                continue;
            assertTrue(NAMES.contains(seats[i].name));
            // A repeated name makes add return false, so two seats sharing a name fail here.
            assertTrue(held.add(seats[i].name));
            assertEquals(picture(seats[i].name), shows(images[i]));
        }
    }

    // Job 3
    @Test
    public void seatsStartGreenHumanRestAiAndPlayNeedsAHuman() {
        assertEquals(PlayerType.human, seats[0].type);
        assertEquals(R.drawable.txt_human, shows(choose.greenButton));
        for (int i = 1; i < 4; i++)
            assertEquals(PlayerType.ai, seats[i].type);
        assertEquals(R.drawable.txt_ai, shows(choose.yellowButton));
        assertDistinctNamesWithPictures();

        // One click on a human seat makes it empty, leaving no human seat, so Play must refuse
        // with a toast and start nothing.
        choose.greenButton.performClick();
        choose.playButton.performClick();
        assertEquals("You must choose at least one Human player!", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // Two more clicks go from empty to AI and then back to human.
        choose.greenButton.performClick();
        choose.greenButton.performClick();
        assertEquals(PlayerType.human, seats[0].type);
        choose.playButton.performClick();
        assertEquals(GameActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(choose.isFinishing());
    }

    @Test
    public void aSeatCyclesAiHumanNoneAndNoneFreesItsName() {
        choose.redButton.performClick();
        assertEquals(PlayerType.human, seats[1].type);
        assertEquals(R.drawable.txt_human, shows(choose.redButton));

        choose.redButton.performClick();
        assertEquals(PlayerType.none, seats[1].type);
        assertEquals(R.drawable.txt_none, shows(choose.redButton));
        assertEquals("", seats[1].name);
        assertEquals(R.drawable.playerglow_transparent, shows(choose.redImage));

        choose.redButton.performClick();
        assertEquals(PlayerType.ai, seats[1].type);
        assertEquals(R.drawable.txt_ai, shows(choose.redButton));
        assertDistinctNamesWithPictures();
    }

    @Test
    public void tappingAPictureTakesAnotherFreeName() {
        // Forty taps give each seat ten picks in turn (tap % 4 chooses the seat), and each pick
        // must be a new name that is still distinct from the other seats.
        for (int tap = 0; tap < 40; tap++) {
            String before = seats[tap % 4].name;
            (tap % 4 == 0 ? choose.greenImage : tap % 4 == 1 ? choose.redImage
                    : tap % 4 == 2 ? choose.blueImage : choose.yellowImage).performClick();
            assertNotEquals(before, seats[tap % 4].name);
            assertDistinctNamesWithPictures();
        }
    }
}
