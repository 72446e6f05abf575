/*
 * Checks GameConfig's defaults (level 1 for both levels, and -1 for no record) and that values set
 * through one instance are read back by a new one.
 */
package com.norletra.flood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** The saved progress: its defaults, and values that outlive the instance. */
@RunWith(RobolectricTestRunner.class)
public class GameConfigTest {

    @Test
    public void defaultsAreLevelOneAndNoRecordAndValuesOutliveTheInstance() throws Exception {
        Host.launch();
        GameConfig config = GameConfig.getInstance();
        assertEquals(1, config.getLastLevel());
        assertEquals(1, config.getMaxLevel());
        assertEquals(-1, config.getMovesRecord(1));

        config.setLastLevel(7);
        config.setMaxLevel(9);
        config.setMovesRecord(7, 12);
        // Clearing the private static instance makes getInstance build and load a new one, so the
        // values below come from the stored preferences and not from the old object.
        Field instance = GameConfig.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        GameConfig fresh = GameConfig.getInstance();
        assertNotSame(config, fresh);
        assertEquals(7, fresh.getLastLevel());
        assertEquals(9, fresh.getMaxLevel());
        assertEquals(12, fresh.getMovesRecord(7));
        assertEquals("records are kept per level", -1, fresh.getMovesRecord(8));
    }
}
