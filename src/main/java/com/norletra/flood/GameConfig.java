package com.norletra.flood;

import android.content.Context;
import android.content.SharedPreferences;

import com.norletra.core.Core;

/**
 * The saved progress: the last level played, the highest level reached and the step record of
 * each level, kept in the app's SharedPreferences. Each set is saved at once.
 */
public class GameConfig {

    private static final String PREFS_NAME = "flood";
    private static final String KEY_LAST_LEVEL = "last_level";
    private static final String KEY_MAX_LEVEL = "max_level";
    private static final String KEY_MOVES_RECORD = "moves_record_";

    private static GameConfig mInstance = null;

    public static synchronized GameConfig getInstance() {
        if (mInstance == null) {
            mInstance = new GameConfig();
            mInstance.load();
        }
        return mInstance;
    }

    private SharedPreferences mPrefs;

    private GameConfig() {
    }

    /**
     * Opens the progress saved for the engine's activity.
     */
    public void load() {
        mPrefs = Core.getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getLastLevel() {
        return mPrefs.getInt(KEY_LAST_LEVEL, 1);
    }

    public void setLastLevel(int level) {
        mPrefs.edit().putInt(KEY_LAST_LEVEL, level).commit();
    }

    public int getMaxLevel() {
        return mPrefs.getInt(KEY_MAX_LEVEL, 1);
    }

    public void setMaxLevel(int level) {
        mPrefs.edit().putInt(KEY_MAX_LEVEL, level).commit();
    }

    /**
     * -1 when the level has no record.
     */
    public int getMovesRecord(int level) {
        return mPrefs.getInt(KEY_MOVES_RECORD + level, -1);
    }

    public void setMovesRecord(int level, int moves) {
        mPrefs.edit().putInt(KEY_MOVES_RECORD + level, moves).commit();
    }
}
