/*
 * Holds one level's grid size, color count and move limit. Each new instance takes the next number
 * from a shared static counter as its id, starting at 1.
 */
package com.norletra.flood;

public class Level {
	private static int mNextId = 0;
	private int mId;

	private int mRows;
	private int mCols;
	private int mTypesCount;
	private int mMovesLimit;
	
	public Level() {
		mNextId++;
		mId = mNextId;
		
		// Defaults apply until setters overwrite them: a 5 by 5 grid, 3 colors and a limit of 5.
		mRows = 5;
		mCols = 5;
		mTypesCount = 3;
		mMovesLimit = 5;
	}
	
	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}
	
	public void setRows(int rows) {
		mRows = rows;
	}

	public int getRows() {
		return mRows;
	}
	
	public void setCols(int cols) {
		mCols = cols;
	}

	public int getCols() {
		return mCols;
	}
	
	public void setTypesCount(int count) {
		mTypesCount = count;
	}

	public int getTypesCount() {
		return mTypesCount;
	}
	
	public void setMovesLimit(int limit) {
		mMovesLimit = limit;
	}

	public int getMovesLimit() {
		return mMovesLimit;
	}
}
