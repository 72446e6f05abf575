package com.norletra.core;

import android.util.Log;

/**
 * Writes the engine's and the game's messages to Android's log.
 */
public class Debug {

    public static void inf(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void err(String tag, String msg) {
        Log.e(tag, msg);
    }
}
