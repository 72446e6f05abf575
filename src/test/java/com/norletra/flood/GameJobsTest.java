/*
 * Drives the game from launch through Host, with one test per job. The jobs are the main menu and
 * its four items (START, homepage, help, exit), playing, finishing or failing a level, moving
 * between levels with the top bar, going back, the last level, and progress kept across runs. play
 * sets the saved last and max level before tapping START. assertStates compares the state stack,
 * bottom first, class by class.
 */
package com.norletra.flood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.norletra.core.CoreView;
import com.norletra.core.GameState;
import com.norletra.core.Menu;
import com.norletra.core.scene.SceneNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** One test for each of the game's jobs, played from MainActivity through Host. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    private static Player player() {
        return GameManager.getInstance().getPlayer();
    }

    private static FieldRect[] fields() {
        return Host.get(Host.board(), "mFields");
    }

    /** The play screen's top bar: Next, Prev, Reset. */
    private static List<SceneNode> topBar() {
        Menu menu = Host.get(GameManager.getInstance(), "mTopMenu");
        return menu.getNodes();
    }

    /**
     * Each class must match exactly, not as a subclass, and the number of states must match too.
     */
    private static void assertStates(Class<?>... expected) {
        List<GameState> states = Host.states();
        assertEquals(expected.length, states.size());
        for (int i = 0; i < expected.length; i++) {
            assertSame(expected[i], states.get(i).getClass());
        }
    }

    /** Launches, taps START and plays the level at the given place of the progress. */
    private static Host play(int level, int maxLevel) {
        Host host = Host.launch();
        // Set after launch but before START, so START picks up this progress.
        GameConfig.getInstance().setLastLevel(level);
        GameConfig.getInstance().setMaxLevel(maxLevel);
        host.tap(Host.item(0));
        assertEquals(level, player().getLevel());
        return host;
    }

    @Test
    public void launchShowsTheMainMenuAndTheBannerAndDestroyEndsTheStates() {
        Host host = Host.launch();
        assertTrue(host.view instanceof CoreView);
        assertSame(host.view, Host.get(host.activity, "mCoreView"));
        assertTrue((host.activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue("the package check refuses", host.activity.isFinishing());
        assertStates(StateMainMenu.class);
        // The banner is taken as the layout's last child.
        ViewGroup layout = host.activity.findViewById(R.id.id_norletra_relative_layout);
        View banner = layout.getChildAt(layout.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getAnimation() != null);
        // Destroying the activity through its Robolectric controller leaves no state on the stack.
        host.controller.pause().stop().destroy();
        assertTrue(Host.states().isEmpty());
    }

    @Test
    public void mainMenuIsCentredOnItsBoardAndSwallowsTouchesWhileMoving() {
        Host host = Host.launch();
        List<SceneNode> items = ((Menu) Host.get(Host.top(), "mMenu")).getNodes();
        assertEquals(4, items.size());
        for (SceneNode item : items) {
            // Each item is centred across the view to within 1 pixel and has no modifier running
            // after launch.
            assertEquals(host.view.getWidth() / 2f, item.getCoordsX() + item.getWidth() / 2f, 1f);
            assertFalse(item.hasModifiers());
        }
        Board board = Host.get(Host.top(), "mBoard");
        assertEquals(10, board.getRows());
        assertEquals(6, board.getCols());
        // A new main menu comes in; START tapped where it is while it slides does nothing.
        host.tap(Host.item(0));
        host.back();
        // After frames(400), START still carries its modifiers, so the next tap lands while it
        // slides.
        host.frames(400);
        assertTrue(Host.item(0).hasModifiers());
        host.tap(Host.item(0));
        host.frames(1500);
        // Still only the main menu: the tap started no play.
        assertStates(StateMainMenu.class);
    }

    @Test
    public void startPlaysLevelOneTheFirstTime() {
        Host host = Host.launch();
        host.tap(Host.item(0));
        assertStates(StatePlay.class);
        assertEquals(1, player().getLevel());
        assertEquals(0, player().getMoves());
    }

    @Test
    public void homepageOpensTheBrowser() {
        Host host = Host.launch();
        host.tap(Host.item(1));
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the scheme and a word character after it are checked; on failure the message shows
        // the actual data string.
        assertTrue(intent.getDataString(), intent.getDataString().matches("https?://\\w.*"));
    }

    @Test
    public void helpComesOverTheMenuAndBackReturnsToIt() {
        Host host = Host.launch();
        host.tap(Host.item(2));
        host.frames(1500);
        assertStates(StateMainMenu.class, StateHelp.class);
        host.back();
        // A second BACK while help slides out leaves the main menu in place.
        host.back();
        host.frames(1000);
        assertStates(StateMainMenu.class);
        assertTrue("the menu comes in again", Host.item(3).hasModifiers());
        host.frames(1000);
        // Another 1000 lets the menu's modifiers end, with the item fully opaque.
        assertFalse(Host.item(3).hasModifiers());
        assertEquals(255, Host.item(3).getAlpha());
    }

    @Test
    public void exitAndBackOnTheMainMenuQuit() {
        Host host = Host.launch();
        // Launch already leaves the activity finishing, so the flag is reset before each action
        // that should finish it.
        shadowOf(host.activity).resetIsFinishing();
        host.tap(Host.item(3));
        assertTrue(host.activity.isFinishing());
        shadowOf(host.activity).resetIsFinishing();
        host.back();
        assertTrue(host.activity.isFinishing());
    }

    @Test
    public void colourButtonFloodsTheAreaAndCountsAStep() {
        Host host = play(1, 1);
        int remained = Host.board().getRemainedFields();
        int colour = Host.greedyColour();
        host.tapColour(colour);
        // One step is counted, fewer fields are left, the player's count equals the board's, and
        // the top-left field has the new colour.
        assertEquals(1, player().getMoves());
        assertTrue(Host.board().getRemainedFields() < remained);
        assertEquals(Host.board().getRemainedFields(), player().getRemainedFields());
        assertEquals(colour, fields()[0].mFieldType);
    }

    @Test
    public void levelDoneWithinTheLimitSavesTheRecordAndNextLevelPlaysOn() {
        Host host = play(1, 1);
        host.solve();
        int steps = player().getMoves();
        assertStates(StatePlay.class, StateNextLevel.class);
        // The step count within the limit is saved as level 1's record.
        assertEquals(steps, GameConfig.getInstance().getMovesRecord(1));
        host.frames(1500);
        host.tap(Host.item(0));
        // BACK while the menu slides out moves on no further.
        host.back();
        host.frames(1500);
        assertStates(StatePlay.class);
        assertEquals(2, player().getLevel());
        assertEquals(0, player().getMoves());
    }

    @Test
    public void levelPastTheLimitFailsAndTryAgainRestartsIt() {
        Host host = play(1, 1);
        // Level 1 has 4 colours: the area's, one next to it, and two others (a, b) to alternate.
        int area = fields()[0].mFieldType;
        int next = Host.greedyColour();
        int a = 0;
        while (a == area || a == next) {
            a++;
        }
        // The four colours 0..3 sum to 6, so b is the one left over. For example, with area 2 and
        // next 0, a becomes 1 and b = 6 - 2 - 0 - 1 = 3.
        int b = 6 - area - next - a;
        // Taps getMoves + 1 times, alternating a and b so that no tap repeats the area's current
        // colour, which takes the player one step past the limit.
        for (int i = 0; i <= Host.board().getMoves(); i++) {
            host.tapColour(i % 2 == 0 ? a : b);
        }
        host.solve();
        assertStates(StatePlay.class, StateTryAgain.class);
        // Kept to show that the retry builds new fields.
        FieldRect first = fields()[0];
        host.frames(1500);
        host.tap(Host.item(0));
        // BACK while the menu slides out pops play no more than once.
        host.back();
        host.frames(1500);
        assertStates(StatePlay.class);
        assertEquals(1, player().getLevel());
        assertEquals(0, player().getMoves());
        assertNotSame(first, fields()[0]);
    }

    @Test
    public void topBarMovesOnlyBetweenReachedLevelsAndResets() {
        Host host = play(1, 3);
        List<SceneNode> bar = topBar();
        Board board = Host.board();
        // Prev at level 1 does nothing and keeps the same board; with max level 3, the third Next
        // from level 1 leaves the level at 3.
        host.tap(bar.get(1));
        assertEquals(1, player().getLevel());
        assertSame(board, Host.board());
        host.tap(bar.get(0));
        assertEquals(2, player().getLevel());
        host.tap(bar.get(1));
        assertEquals(1, player().getLevel());
        host.tap(bar.get(0));
        host.tap(bar.get(0));
        host.tap(bar.get(0));
        assertEquals(3, player().getLevel());
        host.tapColour(Host.greedyColour());
        assertEquals(1, player().getMoves());
        FieldRect first = fields()[0];
        // Reset clears the moves and builds new fields but keeps level 3.
        host.tap(bar.get(2));
        assertEquals(0, player().getMoves());
        assertNotSame(first, fields()[0]);
        assertEquals(3, player().getLevel());
    }

    @Test
    public void backWhilePlayingReturnsToTheMainMenu() {
        Host host = play(1, 1);
        host.tapColour(Host.greedyColour());
        host.back();
        assertStates(StateMainMenu.class);
        assertNull("the game ended", Host.get(GameManager.getInstance(), "mListener"));
    }

    @Test
    public void lastLevelDoneShowsLevelsDoneAndMainMenuReturns() {
        Host host = play(1000, 1000);
        assertEquals(45, Host.board().getRows());
        host.solve();
        assertStates(StatePlay.class, StateLevelsDone.class);
        host.frames(1500);
        // Item 0 of the levels-done screen returns to the main menu.
        host.tap(Host.item(0));
        host.frames(1500);
        assertStates(StateMainMenu.class);
    }

    @Test
    public void progressIsKeptAcrossRuns() {
        Host host = Host.launch();
        host.tap(Host.item(0));
        host.solve();
        int steps = player().getMoves();
        host.frames(1500);
        // BACK on the next-level screen also moves on to level 2.
        host.back();
        host.frames(1500);
        assertEquals(2, player().getLevel());
        host.controller.pause().stop().destroy();

        // A new launch reads the saved max level and record, and START plays level 2, where the
        // last run stopped.
        host = Host.launch();
        assertEquals(2, GameConfig.getInstance().getMaxLevel());
        assertEquals(steps, GameConfig.getInstance().getMovesRecord(1));
        host.tap(Host.item(0));
        assertStates(StatePlay.class);
        assertEquals(2, player().getLevel());
    }
}
