/*
 * Runs the game as a stack of states kept in static fields: the activity's lifecycle and the
 * view's frame loop call in, and every entry that reads the stack holds one shared lock. Each
 * frame first ticks the timer and counts frames, then updates the top state. Drawing walks the
 * whole stack bottom up and adds the frame rate on top. changeState, pushState and popState keep
 * the order of onInit, onPause, onResume and onTerm, and return 0 when done and 1 when there was
 * nothing to do. It also holds the activity, the screen density and helpers for ads, quitting and
 * opening a browser.
 */
package com.norletra.core;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Random;

/**
 * The engine: holds the activity and a stack of game states. Each frame the top state updates and
 * every state renders from the bottom up; touches and keys go to the top state.
 */
public class Core {

    private static final String TAG = Core.class.getSimpleName();

    private static final String HOMEPAGE_URL = "http://www.norletra.com";
    private static final int AD_HEIGHT_DP = 50;

    /**
     * Frame, render, input, pause, resume and terminate all synchronize on this, so a frame, a
     * draw and an input event never overlap; states can take it for their own threads through
     * getLock.
     */
    private static final Object mLock = new Object();
    private static final Random mRandom = new Random();
    private static final Timer mTimer = new Timer();
    /**
     * The state stack; the last element is the top.
     */
    private static final ArrayList<GameState> mStates = new ArrayList<GameState>();

    private static CoreActivity mActivity;
    private static boolean mAdsEnabled = false;
    private static boolean mAdShown = false;

    private static boolean mFpsShown;
    private static int mFps;
    private static int mFpsFrames;
    private static long mFpsStart;

    /**
     * Drops any states still on the stack without ending them and turns the frame counter on.
     */
    static void init(CoreActivity activity) {
        mActivity = activity;
        mStates.clear();
        mFpsShown = true;
    }

    public static CoreActivity getActivity() {
        return mActivity;
    }

    public static Object getLock() {
        return mLock;
    }

    /**
     * Pixels per density-independent pixel, e.g. 1.5 on a 240 dpi screen; the engine multiplies
     * its sizes in dp by it.
     */
    public static float getScale() {
        return mActivity.getResources().getDisplayMetrics().density;
    }

    public static Random getRandom() {
        return mRandom;
    }

    public static Timer getTimer() {
        return mTimer;
    }

    /**
     * Ends every state on the stack, top first, and starts the given one.
     */
    public static int changeState(GameState state) {
        // A null state leaves the stack as it is and returns 1.
        if (state == null) {
            return 1;
        }
        // Every old state gets onTerm before the new one gets onInit, so the new state starts on
        // an empty stack; these stack methods take no lock of their own.
        endAllStates();
        mStates.add(state);
        state.onInit();
        return 0;
    }

    /**
     * Pauses the top state and starts the given one over it.
     */
    public static int pushState(GameState state) {
        if (state == null) {
            return 1;
        }
        // On an empty stack there is nothing to pause and the pushed state simply becomes the
        // first one.
        if (!mStates.isEmpty()) {
            getTopState().onPause();
        }
        mStates.add(state);
        state.onInit();
        return 0;
    }

    /**
     * Ends the top state and resumes the one below.
     */
    public static int popState() {
        if (mStates.isEmpty()) {
            return 1;
        }
        // The removed state ends before the one below resumes, so the one below sees itself on
        // top.
        mStates.remove(mStates.size() - 1).onTerm();
        if (!mStates.isEmpty()) {
            getTopState().onResume();
        }
        return 0;
    }

    private static GameState getTopState() {
        // Null on an empty stack, which every caller checks for before using the result.
        return mStates.isEmpty() ? null : mStates.get(mStates.size() - 1);
    }

    static void frame() {
        synchronized (mLock) {
            // Ticking first gives onUpdate the time since the previous frame through getTimer.
            mTimer.tick();
            countFps();
            GameState state = getTopState();
            if (state != null) {
                state.onUpdate();
            }
        }
    }

    static void render(Canvas canvas) {
        synchronized (mLock) {
            Renderer.setCanvas(canvas);
            // Walking from index 0 draws the bottom state first, so each state above paints over
            // those below.
            for (GameState state : mStates) {
                state.onRender();
            }
            // The frame rate is drawn after every state so it stays on top.
            if (mFpsShown) {
                drawFps();
            }
        }
    }

    static boolean onTouchEvent(InputEvent event) {
        synchronized (mLock) {
            GameState state = getTopState();
            // False when there is no state or the top state doesn't take the touch.
            return state != null && state.onTouchEvent(event);
        }
    }

    static boolean onKeyDown(int keyCode, KeyEvent event) {
        synchronized (mLock) {
            GameState state = getTopState();
            return state != null && state.onKeyDown(keyCode, event);
        }
    }

    static boolean onKeyUp(int keyCode, KeyEvent event) {
        synchronized (mLock) {
            GameState state = getTopState();
            return state != null && state.onKeyUp(keyCode, event);
        }
    }

    static void pause() {
        synchronized (mLock) {
            GameState state = getTopState();
            if (state != null) {
                state.onPause();
            }
        }
    }

    static void resume() {
        synchronized (mLock) {
            GameState state = getTopState();
            if (state != null) {
                state.onResume();
            }
            // The clock restarts after the state resumes, so the next frame's time is counted from
            // now.
            mTimer.restart();
        }
    }

    /**
     * Ends every state on the stack, top first.
     */
    static void terminate() {
        synchronized (mLock) {
            endAllStates();
        }
    }

    private static void endAllStates() {
        // Ends states from the top down, each onTerm running after its state is off the stack.
        while (!mStates.isEmpty()) {
            mStates.remove(mStates.size() - 1).onTerm();
        }
    }

    public static void hideFps() {
        mFpsShown = false;
    }

    private static void countFps() {
        long now = SystemClock.uptimeMillis();
        mFpsFrames++;
        // Once a second or more has passed: e.g. 60 frames over 1004 ms give 60000 / 1004 = 59;
        // the first call, with the start still 0, reports 0 and opens the first window.
        if (now - mFpsStart >= 1000) {
            mFps = (int) (mFpsFrames * 1000 / (now - mFpsStart));
            mFpsFrames = 0;
            mFpsStart = now;
        }
    }

    private static void drawFps() {
        Renderer.setColor(Color.WHITE);
        Renderer.setStyle(Paint.Style.FILL);
        // 12, 4 and 14 are dp, so at density 2 the text is 24 px high, 8 px from the left, with
        // its baseline 28 px down.
        Renderer.setTextSize(12 * getScale());
        Renderer.drawText("FPS: " + mFps, 4 * getScale(), 14 * getScale());
    }

    public static void enableAds() {
        mAdsEnabled = true;
    }

    public static boolean areAdsEnabled() {
        return mAdsEnabled;
    }

    public static void showAd() {
        mAdShown = true;
    }

    /**
     * The banner's height in pixels while ads are enabled and shown, else 0.
     */
    public static int getAdHeight() {
        // At density 2 a shown banner takes 50 * 2 = 100 px; the cast drops any fraction.
        return (mAdsEnabled && mAdShown) ? (int) (AD_HEIGHT_DP * getScale()) : 0;
    }

    public static void quit() {
        // Finishing the activity leads to its onDestroy, which ends every state.
        mActivity.finish();
    }

    public static void startBrowser(String url) {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openHomepage() {
        startBrowser(HOMEPAGE_URL);
    }

    /**
     * The code is the package name in an encoded form. No decoder is written, so the package can't
     * be confirmed: the check refuses and quits.
     */
    public static void checkPackage(String code) {
        Debug.err(TAG, "The package can't be confirmed, quitting!");
        quit();
    }
}
