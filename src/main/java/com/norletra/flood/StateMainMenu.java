/*
 * Runs the game's main menu screen. onInit builds a board backdrop and a four-item menu with a
 * title sprite, then slides and fades them in, and every frame draws the board and, unless help is
 * open, the menu. Choosing HELP first plays an out animation. When it ends, a listener sets
 * mIsHelp and pushes the help state; onResume later clears the flag, rebuilds the menu and replays
 * the in animation. START switches to the play state at once, EXIT and the back key quit, and
 * HOMEPAGE opens the homepage.
 */
package com.norletra.flood;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.KeyEvent;

import com.norletra.core.Core;
import com.norletra.core.Debug;
import com.norletra.core.GameState;
import com.norletra.core.InputEvent;
import com.norletra.core.Menu;
import com.norletra.core.MenuHandler;
import com.norletra.core.MenuItem;
import com.norletra.core.Renderer;
import com.norletra.core.scene.ModifierAlpha;
import com.norletra.core.scene.ModifierInterpolator.AnimationType;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

public class StateMainMenu extends GameState {
	private static final String TAG = StateMainMenu.class.getSimpleName();
	/**
	 * Unscaled vertical gap between menu items, multiplied by Core.getScale() in prepareMenu; at
	 * scale 2 the items sit 50 pixels apart.
	 */
	private static final int MENU_BTN_SPACE = 25;
	
	/**
	 * Types of actions on main menu.
	 */
	private static enum MenuAction {
		/**
		 * Chooses which listener initMenuOutAnimation attaches. Only HELP goes through the out
		 * animation here; the other items act immediately.
		 */
		ACTION_NEW_GAME,
		ACTION_HELP
	}
	
	/**
	 * Drawn behind the menu on every frame, including while help is flagged.
	 */
	private Board mBoard;
	private Menu mMenu;
	private Sprite mSprTitle;
	private int mMenuTextSize;
	/**
	 * True from the help listener's onFinish until onResume. While it is set, the menu is neither
	 * updated nor rendered, onPause hides it, and onResume uses it to decide whether to rebuild.
	 */
	private boolean mIsHelp;
	
	/***********************************************************************
	 * Basic state management methods.
	 */
	@Override
	public int onInit() {
		super.onInit();
		mSprTitle = new Sprite(R.drawable.main_title, 0, 0);
		
		// Create the game manager.
		GameManager.getInstance();
		// Refresh the ads.
		Core.showAd();
		
		// Scaled item font size, truncated by the int cast; at scale 1.5 this gives 60.
		mMenuTextSize = (int)(40*Core.getScale());

		mBoard = new Board(
				10,
				6,
				Renderer.getWidth(),
				Renderer.getHeight());

		mIsHelp = false;

		// Must come before initMenuInAnimation, which walks mMenu's nodes and moves the title
		// sprite that prepareMenu attaches.
		prepareMenu();

		Core.getTimer().restart();

		initMenuInAnimation();

		return 0;
	}
	
	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(TAG, "onTerm()");
		
		return 0;
	}

	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(TAG, "onPause()");
		
		// Hide the menu while the help is shown.
		if (mIsHelp)
			mMenu.hide();
		
		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();
		Debug.inf(TAG, "onResume()");
		
		// Refresh the ads.
		Core.showAd();
		
		// If we're back from help then make the menu visible again.
		if (mIsHelp) {
			mMenu.show();
			// Cleared before the rebuild so that onUpdate and onRender handle the new menu again.
			mIsHelp = false;

			// Reinit...
			prepareMenu();
			// prepareMenu replaced mMenu, so the fresh nodes get their own slide-in. The title
			// sprite is reused from wherever the out animation left it.
			initMenuInAnimation();
		}

		return 0;
	}

	@Override
	public int onUpdate() {
		// Menu animations and state only advance while help is not flagged.
		if (!mIsHelp)
			mMenu.update();
		
		return 0;
	}

	@Override
	public int onRender() {
		Renderer.clearScreen(Color.BLACK);
		
		mBoard.render();
		
		if (!mIsHelp)
			mMenu.render();
		
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		// While the menu reports running modifiers, the touch is consumed without reaching any
		// item. This stops, for example, a second tap on HELP during its out animation.
		return mMenu.areModifiersActive()
				? true
				: mMenu.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean isEventHandled = false;
		
		switch (keyCode) {
		// Back quits on key down; onKeyUp also consumes the matching release.
		case KeyEvent.KEYCODE_BACK:
			Core.quit();
			isEventHandled = true;
			break;
			
		default:
			break;
		}
		
		return isEventHandled;
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean isEventHandled = false;
		
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Debug.inf(TAG, "Blocking the BACK key!");
			isEventHandled = true;
			break;

		default:
			Debug.inf(TAG, "onKeyUp");
			break;
		}

		return isEventHandled;
	}

	/***********************************************************************
	 * State's specific methods.
	 */
	private void prepareMenu() {
		Typeface typeface = Renderer.loadTtfFont("menu.ttf");
		// These three locals are reassigned for each of the four items, so every MenuItem gets its
		// own handler and Text objects.
		MenuHandler handler = null;
		Text text = null;
		Text textHover = null;
		
		// Create the menu, with its items and add positions.
		mMenu = new Menu();

		handler = new MenuHandler() {
			public void onUp() {
				onMenuNewGame();
			}
			public void onMove() {}
			public void onDown() {}
		};
		text = new Text("START", 0, 0, mMenuTextSize, Color.BLACK);
		textHover = new Text("START", 0, 0, mMenuTextSize, Color.GRAY);
		text.setTypeface(typeface);
		text.setStrokeEnable(true);
		text.setStrokeColor(Color.WHITE);
		text.setStrokeWidth(2);
		textHover.setTypeface(typeface);
		textHover.setStrokeEnable(true);
		textHover.setStrokeColor(Color.WHITE);
		textHover.setStrokeWidth(2);
		// The gray hover copy fills both the second and third MenuItem slots; the black stroked
		// text is the first.
		mMenu.addItem(new MenuItem(text, textHover, textHover, handler));

		handler = new MenuHandler() {
			public void onUp() {
				onMenuHomepage();
			}
			public void onMove() {}
			public void onDown() {}
		};
		text = new Text("HOMEPAGE", 0, 0, mMenuTextSize, Color.BLACK);
		textHover = new Text("HOMEPAGE", 0, 0, mMenuTextSize, Color.GRAY);
		text.setTypeface(typeface);
		text.setStrokeEnable(true);
		text.setStrokeColor(Color.WHITE);
		text.setStrokeWidth(2);
		textHover.setTypeface(typeface);
		textHover.setStrokeEnable(true);
		textHover.setStrokeColor(Color.WHITE);
		textHover.setStrokeWidth(2);
		mMenu.addItem(new MenuItem(text, textHover, textHover, handler));

		handler = new MenuHandler() {
			public void onUp() {
				onMenuHelp();
			}
			public void onMove() {}
			public void onDown() {}
		};
		text = new Text("HELP", 0, 0, mMenuTextSize, Color.BLACK);
		textHover = new Text("HELP", 0, 0, mMenuTextSize, Color.GRAY);
		text.setTypeface(typeface);
		text.setStrokeEnable(true);
		text.setStrokeColor(Color.WHITE);
		text.setStrokeWidth(2);
		textHover.setTypeface(typeface);
		textHover.setStrokeEnable(true);
		textHover.setStrokeColor(Color.WHITE);
		textHover.setStrokeWidth(2);
		mMenu.addItem(new MenuItem(text, textHover, textHover, handler));

		handler = new MenuHandler() {
			public void onUp() {
				onMenuExit();
			}
			public void onMove() {}
			public void onDown() {}
		};
		text = new Text("EXIT", 0, 0, mMenuTextSize, Color.BLACK);
		textHover = new Text("EXIT", 0, 0, mMenuTextSize, Color.GRAY);
		text.setTypeface(typeface);
		text.setStrokeEnable(true);
		text.setStrokeColor(Color.WHITE);
		text.setStrokeWidth(2);
		textHover.setTypeface(typeface);
		textHover.setStrokeEnable(true);
		textHover.setStrokeColor(Color.WHITE);
		textHover.setStrokeWidth(2);
		mMenu.addItem(new MenuItem(text, textHover, textHover, handler));

		mMenu.setPositionType(Menu.POSITION_CENTERED);
		// Centered layout with the scaled gap between items and no extra menu offset.
		mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE*Core.getScale()));
		mMenu.setOffset(0, 0 * Core.getScale());
		
		mMenu.setTitle(mSprTitle);
		// Title placed 50 scaled pixels from its default position.
		mMenu.setTitleOffset(0, 50 * Core.getScale());
	}

	private void initMenuInAnimation() {
		// Item animations start at 100 ms and each later node starts 100 ms after the previous
		// one. With four nodes, the delays are 100, 200, 300 and 400 ms, each lasting 600 ms.
		long delay = 100;
		long duration = 600;

		int start = 0;
		int end = 255;

		Vector3d posIn, posOut;

		// Each non-null node starts one node-width left of x = 0, so it is fully off screen. It
		// then slides to its laid-out x while fading from alpha 0 to 255. The delay grows even for
		// a null entry, leaving a 100 ms gap in its place.
		for (SceneNode sceneNode : mMenu.getNodes()) {
			if (sceneNode != null) {
				
				posIn = new Vector3d(-sceneNode.getWidth(),
						sceneNode.getCoordsY(), 0);
				posOut = new Vector3d(sceneNode.getCoordsX(),
						sceneNode.getCoordsY(), 0);

				// Moved to the start point now so the node is not shown at its final x while its
				// modifiers wait out the delay.
				sceneNode.setCoordsX(-sceneNode.getWidth());
				
				ModifierPosition modPos = new ModifierPosition(
						AnimationType.QUADRATICOUT, posIn, posOut, delay,
						duration);
				sceneNode.addModifier(modPos);

				// Init here the alpha.
				start = 0;
				end = 255;
				sceneNode.setAlpha(start);

				// We're doing fade in of the text and we begin with full
				// transparency.
				ModifierAlpha modAlpha = new ModifierAlpha(
						AnimationType.QUADRATICOUT, start, end, delay,
						duration);
				sceneNode.addModifier(modAlpha);

				// No listener!
			}
			
			// Split all animations for individual menu items.
			delay += 100;
		}
		
		// And now the title.
		delay = 100;
		duration = 600;
		start = 0;
		end = 255;
		
		// The title keeps its x and drops from just above the top edge, using the same 100 ms
		// delay as the first item.
		posIn = new Vector3d(mSprTitle.getCoordsX(),
				-mSprTitle.getHeight(), 0);
		posOut = new Vector3d(mSprTitle.getCoordsX(),
				mSprTitle.getCoordsY(), 0);
		
		mSprTitle.setCoordsY(-mSprTitle.getHeight());

		ModifierPosition modPos = new ModifierPosition(
				AnimationType.QUADRATICOUT, posIn, posOut, delay,
				duration);
		mSprTitle.addModifier(modPos);
		
		// Init here the alpha.
		start = 0;
		end = 255;
		mSprTitle.setAlpha(start);

		// We're doing fade in of the title and we begin with full
		// transparency.
		ModifierAlpha modAlpha = new ModifierAlpha(
				AnimationType.QUADRATICOUT, start, end, delay,
				duration);
		mSprTitle.addModifier(modAlpha);
	}

	private void initMenuOutAnimation(MenuAction action) {
		long delay = 100;
		long duration = 600;

		int start = 0;
		int end = 255;

		Vector3d posIn, posOut;
		// Ends up holding the modifier of the last non-null node, which has the longest delay. The
		// action listener therefore runs only after every item has left.
		ModifierPosition modPos = null;

		for (SceneNode sceneNode : mMenu.getNodes()) {
			if (sceneNode != null) {
				posIn = new Vector3d(sceneNode.getCoordsX(),
						sceneNode.getCoordsY(), 0);
				// Items slide right to the screen width, accelerating with QUADRATICIN, while
				// their alpha falls from 255 to 0.
				posOut = new Vector3d(Renderer.getWidth(),
						sceneNode.getCoordsY(), 0);

				modPos = new ModifierPosition(
						AnimationType.QUADRATICIN, posIn, posOut, delay,
						duration);
				sceneNode.addModifier(modPos);

				// Init here the alpha.
				start = 255;
				end = 0;
				sceneNode.setAlpha(start);

				// We're doing fade out of the text and we begin with full
				// opacity.
				ModifierAlpha modAlpha = new ModifierAlpha(
						AnimationType.QUADRATICOUT, start, end, delay,
						duration);
				sceneNode.addModifier(modAlpha);

				// No listener!
			}
			
			// Split all animations for individual menu items.
			delay += 100;
		}
		
		// The last item's animation triggers the action.
		switch (action) {
		case ACTION_NEW_GAME:
			modPos.addListener(new onMenuStartListener());
			break;
			
		case ACTION_HELP:
			modPos.addListener(new onMenuHelpListener());
			break;
			
		default: break;
		}
		
		// And now the title.
		delay = 100;
		duration = 600;
		start = 0;
		end = 255;
		
		// The title rises back to one sprite-height above the top, fading out over the same 100 ms
		// delay and 600 ms duration.
		posIn = new Vector3d(mSprTitle.getCoordsX(),
				mSprTitle.getCoordsY(), 0);
		posOut = new Vector3d(mSprTitle.getCoordsX(),
				-mSprTitle.getHeight(), 0);

		ModifierPosition modPos1 = new ModifierPosition(
				AnimationType.QUADRATICOUT, posIn, posOut, delay,
				duration);
		mSprTitle.addModifier(modPos1);
		
		// Init here the alpha.
		start = 255;
		end = 0;
		mSprTitle.setAlpha(start);

		// We're doing fade out of the title and we begin with full
		// opacity.
		ModifierAlpha modAlpha = new ModifierAlpha(
				AnimationType.QUADRATICOUT, start, end, delay,
				duration);
		mSprTitle.addModifier(modAlpha);
	}

	/***********************************************************************
	 * Menu handlers.
	 */
	private void onMenuNewGame() {
		Debug.inf(TAG, "Going to play!");

		// The stored last level minus one is passed to StatePlay; a stored 3 gives 2. A non-zero
		// return is only logged, and the menu stays.
		int ret = changeState(new StatePlay(GameConfig.getInstance().getLastLevel() - 1));
		if (ret != 0)
			Debug.err(TAG, "Problem with changing the state!");
	}
	
	private void onMenuHelp() {
		initMenuOutAnimation(MenuAction.ACTION_HELP);
	}

	private void onMenuExit() {
		Debug.inf(TAG, "Exiting!");

		Core.quit();
	}

	/**
	 * Leaves the state unchanged and only asks Core to open the homepage.
	 */
	private void onMenuHomepage() {
		Debug.inf(TAG, "Going to view the homepage.");

		Core.openHomepage();
	}

	@SuppressWarnings("unused")
	private void onMenuRateIt() {
		Debug.inf(TAG, "Going to view rate it page.");

		Core.startBrowser("market://details?id=com.norletra.flood");
	}
	
	/***********************************************************************
	 * Modifier listener.
	 */

	private class onMenuStartListener implements ModifierListener {
		public onMenuStartListener() {
			super();
		}

		/**
		 * Repeats onMenuNewGame's transition, run only when an out animation is started with
		 * ACTION_NEW_GAME.
		 */
		public void onFinish() {
			Debug.inf(TAG, "Going to play!");

			int ret = changeState(new StatePlay(GameConfig.getInstance().getLastLevel() - 1));
			if (ret != 0)
				Debug.err(TAG, "Problem with changing the state!");
		}

	}
	
	private class onMenuHelpListener implements ModifierListener {
		public onMenuHelpListener() {
			super();
		}

		public void onFinish() {
			// Set before the push so that, while help is on top, this state skips the menu and
			// onResume knows to rebuild it.
			mIsHelp = true;

			// Pushed rather than changed so this state stays underneath and receives onResume when
			// help ends. A failure is only logged, which leaves mIsHelp set and the menu hidden.
			int ret = Core.pushState(new StateHelp());
			if (ret != 0)
				Debug.err(TAG, "Problem with pushing the state!");
		}

	}
}
