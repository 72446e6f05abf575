/*
 * Drives the game only through its public surface: play builds the activity, then alternates input
 * with runFrames and save, so each picture shows the screen after that input's frames have run.
 * Nothing is shared between calls but the view, and runFrames must precede save, or the picture
 * shows the frame before the input took effect.
 */
package com.norletra.flood;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the game in its host, Robolectric: launches MainActivity, then plays the input given as
 * -Dinput ("X,Y" a tap on the screen, "back" the BACK key), and after the start and each token
 * runs 1.5 s of frames and saves the screen as target/play-N.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View view = activity.findViewById(R.id.id_norletra_view);
        runFrames();
        save(view, 0);

        // The guard matters because splitting an empty string yields one empty token, which would
        // fail to parse as a tap.
        String input = System.getProperty("input", "").trim();
        int n = 1;
        for (String token : input.isEmpty() ? new String[0] : input.split("\\s+")) {
            if (token.equals("back")) {
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                // A token such as "120,340" taps x=120, y=340; a token without a comma or with a
                // bad number throws and ends the test.
                String[] xy = token.split(",");
                float x = Float.parseFloat(xy[0]);
                float y = Float.parseFloat(xy[1]);
                long time = SystemClock.uptimeMillis();
                // Both events carry one timestamp, so the view sees a tap with no duration.
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
            runFrames();
            save(view, n++);
        }
    }

    private static void runFrames() {
        // idleFor advances the paused main looper's clock by 1.5 s, running every frame and posted
        // task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private static void save(View view, int n) throws Exception {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist.
        try (FileOutputStream out = new FileOutputStream("target/play-" + n + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/play-" + n + ".png");
    }
}
