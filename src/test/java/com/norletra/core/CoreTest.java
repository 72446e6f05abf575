/*
 * Checks how Core runs its stack of GameStates: which lifecycle hooks changeState, pushState and
 * popState call, and in what order. It also checks that a frame updates only the top state, that
 * rendering covers every state from the bottom up, and that touches reach only the top. Each Rec
 * writes "name.call" into the shared log, and expect compares the log with the calls made since
 * the last check.
 */
package com.norletra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Core's state stack, with states that record their calls. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    private final List<String> log = new ArrayList<>();

    /**
     * Every hook logs itself and returns 0; onTouchEvent turns that 0 into true, so the top state
     * always reports a touch as handled.
     */
    private class Rec extends GameState {
        private final String name;

        Rec(String name) { this.name = name + "."; }

        private int note(String call) {
            log.add(name + call);
            return 0;
        }

        @Override public int onInit() { return note("init"); }
        @Override public int onTerm() { return note("term"); }
        @Override public int onPause() { return note("pause"); }
        @Override public int onResume() { return note("resume"); }
        @Override public int onUpdate() { return note("update"); }
        @Override public int onRender() { return note("render"); }
        @Override public boolean onTouchEvent(InputEvent event) { return note("touch") == 0; }
    }

    @Before
    public void emptyStack() {
        // Runs before each test, so every test starts from an empty stack; the first test's last
        // popState shows that an empty stack refuses a pop.
        Core.init(null);
        Core.hideFps();
    }

    /**
     * Clears the log after comparing, so each call checks only what happened since the previous
     * one; called with no arguments it asserts that nothing ran.
     */
    private void expect(String... calls) {
        assertEquals(Arrays.asList(calls), log);
        log.clear();
    }

    @Test
    public void changePushAndPopEndPauseStartAndResumeInOrder() {
        assertEquals(0, Core.changeState(new Rec("a")));
        expect("a.init");
        assertEquals(0, Core.pushState(new Rec("b")));
        expect("a.pause", "b.init");
        assertEquals(0, Core.pushState(new Rec("c")));
        expect("b.pause", "c.init");
        // A null state is refused with a nonzero result, and no hook on the stack runs.
        assertNotEquals(0, Core.pushState(null));
        expect();
        assertEquals(0, Core.popState());
        expect("c.term", "b.resume");
        assertNotEquals(0, Core.changeState(null));
        expect();
        assertEquals(0, Core.changeState(new Rec("d")));
        // changeState empties the whole stack from the top, b then a, before starting d.
        expect("b.term", "a.term", "d.init");
        assertEquals(0, Core.popState());
        expect("d.term");
        assertNotEquals(0, Core.popState());
        expect();
    }

    @Test
    public void onlyTheTopUpdatesAndTakesTouchesAndAllRenderBottomUp() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        InputEvent touch = new InputEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Core.changeState(new Rec("a"));
        Core.pushState(new Rec("b"));
        Core.pushState(new Rec("c"));
        // Drops the init and pause entries left by building the stack a, b, c.
        log.clear();
        Core.frame();
        Core.render(canvas);
        assertTrue(Core.onTouchEvent(touch));
        expect("c.update", "a.render", "b.render", "c.render", "c.touch");
        Core.popState();
        log.clear();
        Core.frame();
        expect("b.update");
    }
}
