/*
 * Holds one player's progress as plain fields: the level, starting at 1, the move count and the
 * remaining fields. updateMoves adds a signed delta to the count, while setMoves replaces it.
 */
package com.norletra.flood;

public class Player {

    private static final String TAG = Player.class.getSimpleName();

    private int mLevel = 1;
    private int mMoves = 0;
    private int mRemainedFields = 0;

    public Player() { }


    public void setCurrentLevel(int level) {
        mLevel = level;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setMoves(int moves) {
        mMoves = moves;
    }

    public int getMoves() {
        return mMoves;
    }

    public void updateMoves(int moves) {
        mMoves += moves;
    }

    public void setRemainedFields(int fields) {
        mRemainedFields = fields;
    }

    public int getRemainedFields() {
        return mRemainedFields;
    }
}
