package com.norletra.core;

import android.view.KeyEvent;

/**
 * One screen of the game on Core's state stack. Only the top state updates and takes input; every
 * state on the stack renders, from the bottom up.
 */
public abstract class GameState {

    public int onInit() {
        return 0;
    }

    public int onTerm() {
        return 0;
    }

    public int onPause() {
        return 0;
    }

    public int onResume() {
        return 0;
    }

    public int onUpdate() {
        return 0;
    }

    public int onRender() {
        return 0;
    }

    public boolean onTouchEvent(InputEvent event) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        return false;
    }

    public int changeState(GameState state) {
        return Core.changeState(state);
    }

    public int pushState(GameState state) {
        return Core.pushState(state);
    }
}
