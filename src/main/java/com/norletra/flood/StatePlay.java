/*
 * Runs active play: on init it hides the FPS counter, registers a listener with the GameManager
 * singleton, restarts the game at the requested level and calls nextLevel. Each frame it clears
 * the screen to light gray and hands update and render to the manager. The listener turns the
 * manager's state reports into overlay states pushed on top of this one: a next-level screen, a
 * try-again screen or a levels-done screen. BACK replaces this state with the main menu, and
 * onTerm calls finishGame on the manager.
 */
package com.norletra.flood;

import android.graphics.Color;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Renderer;

public class StatePlay extends GameState {
	private static final String TAG = "StatePlay";
	private GameManager mGameManager;
	private GameListener mGameListener;
	/**
	 * Level index handed to restartGame during onInit.
	 */
	private int mLevelToStart;

	public StatePlay(int levelToStart) {
		mLevelToStart = levelToStart;
	}

	@Override
	public int onInit() {
		super.onInit();
		Debug.inf(this.getClass().getName(), "onInit()");

		// First, hide the FPS counter
		Core.hideFps();

		mGameManager = GameManager.getInstance();
		// The listener is registered before restartGame and nextLevel, so any state reports those
		// calls make reach the handlers below.
		this.initGameListener();
		mGameManager.restartGame(mLevelToStart);
		mGameManager.nextLevel();

		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(this.getClass().getName(), "onTerm()");
		mGameManager.finishGame();
		return 0;
	}

	@Override
	public int onPause() {
		Debug.inf(this.getClass().getName(), "onPause()");
		super.onPause();
		return 0;
	}

	@Override
	public int onResume() {
		Debug.inf(this.getClass().getName(), "onResume()");
		Core.showAd();
		super.onResume();
		return 0;
	}

	@Override
	public int onUpdate() {
		mGameManager.update();
		return 0;
	}

	@Override
	public int onRender() {
		// Clears to opaque light gray (200, 200, 200) each frame before the manager draws the
		// board.
		Renderer.clearScreen(Color.argb(255, 200, 200, 200));
		mGameManager.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		int state = mGameManager.getState();
		boolean ret = false;
		// Only a started level forwards touches to the game. The finished and failed states ignore
		// them, and unknown values are logged and left unconsumed.
		switch (state) {
		case GameManager.STATE_LEVEL_STARTED:
			ret = mGameManager.onTouchEvent(event);
			break;
		case GameManager.STATE_LEVEL_FINISHED:
		case GameManager.STATE_LEVEL_FAILED:
		case GameManager.STATE_GAME_FAILED:
		case GameManager.STATE_GAME_FINISHED:
			break;
		default:
			Debug.err(TAG, "Unsupported game state: "
					+ mGameManager.getState() + "!");
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.inf(TAG, "Going to main menu!");
			ret = true;
			// Uses the inherited changeState rather than Core's. A nonzero result is logged and
			// the key is reported as unconsumed.
			int state = changeState(new StateMainMenu());
			if (state != 0) {
				Debug.err(this.getClass().getName(),
						"Problem with poping the state!");
				ret = false;
			}
		} else {
			Debug.inf(this.getClass().getName(), "onKeyDown");
		}
		return ret;
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;
		// Consumes only the BACK key-up; other keys pass through as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.inf(this.getClass().getName(), "Blocking the MENU/BACK key!");
			ret = true;
		}
		return ret;
	};

	private void onLevelStarted() {
		Debug.inf(TAG, "onLevelStarted()");
	}

	private void onLevelFinished() {
		Debug.inf(TAG, "onLevelFinished, going to next level!");
		int ret;

		// When levels remain, StateNextLevel is pushed over this state. Its NEXT LEVEL action
		// advances the manager and pops back here. Otherwise the finished-game path runs.
		if (mGameManager.areMoreLevels()) {
			ret = Core.pushState(new StateNextLevel());
			if (ret != 0) {
				Debug.err(TAG, "Problem with pushing the state!");
			}
		} else {
			Debug.inf(TAG, "No more levels, game finished!");
			onGameFinished();
		}
	}

	private void onLevelFailed() {
		Debug.inf(TAG, "onLevelFailed, restarting level");
		// A failed level pushes StateTryAgain over this state; a failed push is only logged.
		int ret = Core.pushState(new StateTryAgain());
		if (ret != 0) {
			Debug.err(TAG, "Problem with pushing the state!");
		}
	}

	private void onGameFailed() {
		Debug.inf(TAG, "onGameFailed");
	}

	private void onGameFinished() {
		Debug.inf(TAG, "onGameFinished");
		// Pushes StateLevelsDone through the inherited pushState. This is reached both from the
		// game-finished report and from a finished level when no levels remain.
		int ret = pushState(new StateLevelsDone());
		if (ret != 0) {
			Debug.err(this.getClass().getName(),
					"Problem with changing the state!");
		}
	}

	private void initGameListener() {
		mGameListener = new GameListener() {
			// Maps the game state to its handler.
			public void notify(GameManager gameManager, int state) {
				switch (state) {
				case GameManager.STATE_LEVEL_STARTED:
					onLevelStarted();
					break;
				case GameManager.STATE_LEVEL_FINISHED:
					onLevelFinished();
					break;
				case GameManager.STATE_LEVEL_FAILED:
					onLevelFailed();
					break;
				case GameManager.STATE_GAME_FAILED:
					onGameFailed();
					break;
				case GameManager.STATE_GAME_FINISHED:
					onGameFinished();
					break;
				default:
					Debug.err(TAG, "Unsupported game state: "
							+ mGameManager.getState() + "!");
				}
			}
		};
		// From here on, the manager's state reports go to the listener above. Unknown states are
		// logged with the manager's current state rather than the state passed in.
		mGameManager.setListener(mGameListener);
	}
}
