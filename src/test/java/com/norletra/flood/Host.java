package com.norletra.flood;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.norletra.core.Core;
import com.norletra.core.CoreView;
import com.norletra.core.GameState;
import com.norletra.core.Menu;
import com.norletra.core.scene.SceneNode;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Test helper: runs MainActivity in Robolectric as the host does (the tests begin behind the
 * package check), taps the CoreView, presses BACK and reads what the game keeps.
 */
final class Host {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final CoreView view;

    private Host() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.id_norletra_view);
        // The progress singleton outlives a test's app; a new process would open it anew.
        GameConfig.getInstance().load();
    }

    /** Launches the game and lets the main menu come in. */
    static Host launch() {
        Host host = new Host();
        host.frames(1500);
        return host;
    }

    void frames(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void touch(int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Taps the middle of a node where the game laid it out. */
    void tap(SceneNode node) {
        tap(node.getCoordsX() + node.getWidth() / 2f, node.getCoordsY() + node.getHeight() / 2f);
    }

    void back() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** Core's state stack, bottom first. */
    static List<GameState> states() {
        return get(Core.class, null, "mStates");
    }

    static GameState top() {
        List<GameState> states = states();
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    /** The menu item i of the top state's menu. */
    static SceneNode item(int i) {
        Menu menu = get(top(), "mMenu");
        return menu.getNodes().get(i);
    }

    static Board board() {
        return get(GameManager.getInstance(), "mBoard");
    }

    /** Taps the colour button of a field type in the play screen's button bar. */
    void tapColour(int type) {
        Menu buttons = get(GameManager.getInstance(), "mBtnMenu");
        tap(buttons.getNodes().get(type));
        frames(50);
    }

    /**
     * The colour that the step estimate picks: the type most common among the fields next to the
     * flooded area, the lowest on a tie.
     */
    static int greedyColour() {
        return greedyColour(board());
    }

    static int greedyColour(Board board) {
        FieldRect[] fields = get(board, "mFields");
        int rows = board.getRows();
        int cols = board.getCols();
        boolean[] area = new boolean[fields.length];
        boolean[] counted = new boolean[fields.length];
        int[] counts = new int[7];
        int[] stack = new int[fields.length];
        int size = 0;
        area[0] = true;
        stack[size++] = 0;
        while (size > 0) {
            int i = stack[--size];
            int r = i / cols;
            int c = i % cols;
            int[] next = { c > 0 ? i - 1 : -1, c + 1 < cols ? i + 1 : -1, r > 0 ? i - cols : -1,
                    r + 1 < rows ? i + cols : -1 };
            for (int n : next) {
                if (n < 0 || area[n]) {
                    continue;
                }
                if (fields[n].mFieldType == fields[0].mFieldType) {
                    area[n] = true;
                    stack[size++] = n;
                } else if (!counted[n]) {
                    counted[n] = true;
                    counts[fields[n].mFieldType]++;
                }
            }
        }
        int best = -1;
        for (int t = 0; t < counts.length; t++) {
            if (counts[t] > 0 && (best < 0 || counts[t] > counts[best])) {
                best = t;
            }
        }
        return best;
    }

    /**
     * Floods the board with the estimate's colours, so the level ends at its step limit; it stops
     * when play is no longer on top, or after as many taps as the board has fields.
     */
    void solve() {
        for (int taps = board().getFieldsCount(); taps > 0 && top() instanceof StatePlay
                && GameManager.getInstance().getPlayer().getRemainedFields() > 0; taps--) {
            tapColour(greedyColour());
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        return get(object.getClass(), object, name);
    }

    @SuppressWarnings("unchecked")
    static <T> T get(Class<?> type, Object object, String name) {
        try {
            for (Class<?> c = type; c != null; c = c.getSuperclass()) {
                try {
                    Field field = c.getDeclaredField(name);
                    field.setAccessible(true);
                    return (T) field.get(object);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new NoSuchFieldException(name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
