package com.norletra.core;

import android.view.MotionEvent;

/**
 * One touch: its action (MotionEvent.ACTION_DOWN, ACTION_MOVE, ACTION_UP...) and where it is.
 */
public class InputEvent {

    private final int mAction;
    private final float mX;
    private final float mY;

    public InputEvent(MotionEvent event) {
        mAction = event.getActionMasked();
        mX = event.getX();
        mY = event.getY();
    }

    public int getAction() {
        return mAction;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
