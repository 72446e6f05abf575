/*
 * Runs ModifierPosition and ModifierAlpha together on one bare 10 x 10 node, once for each
 * AnimationType. Each step moves Robolectric's main-looper clock forward, ticks the engine timer
 * and updates the node. The checks cover four things: nothing changes during the delay, the end
 * values are exact, each listener is told once before the modifiers are removed, and the types'
 * midpoints compare as expected.
 */
package com.norletra.core.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norletra.core.Core;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** ModifierPosition and ModifierAlpha driven by the engine timer on Robolectric's clock. */
@RunWith(RobolectricTestRunner.class)
public class ModifierTest {

    private final SceneNode node = new SceneNode() {
        @Override public int getWidth() { return 10; }
        @Override public int getHeight() { return 10; }
        @Override public void render() { }
    };

    private void step(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Core.getTimer().tick();
        node.update();
    }

    @Test
    public void waitTheDelayEaseByTypeAndEndExactlyOnce() {
        float[] midX = new float[3];
        int[] midAlpha = new int[3];
        for (AnimationType type : AnimationType.values()) {
            // These start values are neither modifier's start nor its end, so any change during
            // the delay would show.
            node.setCoordsXY(7, 7);
            node.setAlpha(255);
            int[] told = new int[2];
            // Both modifiers run with a 100 ms delay and a 400 ms length, from 100 to 500 ms after
            // the restart.
            ModifierPosition move = new ModifierPosition(type, new Vector3d(10, 20, 0),
                    new Vector3d(110.5f, 220.25f, 0), 100, 400);
            ModifierAlpha fade = new ModifierAlpha(type, 0, 200, 100, 400);
            move.addListener(() -> told[0]++);
            fade.addListener(() -> told[1]++);
            Core.getTimer().restart();
            node.addModifier(move);
            node.addModifier(fade);

            step(99);
            assertEquals(7, node.getCoordsX(), 0f);
            assertEquals(255, node.getAlpha());
            // At 300 ms the run is halfway through: LINEAR gives x = 10 + 0.5 * 100.5 = 60.25 and
            // alpha 0 + 0.5 * 200 = 100.
            step(201);
            midX[type.ordinal()] = node.getCoordsX();
            midAlpha[type.ordinal()] = node.getAlpha();
            // At 499 ms neither modifier has ended; the 1 ms step to 500 ends both.
            step(199);
            assertArrayEquals(new int[] { 0, 0 }, told);
            assertTrue(node.hasModifiers());
            step(1);
            assertEquals(110.5f, node.getCoordsX(), 0f);
            assertEquals(220.25f, node.getCoordsY(), 0f);
            assertEquals(200, node.getAlpha());
            assertArrayEquals(new int[] { 1, 1 }, told);
            assertFalse(node.hasModifiers());
            // A later update calls neither listener again.
            step(100);
            assertArrayEquals(new int[] { 1, 1 }, told);
        }
        assertEquals(60.25f, midX[0], 1e-3f);
        assertEquals(100, midAlpha[0]);
        // LINEAR, QUADRATICIN, QUADRATICOUT: IN lags LINEAR, OUT leads it
        assertTrue(midX[1] < midX[0] && midX[0] < midX[2]);
        assertTrue(midAlpha[1] < midAlpha[0] && midAlpha[0] < midAlpha[2]);
    }
}
