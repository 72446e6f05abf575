/*
 * Checks how Menu places its items on a 320 x 470 screen, which touches it passes on to them, and
 * how long it reports modifiers as running. add wraps a bare box of a given size and place in a
 * MenuItem whose handler logs "name.down" and "name.up". touch sends a MotionEvent at a point to
 * the menu's onTouchEvent.
 */
package com.norletra.core;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.flood.MainActivity;
import com.norletra.flood.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Menu's layout, its touches and its modifiers, on a 320 x 470 screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private final List<String> log = new ArrayList<>();
    private final Menu menu = new Menu();

    @Before
    public void screen() {
        Robolectric.buildActivity(MainActivity.class).create();
        Renderer.setSize(320, 470);
    }

    /**
     * The one box serves as all three of the MenuItem's nodes, and the item itself is read back as
     * a SceneNode for its placement.
     */
    private MenuItem add(String name, float x, float y, int w, int h) {
        SceneNode box = new SceneNode() {
            @Override public int getWidth() { return w; }
            @Override public int getHeight() { return h; }
            @Override public void render() { }
        };
        box.setCoordsXY(x, y);
        MenuItem item = new MenuItem(box, box, box, new MenuHandler() {
            public void onMove() { }
            public void onDown() { log.add(name + ".down"); }
            public void onUp() { log.add(name + ".up"); }
        });
        menu.addItem(item);
        return item;
    }

    private boolean touch(int action, float x, float y) {
        return menu.onTouchEvent(new InputEvent(MotionEvent.obtain(0, 0, action, x, y, 0)));
    }

    @Test
    public void columnIsCentredWithItsOffsetAndGapsAndTheTitleAcross() {
        menu.setPositionType(4);
        menu.setVerticalItemsOffset(10);
        SceneNode[] nodes = { add("a", 0, 0, 100, 40), add("b", 0, 0, 60, 30), add("c", 0, 0, 80, 50) };
        menu.setOffset(6, 20);
        // The height is the items' heights plus the gaps between them: 40 + 30 + 50 + 2 * 10 =
        // 140.
        assertEquals(140, menu.getMenuHeight());
        // the column's middle at 235 + 20, its items 10 apart, each centred at 160 + 6
        float[] ys = { 185, 235, 275 };
        // The column's top is 255 - 140 / 2 = 185, so b starts at 185 + 40 + 10 = 235 and c at 235
        // + 30 + 10 = 275.
        for (int i = 0; i < 3; i++) {
            assertEquals(160 + 6, nodes[i].getCoordsX() + nodes[i].getWidth() / 2f, 0f);
            assertEquals(ys[i], nodes[i].getCoordsY(), 0f);
        }

        Sprite title = new Sprite(R.drawable.main_title, 0, 0);
        menu.setTitle(title);
        menu.setTitleOffset(-8, 12);
        // The title is centred across the screen and then shifted by its offset, giving centre 160
        // - 8 and top 12; the half-pixel tolerance allows for an odd width.
        assertEquals(160 - 8, title.getCoordsX() + title.getWidth() / 2f, 0.5f);
        assertEquals(12, title.getCoordsY(), 0f);
    }

    @Test
    public void placedItemsTakeOnlyTouchesOnThemWhileEnabledAndShown() {
        MenuItem a = add("a", 10, 20, 100, 40);
        MenuItem b = add("b", 10, 100, 100, 40);
        // Position type 9 leaves the items where add put them, and the offset of 30, 40 does not
        // move them.
        menu.setPositionType(9);
        menu.setOffset(30, 40);
        assertEquals(10, a.getCoordsX(), 0f);
        assertEquals(20, a.getCoordsY(), 0f);

        // An item takes touches from its left and top edges through x + w - 1 and y + h - 1. So a
        // spans 10..109 by 20..59: 110 and 9 miss it, and 50, 60 falls in the gap above b.
        assertTrue(touch(ACTION_DOWN, 10, 20));
        assertTrue(touch(ACTION_UP, 109, 59));
        assertFalse(touch(ACTION_DOWN, 110, 30));
        assertFalse(touch(ACTION_UP, 9, 30));
        assertFalse(touch(ACTION_UP, 50, 60));
        b.disable();
        // Once b is disabled, a touch inside it is not taken. Once the menu is hidden, a touch
        // inside a is not taken either, so only the first down and up are logged.
        assertFalse(touch(ACTION_UP, 50, 110));
        menu.hide();
        assertFalse(touch(ACTION_UP, 50, 30));
        assertEquals(Arrays.asList("a.down", "a.up"), log);
    }

    @Test
    public void modifiersOfItemsAndTitleAreActiveUntilTheyEnd() {
        MenuItem a = add("a", 10, 20, 100, 40);
        Sprite title = new Sprite(R.drawable.main_title, 0, 0);
        menu.setTitle(title);
        assertFalse(menu.areModifiersActive());
        a.addModifier(new ModifierAlpha(AnimationType.LINEAR, 0, 255, 0, 100));
        title.addModifier(new ModifierAlpha(AnimationType.LINEAR, 0, 255, 0, 200));
        // Modifier times count from this restart: a's fade lasts 100 ms and the title's 200 ms,
        // neither with a delay.
        Core.getTimer().restart();
        // After 100 ms a's fade has ended and been removed while the title's still runs, so the
        // menu reports active; after 200 ms both have ended.
        for (boolean active : new boolean[] { true, false }) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Core.getTimer().tick();
            menu.update();
            assertFalse(a.hasModifiers());
            assertEquals(active, menu.areModifiersActive());
        }
    }
}
