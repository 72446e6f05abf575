/*
 * Drives the engine from the main thread: a posted runnable runs Core.frame, asks for a redraw and
 * posts itself again 16 ms later, and onDraw hands the canvas to Core.render. The loop runs only
 * once the view has its size and while the activity has set it running.
 */
package com.norletra.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The engine's screen. While running it calls Core's frame about 60 times a second on the main
 * thread and redraws; touches go to the top state.
 */
public class CoreView extends View {

    private static final long FRAME_TIME = 16;

    private boolean mReady = false;
    private boolean mRunning = false;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            Core.frame();
            invalidate();
            // The next frame comes 16 ms after this one's work, so the rate stays just under 62.5
            // per second.
            postDelayed(this, FRAME_TIME);
        }
    };

    public CoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setRunning(boolean running) {
        mRunning = running;
        // Removing first keeps a second copy of the loop from starting when running is set twice.
        removeCallbacks(mFrame);
        if (mRunning && mReady) {
            post(mFrame);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Renderer.setSize(w, h);
        if (!mReady) {
            mReady = true;
            Core.getActivity().onReady();
            // A resume that came before the first layout starts the loop now.
            setRunning(mRunning);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Core.render(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Core.onTouchEvent(new InputEvent(event));
        // Always true, so the view keeps getting the rest of each gesture.
        return true;
    }
}
