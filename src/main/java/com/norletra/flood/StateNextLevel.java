/*
 * Shows the screen between levels: a random line of praise, a fixed "Level completed" line and a
 * two-item menu. onInit builds the menu before the texts because prepareText places the texts
 * above the menu using its height and offset. It then starts an animation that slides the items in
 * from the left and fades everything in. Choosing an item or pressing BACK starts the
 * out-animation, and only the first request does. When the last item has finished sliding out, a
 * listener either advances GameManager by one level and pops this state, or replaces it with the
 * main menu.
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
import com.norletra.core.scene.ModifierInterpolator;
import com.norletra.core.scene.ModifierListener;
import com.norletra.core.scene.ModifierPosition;
import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public class StateNextLevel extends GameState {
	private static final String TAG = StateNextLevel.class.getSimpleName();
	
	private static final int MENU_BTN_SPACE = 25;
	
	/**
	 * Pool of praise lines; prepareText picks one uniformly at random each time the screen
	 * initialises.
	 */
	private static String[] mTexts = { "Good work", "Very nice",
			"Congratulations", "Great", "Fantastic" };
	private Text mText1;
	private Text mText2;
	private String mRandomText;
	private Menu mMenu;
	// Set once the out-animation starts; it runs only once.
	private boolean mMenuOut = false;

	private int mTextSize;
	private int mTextSpace;
	private int mMenuTextSize;

	private enum MenuAction {
		ACTION_NEXT_LEVEL, ACTION_MAIN_MENU
	}

	@Override
	public int onInit() {
		super.onInit();
		// Sizes are scaled by Core.getScale() and the cast truncates, so a scale of 1.5 gives a
		// text size of 37, a spacing of 7 and a menu text size of 60.
		mTextSize = (int) (25 * Core.getScale());
		mTextSpace = (int) (5 * Core.getScale());
		mMenuTextSize = (int) (40 * Core.getScale());
		Core.showAd();
		prepareMenu();
		prepareText();
		initMenuInAnimation();
		return 0;
	}

	@Override
	public int onTerm() {
		super.onTerm();
		Debug.inf(this.getClass().getName(), "onTerm()");
		return 0;
	}

	@Override
	public int onPause() {
		super.onPause();
		Debug.inf(this.getClass().getName(), "onPause()");
		return 0;
	}

	@Override
	public int onResume() {
		super.onResume();
		return 0;
	}

	@Override
	public int onUpdate() {
		mMenu.update();
		mText1.update();
		mText2.update();
		return 0;
	}

	@Override
	public int onRender() {
		drawTexts();
		mMenu.render();
		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent event) {
		// Touches are consumed but ignored while any menu animation runs, so an item cannot be
		// picked mid-slide.
		if (mMenu.areModifiersActive()) {
			return true;
		}
		if (mMenu.onTouchEvent(event) == true) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK acts like choosing NEXT LEVEL rather than leaving the game; onKeyUp consumes
			// the matching key-up.
			onMenuNextLevel();
			ret = true;
		}
		return ret;
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean ret = false;
		// handle the back key only (block it)
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
			ret = true;
		} else {
			Debug.inf(this.getClass().getName(), "onKeyUp");
		}
		return ret;
	};

	private void prepareMenu() {
		Typeface tf = Renderer.loadTtfFont("menu.ttf");

		mMenu = new Menu();

		{
			MenuHandler menuHandler = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuNextLevel();
				}

				@Override
				public void onMove() {
				}

				@Override
				public void onDown() {
				}
			};

			// Each item has a black normal text and a gray hover text, all with a white outline;
			// the gray text fills both of MenuItem's last two text slots.
			Text text = new Text("NEXT LEVEL", 0.0f, 0.0f, mMenuTextSize,
					Color.BLACK);
			Text textHover = new Text("NEXT LEVEL", 0.0f, 0.0f, mMenuTextSize,
					Color.GRAY);

			text.setTypeface(tf);
			text.setStrokeEnable(true);
			text.setStrokeColor(Color.WHITE);
			text.setStrokeWidth(2);

			textHover.setTypeface(tf);
			textHover.setStrokeEnable(true);
			textHover.setStrokeColor(Color.WHITE);
			textHover.setStrokeWidth(2);

			MenuItem menuItem = new MenuItem(text, textHover, textHover,
					menuHandler);
			mMenu.addItem(menuItem);
		}

		{
			MenuHandler menuHandler = new MenuHandler() {
				@Override
				public void onUp() {
					onMenuMainMenu();
				}

				@Override
				public void onMove() {
				}

				@Override
				public void onDown() {
				}
			};

			Text text = new Text("MAIN MENU", 0.0f, 0.0f, mMenuTextSize,
					Color.BLACK);
			Text textHover = new Text("MAIN MENU", 0.0f, 0.0f, mMenuTextSize,
					Color.GRAY);

			text.setTypeface(tf);
			text.setStrokeEnable(true);
			text.setStrokeColor(Color.WHITE);
			text.setStrokeWidth(2);

			textHover.setTypeface(tf);
			textHover.setStrokeEnable(true);
			textHover.setStrokeColor(Color.WHITE);
			textHover.setStrokeWidth(2);

			MenuItem menuItem = new MenuItem(text, textHover, textHover,
					menuHandler);
			mMenu.addItem(menuItem);
		}

		// The scaled MENU_BTN_SPACE is both the gap between items and the menu's downward offset;
		// prepareText reads that offset back through getOffsetY.
		mMenu.setPositionType(Menu.POSITION_CENTERED);
		mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0.0f, MENU_BTN_SPACE * Core.getScale());
	}

	private void onMenuNextLevel() {
		initMenuOutAnimation(MenuAction.ACTION_NEXT_LEVEL);
	}

	private void onMenuMainMenu() {
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}

	private void initMenuInAnimation() {
		long delay = 100;
		long duration = 600;
		// Each node starts one item-width off the left edge at alpha 0 and slides to its laid-out
		// x over 600 ms. Each node's delay is 100 ms more than the one before (100, 200, ...). A
		// null entry still adds 100 ms, so the spacing of the stagger is kept.
		Vector<SceneNode> nodes = mMenu.getNodes();
		Enumeration<SceneNode> enumeration = nodes.elements();
		while (enumeration.hasMoreElements()) {
			SceneNode item = enumeration.nextElement();
			if (item == null) {
				delay += 100;
				continue;
			}
			Vector3d start = new Vector3d(-item.getWidth(), item.getCoordsY(),
					0.0f);
			Vector3d end = new Vector3d(item.getCoordsX(), item.getCoordsY(),
					0.0f);
			// Puts the item at the slide's start point now, so that, like its alpha of 0, it is
			// already in its start state during the delay.
			item.setCoordsX(-item.getWidth());
			ModifierPosition modPos = new ModifierPosition(
					ModifierInterpolator.AnimationType.QUADRATICOUT, start, end,
					delay, duration);
			item.addModifier(modPos);

			int alphaFrom = 0;
			int alphaTo = 255;
			item.setAlpha(alphaFrom);
			ModifierAlpha modAlpha = new ModifierAlpha(
					ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom,
					alphaTo, delay, duration);
			item.addModifier(modAlpha);
			delay += 100;
		}
		// The two texts fade on their own schedule, which restarts at 100 ms: mText1 fades in from
		// 100 ms and mText2 from 200 ms.
		delay = 100;
		int alphaFrom = 0;
		int alphaTo = 255;
		mText1.setAlpha(alphaFrom);
		ModifierAlpha modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom,
				alphaTo, delay, duration);
		mText1.addModifier(modAlpha);
		delay += 100;
		alphaFrom = 0;
		alphaTo = 255;
		mText2.setAlpha(alphaFrom);
		modAlpha = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT,
				alphaFrom, alphaTo, delay, duration);
		mText2.addModifier(modAlpha);
	}

	/**
	 * Mirrors the in-animation: each item slides from its current x to the right edge with
	 * QUADRATICIN easing and fades from 255 to 0, using the same staggered delays.
	 */
	private void initMenuOutAnimation(MenuAction action) {
		// A second BACK would add another listener and run the action twice.
		if (mMenuOut) {
			return;
		}
		// Set before the animations are built, so a second BACK or tap returns early instead of
		// adding another listener.
		mMenuOut = true;
		ModifierPosition modPos = null;
		long delay = 100;
		long duration = 600;
		Vector<SceneNode> nodes = mMenu.getNodes();
		Enumeration<SceneNode> enumeration = nodes.elements();
		while (enumeration.hasMoreElements()) {
			SceneNode item = enumeration.nextElement();
			if (item == null) {
				delay += 100;
				continue;
			}
			Vector3d start = new Vector3d(item.getCoordsX(), item.getCoordsY(),
					0.0f);
			Vector3d end = new Vector3d(Renderer.getWidth(), item.getCoordsY(),
					0.0f);
			modPos = new ModifierPosition(
					ModifierInterpolator.AnimationType.QUADRATICIN, start, end,
					delay, duration);
			item.addModifier(modPos);

			int alphaFrom = 255;
			int alphaTo = 0;
			item.setAlpha(alphaFrom);
			ModifierAlpha modAlpha = new ModifierAlpha(
					ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom,
					alphaTo, delay, duration);
			item.addModifier(modAlpha);
			delay += 100;
		}

		// modPos belongs to the last non-null item, which has the largest delay and the same
		// duration as the others, so the action fires only after every item has left the screen.
		switch (action) {
		case ACTION_NEXT_LEVEL:
			modPos.addListener(new onMenuNextLevelListener());
			break;
		case ACTION_MAIN_MENU:
			modPos.addListener(new onMenuMainMenuListener());
			break;
		}

		delay = 100;
		int alphaFrom = 255;
		int alphaTo = 0;
		mText1.setAlpha(alphaFrom);
		ModifierAlpha modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom,
				alphaTo, delay, duration);
		mText1.addModifier(modAlpha);
		delay += 100;
		alphaFrom = 255;
		alphaTo = 0;
		mText2.setAlpha(alphaFrom);
		modAlpha = new ModifierAlpha(
				ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom,
				alphaTo, delay, duration);
		mText2.addModifier(modAlpha);
	}

	private class onMenuNextLevelListener implements ModifierListener {
		@Override
		public void onFinish() {
			Debug.inf(TAG, "Going to next level");
			// The level is advanced before the pop, so the play state below already holds the next
			// level when it resumes; a nonzero popState result is only logged.
			GameManager.getInstance().nextLevel();
			int ret = Core.popState();
			if (ret != 0) {
				Debug.err(this.getClass().getName(),
						"Problem with poping the state!");
			}
		}
	}

	private class onMenuMainMenuListener implements ModifierListener {
		@Override
		public void onFinish() {
			// Main menu replaces this state through changeState instead of popping back to the
			// play state.
			int ret = Core.changeState(new StateMainMenu());
			if (ret != 0) {
				Debug.err(this.getClass().getName(),
						"Problem with changing the state!");
			}
		}
	}

	private void prepareText() {
		Typeface tf = Renderer.loadTtfFont("menu.ttf");
		int x = 0, y = 0;

		Random rand = new Random();
		mRandomText = mTexts[rand.nextInt(mTexts.length)];

		// random praise text above the menu
		y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2
				+ (int) mMenu.getOffsetY();
		// Raises y above the menu's top by two text lines plus two gaps; with a size of 25 and a
		// spacing of 5 that is (25 + 5) * 2 + 10 = 70 px.
		y -= (mTextSize + mTextSpace) * 2 + (mTextSpace * 2);
		// The praise line is drawn 10 scaled pixels larger than the base text size, with a thin
		// black outline.
		mText1 = new Text(mRandomText, x, y, mTextSize + (int) (10 * Core.getScale()), Color.WHITE);
		mText1.setTypeface(tf);
		mText1.setStrokeEnable(true);
		mText1.setStrokeColor(Color.BLACK);
		mText1.setStrokeWidth(1);
		// Horizontal centring happens after construction, because the text's width is read from
		// the Text once it exists with its typeface set.
		x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, y);

		// render 'Level completed' on 2nd line
		y += mTextSize;
		// The second line is created one text size below the first and at the first line's x. Its
		// own centred x and an extra mTextSpace gap are applied afterwards.
		mText2 = new Text("Level completed", x, y, mTextSize, Color.WHITE);
		mText2.setTypeface(tf);
		mText2.setStrokeEnable(true);
		mText2.setStrokeColor(Color.BLACK);
		mText2.setStrokeWidth(1);
		x = (Renderer.getWidth() - mText2.getWidth()) / 2;
		y += mTextSpace;
		mText2.setCoordsXY(x, y);
	}

	private void drawTexts() {
		mText1.render();
		mText2.render();
	}
}
