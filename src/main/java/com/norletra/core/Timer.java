package com.norletra.core;

import android.os.SystemClock;

/**
 * The engine's frame clock: Core ticks it once a frame, and the modifiers advance by the time the
 * last frame took.
 */
public class Timer {

    private long mLastTime = SystemClock.uptimeMillis();
    private long mFrameTime = 0;

    /**
     * Starts the clock afresh, so that time spent outside the frames doesn't count as one long
     * frame.
     */
    public void restart() {
        mLastTime = SystemClock.uptimeMillis();
        mFrameTime = 0;
    }

    public void tick() {
        long now = SystemClock.uptimeMillis();
        mFrameTime = now - mLastTime;
        mLastTime = now;
    }

    /**
     * Milliseconds between the last two ticks.
     */
    public long getFrameTime() {
        return mFrameTime;
    }
}
