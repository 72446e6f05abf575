/*
 * Checks GameManager's rules while StatePlay runs a chosen level: failing past the step limit,
 * when the record is saved, which top-bar items are enabled, and what happens at the last level.
 * play sets the saved progress, starts StatePlay, and wraps the state's listener so every state
 * code is logged in told before the state gets it.
 */
package com.norletra.flood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norletra.core.Core;
import com.norletra.core.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** GameManager's rules as StatePlay runs them. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    private final List<Integer> told = new ArrayList<>();
    private GameManager game;
    private GameConfig config;

    /** Plays a level in StatePlay and records what GameManager tells it. */
    private Host play(int level, int maxLevel, int record) {
        Host host = Host.launch();
        config = GameConfig.getInstance();
        config.setMaxLevel(maxLevel);
        config.setMovesRecord(level, record);
        // StatePlay takes the level less one, so level 1 starts as 0.
        Core.changeState(new StatePlay(level - 1));
        game = GameManager.getInstance();
        GameListener state = Host.get(game, "mListener");
        game.setListener((manager, s) -> {
            told.add(s);
            state.notify(manager, s);
        });
        return host;
    }

    private boolean enabled(String item) {
        return Host.get(Host.get(game, item), "mEnabled");
    }

    @Test
    public void pastTheLimitFailsAtItFinishesAndTheRecordOnlyImproves() {
        Host host = play(1, 1, 1);
        game.getPlayer().setMoves(1); // the estimate's colours then end one step past the limit
        host.solve();
        assertEquals(GameManager.STATE_LEVEL_FAILED, game.getState());
        assertEquals(Arrays.asList(2), told);
        // A failed level leaves the saved record as it was.
        assertEquals(1, config.getMovesRecord(1));

        config.setMovesRecord(1, 99);
        host.frames(1500);
        host.back();
        host.frames(1500);
        int limit = Host.board().getMoves();
        host.solve();
        assertEquals(GameManager.STATE_LEVEL_FINISHED, game.getState());
        // Code 0 comes when the level starts again after BACK on the try-again screen, then 1 when
        // it ends within the limit; the record drops from 99 to the limit.
        assertEquals(Arrays.asList(2, 0, 1), told);
        assertEquals(limit, config.getMovesRecord(1));
    }

    @Test
    public void nextOnlyBelowTheMaxLevelAndPrevNotAtLevelOne() {
        Host host = play(2, 2, -1);
        // At level 2 with max level 2, Next is off and Prev is on; after Prev to level 1 they
        // swap.
        assertFalse(enabled("mTopMenuNext"));
        assertTrue(enabled("mTopMenuPrev"));
        host.tap((MenuItem) Host.get(game, "mTopMenuPrev"));
        assertEquals(1, game.getPlayer().getLevel());
        assertTrue(enabled("mTopMenuNext"));
        assertFalse(enabled("mTopMenuPrev"));
    }

    @Test
    public void lastLevelHasNoMoreAndNextLevelBeyondItFinishesTheGame() {
        play(999, 1000, -1);
        assertTrue(game.areMoreLevels());
        game.nextLevel();
        assertEquals(1000, game.getPlayer().getLevel());
        assertFalse(game.areMoreLevels());
        assertFalse(enabled("mTopMenuNext"));

        // A further nextLevel keeps the level id at 1000 and finishes the game; code 0 was told by
        // the first nextLevel and 4 by this one.
        game.nextLevel();
        assertEquals(1000, (int) Host.get(game, "mCurrentLevelId"));
        assertEquals(GameManager.STATE_GAME_FINISHED, game.getState());
        assertEquals(Arrays.asList(0, 4), told);
        assertTrue(Host.top() instanceof StateLevelsDone);
    }
}
