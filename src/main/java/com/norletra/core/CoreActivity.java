package com.norletra.core;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * The game's activity: hands itself to Core, runs the frame loop of its CoreView while resumed,
 * and passes keys to the top state.
 */
public abstract class CoreActivity extends Activity {

    private CoreView mCoreView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Core.init(this);
        onMainCreate();
    }

    protected void onMainCreate() {
    }

    /**
     * Runs once, when the CoreView first has its size, before the first frame.
     */
    protected void onReady() {
    }

    /**
     * Runs when the activity is destroyed; ends every state.
     */
    protected void onTerm() {
        Core.terminate();
    }

    protected void setCoreView(CoreView view) {
        mCoreView = view;
    }

    protected void keepScreenOn(boolean on) {
        if (on) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Core.pause();
        mCoreView.setRunning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Core.resume();
        mCoreView.setRunning(true);
    }

    @Override
    protected void onDestroy() {
        onTerm();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return Core.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return Core.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
