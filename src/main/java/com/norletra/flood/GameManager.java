/*
 * Runs a color-flooding puzzle as a singleton: it builds per-level settings, a Board, a Player and
 * two button menus, then drives them from the frame loop. Call restartGame first, then nextLevel
 * or previousLevel, because those build the bottom color menu that render and onTouchEvent use.
 * Each color button press calls Board.changeColor and records the move on the Player. update then
 * checks for an empty board, sets a finished or failed state and reports it to the listener.
 * GameConfig holds the last level, the highest level reached and the per-level move records across
 * sessions.
 */
package com.norletra.flood;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.Sprite;

public class GameManager {
	private static final String TAG = GameManager.class.getSimpleName();
	
	//Game states
	public static final int STATE_LEVEL_STARTED = 0;
	/**
	 * The state values are compared directly in update, onTouchEvent and the listener callback;
	 * only STATE_LEVEL_STARTED lets the board update and accepts touches.
	 */
	public static final int STATE_LEVEL_FINISHED = 1;
	public static final int STATE_LEVEL_FAILED = 2;
	public static final int STATE_GAME_FAILED = 3;
	public static final int STATE_GAME_FINISHED = 4;
	
	//Other defs
	public static final int DEF_MAX_LEVELS = 1000;
	
	//Singleton
	private static GameManager mInstance = null;
	/**
	 * Synchronized so concurrent first calls create only one instance; the constructor then builds
	 * the sprites and the top menu.
	 */
	public static synchronized GameManager getInstance() {
		if(mInstance == null) {
			mInstance = new GameManager();
		}
		
		return mInstance;
	}
	
	//Data
	private Sprite mTopBkg;
	private Sprite mBtnBkg;
	
	private int mCurrentLevelId;
	/**
	 * Holds the index of the pressed color only while changeColor runs; -1 means no press.
	 */
	private int mColorTouched;
	private Menu mTopMenu;
	private Menu mBtnMenu;
	private MenuItem mTopMenuNext;
	private MenuItem mTopMenuPrev;
	private Board mBoard;
	private GameListener mListener;
	
	private float mSpaceX;
	private float mSpaceY;
	private int mStatusTitleSize;
	private int mStatusLevelSize;
	private Rect mLevelRect;
	private Player mPlayer;
	private Level mCurrentLevel;
	private int mGameState;
	/**
	 * The best move count stored for the current level, or -1 when that level has none yet.
	 */
	private int mMovesRecord;
	
	private int mBtnCounter;

	private GameManager() {
		Debug.inf(TAG, "GameManager constructor");
		
		mTopBkg = new Sprite(R.drawable.top_bkg, 0, 0);
		mBtnBkg = new Sprite(R.drawable.btn_bkg, 0, 0);
		// Spacing and text sizes scale with the display; for example, a scale of 1.5 gives mSpaceX
		// 6, a title size of 18 and a level number size of 30.
		mSpaceX = 4 * Core.getScale();
		mSpaceY = 2 * Core.getScale();
		mStatusTitleSize = (int)(12 * Core.getScale());
		mStatusLevelSize = (int)(20 * Core.getScale());
		mLevelRect = new Rect();
		mPlayer = new Player();
		mCurrentLevel = new Level();
		mMovesRecord = -1;
		
		prepareTopMenu();
	}
	
	public void restartGame(int levelToStart) {
		GameConfig.getInstance().load();
		
		mCurrentLevelId = levelToStart;
		mColorTouched = -1;
		
		// Places the bottom bar just above the ad strip: y = screen height - ad height - bar
		// height. prepareBtnMenu reads this y, so this must run before any level is built.
		mBtnBkg.setCoordsXY(0, Renderer.getHeight() - Core.getAdHeight() - mBtnBkg.getHeight());
		initBoard();
		initPlayer();

		Debug.inf(TAG, "=================");
		debugLevels();
		Debug.inf(TAG, "=================");
	}
	
	public void update() {
		if(mGameState == STATE_LEVEL_STARTED) {
			mBoard.update();
			// Runs only while the level is in progress, so a finished or failed level freezes the
			// board until initLevel sets the state back.
			checkGameStatus();
		}
	}
	
	public void render() {
		drawTopBkg();
		drawTopStatus();
		mTopMenu.render();
		mBoard.render();
		drawBtnBkg();
		mBtnMenu.render();
	}
	
	public void finishGame() {
		mListener = null;
	}
	
	/**
	 * Strictly below the cap, so level 1000 reports no more levels, which matches nextLevel
	 * refusing to go past it.
	 */
	public boolean areMoreLevels() {
		return mCurrentLevelId < DEF_MAX_LEVELS;
	}
	
	public void setListener(GameListener listener) {
		mListener = listener;
	}
	
	/**
	 * After finishGame clears the listener, state changes are still made but reach no one.
	 */
	public void notifyListener() {
		if(mListener != null) {
			mListener.notify(this, mGameState);
		}
	}
	
	public boolean onTouchEvent(InputEvent input) {
		boolean ret = false;

		if(mGameState == STATE_LEVEL_STARTED) {
			// The top menu gets the event first; the color buttons see it only if the top menu did
			// not use it.
			ret = mTopMenu.onTouchEvent(input);
			if(!ret) {
				ret = mBtnMenu.onTouchEvent(input);
				if(ret) {
					Debug.inf(TAG, "Bottom button pressed");
				}
			}
		}

		return ret;
	}
	
	public void nextLevel() {
		mCurrentLevelId++;
		
		// Past the last level the id is rolled back so it stays at 1000, and the game-finished
		// state is sent instead of a new level.
		if(mCurrentLevelId > DEF_MAX_LEVELS) {
			Debug.inf(TAG, "No more levels!");
			mCurrentLevelId--;
			
			gameFinished();
		} else {
			Debug.inf(TAG, "Going to play: " + mCurrentLevelId + " level");
			generateLevel(mCurrentLevelId);
			// Order matters: the board is built from the new level's settings, and initPlayer then
			// reads the board's field count.
			initBoard();
			initLevel();
			initPlayer();
			prepareBtnMenu();
		}
	}
	
	public void previousLevel() {
		if(mCurrentLevelId > 1) {
			Debug.inf(TAG, "Going to previous level");
			mCurrentLevelId--;
			generateLevel(mCurrentLevelId);
			initBoard();
			initLevel();
			initPlayer();
			prepareBtnMenu();
		}
	}
	
	public void restartLevel() {
		// Keeps the current level's size and colors; initLevel puts the state back to started so
		// update and touches resume.
		initLevel();
		initPlayer();
		mBoard.reset();
	}
	
	public Player getPlayer() {
		return mPlayer;
	}
	
	public int getState() {
		return mGameState;
	}
	
	public boolean isTopScore() {
		return true;
	}

	private void initPlayer() {
		mPlayer.setCurrentLevel(mCurrentLevelId);
		mPlayer.setMoves(0);
		// Must come after initBoard, because the starting field count is read from mBoard.
		mPlayer.setRemainedFields(mBoard.getFieldsCount());
	}
	
	private void initLevel() {
		Debug.inf(TAG, "initLevel");
		
		mGameState = STATE_LEVEL_STARTED;
		mPlayer.setCurrentLevel(mCurrentLevelId);
		// The record is read before any move, so drawTopStatus and checkGameStatus compare against
		// the stored best for this level.
		mMovesRecord = GameConfig.getInstance().getMovesRecord(mCurrentLevelId);
		GameConfig.getInstance().setLastLevel(mCurrentLevelId);

		int maxLevel = GameConfig.getInstance().getMaxLevel();
		// Raising the highest reached level here is what later lets checkTopMenu enable the next
		// button for this level.
		if(mCurrentLevelId > maxLevel) { //for new levels only
			GameConfig.getInstance().setMaxLevel(mCurrentLevelId);
		}
		
		checkTopMenu();
		notifyListener();
	}
	
	private void checkGameStatus() {
		// Runs each frame; nothing happens until every field has been flooded.
		if(mPlayer.getRemainedFields() == 0) {
			// A new record is saved whenever it beats the old one or none exists, before the limit
			// check, so it is stored even when the level then counts as failed.
			if(mPlayer.getMoves() < mMovesRecord || mMovesRecord == -1) {
				GameConfig.getInstance().setMovesRecord(mCurrentLevelId, mPlayer.getMoves());
			}
			
			// Using exactly the board's move limit still counts as a win; one move more fails.
			if(mPlayer.getMoves() <= mBoard.getMoves()) {
				levelFinished();
			} else {
				levelFailed();
			}
		}
	}
	
	private void levelFinished() {
		mGameState = STATE_LEVEL_FINISHED;
		notifyListener();
	}
	
	private void levelFailed() {
		mGameState = STATE_LEVEL_FAILED;
		notifyListener();
	}
	
	private void gameFinished() {
		Debug.inf(TAG, "Game finished!");
		mGameState = STATE_GAME_FINISHED;
		notifyListener();
	}
	
	private void gameFailed() {
		Debug.inf(TAG, "Game over!");
		mGameState = STATE_GAME_FAILED;
		notifyListener();
	}
	
	private void initBoard() {
		// The board gets the full screen width and the height left after the ad strip and both
		// bars, along with 0 and the top bar height.
		mBoard = new Board(mCurrentLevel.getRows(), mCurrentLevel.getCols(), 
				Renderer.getWidth(), Renderer.getHeight() - Core.getAdHeight() - 
				mBtnBkg.getHeight() - mTopBkg.getHeight(), mCurrentLevel.getTypesCount(), 0, mTopBkg.getHeight());
	}
	
	private void prepareTopMenu() {
		mTopMenu = new Menu();
		mTopMenu.setPositionType(9);
		
		MenuHandler handler;
		Sprite sprite;
		Sprite spriteHover;
		Sprite spriteDisabled;
		float x;
		float y;
		
		//Next
		handler = new MenuHandler() {
			public void onMove() { }
			public void onDown() { }
			public void onUp() { onMenuNext(); }
		};
		
		sprite = new Sprite(R.drawable.btn_next_normal, 0, 0);
		// Builds the top bar from right to left. The next button sits one gap from the right edge
		// and is centered vertically in the bar.
		x = mTopBkg.getWidth() - sprite.getWidth() - mSpaceX;
		y = (mTopBkg.getHeight() - sprite.getHeight()) / 2;
		sprite.setCoordsXY(x, y);
		Debug.inf(TAG, "1 x: " + x + ", y: " + y);
		
		spriteHover = new Sprite(R.drawable.btn_next_hover, 0, 0);
		spriteHover.setCoordsXY(x, y);
		
		spriteDisabled = new Sprite(R.drawable.btn_next_disabled, 0, 0);
		spriteDisabled.setCoordsXY(x, y);
		
		mTopMenuNext = new MenuItem(sprite, spriteHover, spriteHover, handler);
		mTopMenuNext.setNodeDisabled(spriteDisabled);
		mTopMenu.addItem(mTopMenuNext);
		
		// The level-number area starts at the next button's left edge; its left side is set once
		// the previous button has been placed.
		mLevelRect.right = (int)x;
		mLevelRect.top = (int)y;
		mLevelRect.bottom = (int)(y + sprite.getHeight());
		
		//Previous
		handler = new MenuHandler() {
			public void onMove() { }
			public void onDown() { }
			public void onUp() { onMenuPrev(); }
		};
		
		x -= mSpaceX;
		sprite = new Sprite(R.drawable.btn_prev_normal, 0, 0);
		// Leaves room for the level number: the gap between the previous and next buttons is
		// mSpaceX plus twice the level text size.
		x -= sprite.getWidth() + mStatusLevelSize * 2;
		sprite.setCoordsXY(x, y);
		Debug.inf(TAG, "2 x: " + x + ", y: " + y);
		
		spriteHover = new Sprite(R.drawable.btn_prev_hover, 0, 0);
		spriteHover.setCoordsXY(x, y);
		
		spriteDisabled = new Sprite(R.drawable.btn_prev_disabled, 0, 0);
		spriteDisabled.setCoordsXY(x, y);
		
		mTopMenuPrev = new MenuItem(sprite, spriteHover, spriteHover, handler);
		mTopMenuPrev.setNodeDisabled(spriteDisabled);
		mTopMenu.addItem(mTopMenuPrev);

		mLevelRect.left = (int)x + sprite.getWidth();
		
		//Reset
		handler = new MenuHandler() {
			public void onMove() { }
			public void onDown() { }
			public void onUp() { onMenuReset(); }
		};
		
		x -= mSpaceX;
		sprite = new Sprite(R.drawable.btn_reset_normal, 0, 0);
		x = x - sprite.getWidth();
		sprite.setCoordsXY(x, y);
		Debug.inf(TAG, "3 x: " + x + ", y: " + y);
		
		spriteHover = new Sprite(R.drawable.btn_reset_hover, 0, 0);
		spriteHover.setCoordsXY(x, y);
		
		mTopMenu.addItem(new MenuItem(sprite, spriteHover, spriteHover, handler));
	}
	
	private void checkTopMenu() {
		int maxLevel = GameConfig.getInstance().getMaxLevel();
		// Next is enabled only for levels below the highest one reached and below the cap, so the
		// player can only skip forward to levels already unlocked.
		if(mCurrentLevelId < maxLevel && mCurrentLevelId < DEF_MAX_LEVELS) {
			mTopMenuNext.enable();
		} else {
			mTopMenuNext.disable();
		}
		
		if(mCurrentLevelId <= 1) {
			mTopMenuPrev.disable();
		} else {
			mTopMenuPrev.enable();
		}
	}
	
	private void prepareBtnMenu() {
		MenuHandler handler;
		Sprite sprite;
		Sprite spriteHover;
		
		// The color count comes from generateLevel, which keeps it between 3 and 7, matching the
		// seven button images below.
		mBtnCounter = mCurrentLevel.getTypesCount();
		Sprite[] btns = {
			new Sprite(R.drawable.btn_1, 0, 0),
			new Sprite(R.drawable.btn_2, 0, 0),
			new Sprite(R.drawable.btn_3, 0, 0),
			new Sprite(R.drawable.btn_4, 0, 0),
			new Sprite(R.drawable.btn_5, 0, 0),
			new Sprite(R.drawable.btn_6, 0, 0),
			new Sprite(R.drawable.btn_7, 0, 0)
		};
		
		Sprite[] btnsHover = {
			new Sprite(R.drawable.btn_1_hover, 0, 0),
			new Sprite(R.drawable.btn_2_hover, 0, 0),
			new Sprite(R.drawable.btn_3_hover, 0, 0),
			new Sprite(R.drawable.btn_4_hover, 0, 0),
			new Sprite(R.drawable.btn_5_hover, 0, 0),
			new Sprite(R.drawable.btn_6_hover, 0, 0),
			new Sprite(R.drawable.btn_7_hover, 0, 0)
		};
		
		int itemWidth = btns[0].getWidth();
		// Spreads the buttons with equal gaps, including both ends. For example, a 480-wide bar
		// with five 60-wide buttons gives (480-300)/6 = 30, which puts the buttons at 30, 120,
		// 210, 300 and 390.
		int btnSpaceX = (mBtnBkg.getWidth() - (itemWidth * mBtnCounter)) / (mBtnCounter + 1);
		// Buttons sit a quarter of the spare height below the bar's top, not centered.
		int btnOffsY = (int)mBtnBkg.getCoordsY() + (mBtnBkg.getHeight() - btns[0].getHeight()) / 4;
		int btnX = btnSpaceX;
		
		for(int i = 0; i < mBtnCounter; i++) {
			btns[i].setCoordsXY(btnX, btnOffsY);
			btnsHover[i].setCoordsXY(btnX, btnOffsY);
			
			btnX += btns[i].getWidth() + btnSpaceX;
		}
		
		mBtnMenu = new Menu();
		mBtnMenu.setPositionType(9);

		// Each button index gets its own handler method; the blocks differ only in the index and
		// the method they call.
		if(mBtnCounter > 0) {
			int currBtn = 0;
			handler = new MenuHandler() {
				public void onMove() { }
				public void onDown() { }
				public void onUp() { onMenuBtnUp0(); }
			};
			sprite = btns[currBtn];
			spriteHover = btnsHover[currBtn];
			MenuItem item = new MenuItem(sprite, spriteHover, spriteHover, handler);
			mBtnMenu.addItem(item);
			Debug.inf(TAG, "item: " + currBtn);
		}
		
		if(mBtnCounter > 1) {
			int currBtn = 1;
			handler = new MenuHandler() {
				public void onMove() { }
				public void onDown() { }
				public void onUp() { onMenuBtnUp1(); }
			};
			sprite = btns[currBtn];
			spriteHover = btnsHover[currBtn];
			MenuItem item = new MenuItem(sprite, spriteHover, spriteHover, handler);
			mBtnMenu.addItem(item);
			Debug.inf(TAG, "item: " + currBtn);
		}
		
		if(mBtnCounter > 2) {
			int currBtn = 2;
			handler = new MenuHandler() {
				public void onMove() { }
				public void onDown() { }
				public void onUp() { onMenuBtnUp2(); }
			};
			sprite = btns[currBtn];
			spriteHover = btnsHover[currBtn];
			MenuItem item = new MenuItem(sprite, spriteHover, spriteHover, handler);
			mBtnMenu.addItem(item);
			Debug.inf(TAG, "item: " + currBtn);
		}
		
		if(mBtnCounter > 3) {
			int currBtn = 3;
			handler = new MenuHandler() {
				public void onMove() { }
				public void onDown() { }
				public void onUp() { onMenuBtnUp3(); }
			};
			sprite = btns[currBtn];
			spriteHover = btnsHover[currBtn];
			MenuItem item = new MenuItem(sprite, spriteHover, spriteHover, handler);
			mBtnMenu.addItem(item);
			Debug.inf(TAG, "item: " + currBtn);
		}
		
		if(mBtnCounter > 4) {
			int currBtn = 4;
			handler = new MenuHandler() {
				public void onMove() { }
				public void onDown() { }
				public void onUp() { onMenuBtnUp4(); }
			};
			sprite = btns[currBtn];
			spriteHover = btnsHover[currBtn];
			MenuItem item = new MenuItem(sprite, spriteHover, spriteHover, handler);
			mBtnMenu.addItem(item);
			Debug.inf(TAG, "item: " + currBtn);
		}
		
		if(mBtnCounter > 5) {
			int currBtn = 5;
			handler = new MenuHandler() {
				public void onMove() { }
				public void onDown() { }
				public void onUp() { onMenuBtnUp5(); }
			};
			sprite = btns[currBtn];
			spriteHover = btnsHover[currBtn];
			MenuItem item = new MenuItem(sprite, spriteHover, spriteHover, handler);
			mBtnMenu.addItem(item);
			Debug.inf(TAG, "item: " + currBtn);
		}
		
		if(mBtnCounter > 6) {
			int currBtn = 6;
			handler = new MenuHandler() {
				public void onMove() { }
				public void onDown() { }
				public void onUp() { onMenuBtnUp6(); }
			};
			sprite = btns[currBtn];
			spriteHover = btnsHover[currBtn];
			MenuItem item = new MenuItem(sprite, spriteHover, spriteHover, handler);
			mBtnMenu.addItem(item);
			Debug.inf(TAG, "item: " + currBtn);
		}
	}
	
	private void drawTopBkg() {
		mTopBkg.render();
	}
	
	private void drawBtnBkg() {
		mBtnBkg.render();
	}
	
	private void drawTopStatus() {
		String title = "Steps: " + mPlayer.getMoves();
		if(mMovesRecord != -1) {
			title += "/" + mMovesRecord;
		}
		float x = mSpaceX;
		// Vertically centers two text lines of mStatusTitleSize with an mSpaceY gap; the second
		// line is drawn one line height plus mSpaceY lower.
		float y = mStatusTitleSize + (mTopBkg.getHeight() - (2 * mSpaceY + 2 * mStatusTitleSize)) / 2;
		
		Renderer.setStrokeWidth(0);
		Renderer.setStyle(Paint.Style.FILL);
		Renderer.setTextSize(mStatusTitleSize);
		
		// Red when the player is over the board's move limit, black when at or past the stored
		// record but still within the limit, green otherwise.
		if((mPlayer.getMoves() >= mMovesRecord && mMovesRecord != -1) || mPlayer.getMoves() > mBoard.getMoves()) {
			if(mPlayer.getMoves() > mBoard.getMoves()) {
				Renderer.setColor(Color.RED);
			} else {
				Renderer.setColor(Color.BLACK);
			}
		} else {
			Renderer.setColor(0xFF009600);
		}
		Renderer.setTypeface(Typeface.DEFAULT);
		Renderer.drawText(title, x, y);
		
		x = mSpaceX;
		y += mSpaceY + mStatusTitleSize;
		title = "Steps limit: " + mBoard.getMoves();
		
		Renderer.setTextSize(mStatusTitleSize);
		Renderer.setColor(Color.BLACK);
		Renderer.setTypeface(Typeface.DEFAULT);
		Renderer.drawText(title, x, y);
		
		title = Integer.toString(mCurrentLevelId);
		Renderer.setTypeface(Typeface.DEFAULT_BOLD);
		Renderer.setTextSize(mStatusLevelSize);
		
		// Centers the level number between the previous and next buttons. Vertically, with a
		// 40-pixel area and 20-pixel text, y ends at top + 10 + 20 = top + 30.
		x = mLevelRect.left + (mLevelRect.right - mLevelRect.left - (Renderer.getTextBounds(title).width())) / 2;
		y = mLevelRect.top + (mLevelRect.height() - Renderer.getTextBounds(title).height()) / 2 + Renderer.getTextBounds(title).height();
		
		Renderer.drawText(title, x, y);
	}

	private void onMenuNext() {
		nextLevel();
	}
	
	private void onMenuPrev() {
		previousLevel();
	}
	
	private void onMenuReset() {
		restartLevel();
	}

	private void onMenuBtnUp0() {
		Debug.inf(TAG, "Button pressed 0");
		mColorTouched = 0;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp1() {
		Debug.inf(TAG, "Button pressed 1");
		mColorTouched = 1;
		changeColor(mColorTouched);
	}

	private void onMenuBtnUp2() {
		Debug.inf(TAG, "Button pressed 2");
		mColorTouched = 2;
		changeColor(mColorTouched);
	}

	private void onMenuBtnUp3() {
		Debug.inf(TAG, "Button pressed 3");
		mColorTouched = 3;
		changeColor(mColorTouched);
	}

	private void onMenuBtnUp4() {
		Debug.inf(TAG, "Button pressed 4");
		mColorTouched = 4;
		changeColor(mColorTouched);
	}
	
	private void onMenuBtnUp5() {
		Debug.inf(TAG, "Button pressed 5");
		mColorTouched = 5;
		changeColor(mColorTouched);
	}

	private void onMenuBtnUp6() {
		Debug.inf(TAG, "Button pressed 6");
		mColorTouched = 6;
		changeColor(mColorTouched);
	}
	
	private void changeColor(int colorId) {
		// A move is counted only when the board reports a change, so pressing a color that changes
		// nothing costs no step.
		boolean ret = mBoard.changeColor(colorId);
		if(ret) {
			mPlayer.updateMoves(1);
			mPlayer.setRemainedFields(mBoard.getRemainedFields());
		}

		mColorTouched = -1;
	}
	
	private void generateLevel(int level) {
		// Grid and color count come from the level number. For example, level 37 gives rows
		// 37/25+5 = 6, types 37%5+3 = 5 and cols 6+(12/5) = 8; rows grow every 25 levels, and cols
		// add 0 to 4 across each block of 25.
		int rows = level/25 + 5;
		int types = (level%5) + 3;
		int cols = rows + (level%25)/5;
		int movesLimit = 1;
		
		mCurrentLevel.setRows(rows);
		mCurrentLevel.setCols(cols);
		mCurrentLevel.setTypesCount(types);
		mCurrentLevel.setMovesLimit(movesLimit);
	}
	
	private void debugLevels() {
		// Logs the same formulas as generateLevel for levels 0 to 499, so the size progression can
		// be checked in the log.
		for(int level = 0; level < 500; level++) {
			int rows = level/25 + 5;
			int types = (level%5) + 3;
			int cols = rows + (level%25)/5;
			
			Debug.inf(TAG, "[" + level + "] rows: " + rows +  ", cols: " + cols + ", types: " + types);
		}
	}
}
