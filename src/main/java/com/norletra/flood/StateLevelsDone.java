/*
 * Shows the screen reached after every level is done: a title sprite, two lines of congratulation
 * text and one "MAIN MENU" item. onInit builds the menu and texts first and then queues the
 * in-animation, which reads the positions those steps set. Each frame, onUpdate advances the menu
 * and both texts, and onRender draws the texts and then the menu over them. Tapping the item or
 * pressing BACK starts the out-animation, guarded by mMenuOut so it starts once. When the item's
 * slide finishes, a listener switches to the main menu state.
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
import com.norletra.core.scene.Sprite;
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

public class StateLevelsDone extends GameState {

	private static final String TAG = StateLevelsDone.class.getSimpleName();

	/**
	 * Unscaled gap between menu items, multiplied by the scale in prepareMenu; at scale 2 it
	 * becomes 50.
	 */
	private static final int MENU_BTN_SPACE = 25;

	private Sprite mSprTitle;
	private Menu mMenu;
	// Set once the out-animation starts; it runs only once.
	private boolean mMenuOut = false;
	private int mTextSize;
	private int mTextSpace;
	private int mMenuTextSize;
	private Text mText1;
	private Text mText2;

	@Override
	public int onInit() {
		super.onInit();

		// Created at the origin; prepareText later reads its Y and height to place the text, and
		// the in-animation uses its coordinates at that time as the end point.
		mSprTitle = new Sprite(R.drawable.main_title, 0, 0);

		// Sizes are scaled and truncated, e.g. at scale 1.5 the text becomes (int) 37.5 = 37.
		mTextSize = (int) (25 * Core.getScale());
		mTextSpace = (int) (5 * Core.getScale());
		mMenuTextSize = (int) (40 * Core.getScale());

		Core.showAd();

		// Both prepare calls must come before initInAnimation, which dereferences mText1, mText2
		// and the menu's first node.
		prepareMenu();
		prepareText();
		initInAnimation();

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
		// The texts are not part of the menu, so each is updated on its own here.
		mText1.update();
		mText2.update();

		return 0;
	}

	@Override
	public int onRender() {
		// Texts go first so the menu, drawn afterwards, ends up on top of them.
		drawTexts();
		mMenu.render();

		return 0;
	}

	@Override
	public boolean onTouchEvent(InputEvent xEvent) {
		// While the menu reports running modifiers the touch is consumed without reaching the
		// item, so the item cannot be pressed mid-animation.
		if (mMenu.areModifiersActive()) return true;

		if (mMenu.onTouchEvent(xEvent)) {
			return true;
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		boolean eventProcessed = false;

		// Check USER gestures
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// BACK does not leave directly; it starts the same out-animation as tapping the item,
			// and repeated presses are ignored by the mMenuOut guard.
			onMenuMainMenu();
			eventProcessed = true;
		}

		return eventProcessed;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean eventProcessed = false;

		// Check USER gestures
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Debug.inf(this.getClass().getName(), "Blocking the BACK key!");
			// The release of BACK is consumed as well; other keys are only logged and report
			// false.
			eventProcessed = true;
		} else {
			Debug.inf(this.getClass().getName(), "onKeyUp");
		}

		return eventProcessed;
	}

	private void prepareMenu() {
		Typeface xTf = Renderer.loadTtfFont("menu.ttf");

		mMenu = new Menu();

		// Only onUp acts, so the item triggers on release rather than on press.
		MenuHandler xHandler = new MenuHandler() {

			// active
			public void onUp() {
				onMenuMainMenu();
			}

			// inactive
			public void onMove() {
			}
			public void onDown() {
			}
		};

		Text xMainMenuTxt1 = new Text("MAIN MENU", 0, 0, mMenuTextSize, Color.BLACK);
		Text xMainMenuTxt2 = new Text("MAIN MENU", 0, 0, mMenuTextSize, Color.GRAY);

		xMainMenuTxt1.setTypeface(xTf);
		xMainMenuTxt1.setStrokeEnable(true);
		xMainMenuTxt1.setStrokeColor(Color.WHITE);
		xMainMenuTxt1.setStrokeWidth(2);
		xMainMenuTxt2.setTypeface(xTf);
		xMainMenuTxt2.setStrokeEnable(true);
		xMainMenuTxt2.setStrokeColor(Color.WHITE);
		xMainMenuTxt2.setStrokeWidth(2);

		// The gray text is passed twice to MenuItem next to the black one.
		mMenu.addItem(new MenuItem(xMainMenuTxt1, xMainMenuTxt2, xMainMenuTxt2, xHandler));

		mMenu.setPositionType(Menu.POSITION_CENTERED);
		mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE * Core.getScale()));
		// Offsets are scaled; at scale 1 the menu moves up 45 and the title is offset by 120.
		mMenu.setOffset(0, -45 * Core.getScale());
		mMenu.setTitle(mSprTitle);
		mMenu.setTitleOffset(0, 120 * Core.getScale());
	}

	private void initInAnimation() {
		long ANIMATION_DURATION = 600;
		long ANIMATION_DELAY = 100;
		long xAnimationDelay;
		Vector3d xVec1;
		Vector3d xVec2;
		int xAlpha1;
		int xAlpha2;

		xAnimationDelay = ANIMATION_DELAY;

		// Current coordinates are captured as the target before setCoordsY moves the sprite to its
		// start; reversing these steps would make start and end the same, e.g. a title 80 high
		// slides from -80 to its place.
		xVec1 = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		xVec2 = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		mSprTitle.setCoordsY(-mSprTitle.getHeight());
		ModifierPosition xModPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, xVec1, xVec2, xAnimationDelay , ANIMATION_DURATION);
		mSprTitle.addModifier(xModPos);

		xAlpha1 = 0;
		xAlpha2 = 255;
		mSprTitle.setAlpha(xAlpha1);
		// Fade and slide share a delay of 100 and a duration of 600, so they run in step.
		ModifierAlpha xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		mSprTitle.addModifier(xModAlp);

		xAnimationDelay = ANIMATION_DELAY;

		// Relies on the menu holding at least one node, the MenuItem added in prepareMenu; any
		// other type would fail the cast.
		MenuItem xMi = (MenuItem) mMenu.getNodes().get(0);

		// The item starts at the bottom edge, Renderer.getHeight(), and rises to its laid-out
		// position.
		xVec1 = new Vector3d(xMi.getCoordsX(), Renderer.getHeight(), 0);
		xVec2 = new Vector3d(xMi.getCoordsX(), xMi.getCoordsY(), 0);
		xMi.setCoordsY(Renderer.getHeight());
		xModPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, xVec1, xVec2, xAnimationDelay, ANIMATION_DURATION);
		xMi.addModifier(xModPos);

		xAlpha1 = 0;
		xAlpha2 = 255;
		xMi.setAlpha(xAlpha1);
		xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		xMi.addModifier(xModAlp);

		xAlpha1 = 0;
		xAlpha2 = 255;
		// The texts only fade in; their positions stay fixed.
		mText1.setAlpha(xAlpha1);
		xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		mText1.addModifier(xModAlp);

		xAlpha1 = 0;
		xAlpha2 = 255;
		mText2.setAlpha(xAlpha1);
		xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		mText2.addModifier(xModAlp);
	}

	/**
	 * Reverses the in-animation: the title rises above the screen, the item sinks to the bottom
	 * with an accelerating curve and the texts fade out linearly.
	 */
	private void initOutAnimation() {
		// A second BACK would add another listener and change the state twice.
		if (mMenuOut) {
			return;
		}
		mMenuOut = true;
		long ANIMATION_DURATION = 600;
		long ANIMATION_DELAY = 100;
		long xAnimationDelay;
		Vector3d xVec1;
		Vector3d xVec2;
		int xAlpha1;
		int xAlpha2;

		xAnimationDelay = ANIMATION_DELAY;

		xVec1 = new Vector3d(mSprTitle.getCoordsX(), mSprTitle.getCoordsY(), 0);
		xVec2 = new Vector3d(mSprTitle.getCoordsX(), -mSprTitle.getHeight(), 0);
		ModifierPosition xModPos= new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, xVec1, xVec2, xAnimationDelay, ANIMATION_DURATION);
		mSprTitle.addModifier(xModPos);

		xAlpha1 = 255;
		xAlpha2 = 0;
		// Alpha restarts from full opacity, while positions start from wherever the objects are
		// now.
		mSprTitle.setAlpha(xAlpha1);
		ModifierAlpha xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		mSprTitle.addModifier(xModAlp);

		xAnimationDelay = ANIMATION_DELAY;

		MenuItem xMi = (MenuItem) mMenu.getNodes().get(0);

		xVec1 = new Vector3d(xMi.getCoordsX(), xMi.getCoordsY(), 0);
		xVec2 = new Vector3d(xMi.getCoordsX(), Renderer.getHeight(), 0);
		xModPos = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, xVec1, xVec2, xAnimationDelay, ANIMATION_DURATION);
		xMi.addModifier(xModPos);
		// Only this modifier carries the listener; all out-modifiers share the same delay and
		// duration, so the state changes as they finish together.
		xModPos.addListener(new onMenuMainMenuListener());

		xAlpha1 = 255;
		xAlpha2 = 0;
		xMi.setAlpha(xAlpha1);
		xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.QUADRATICOUT, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		xMi.addModifier(xModAlp);

		xAlpha1 = 255;
		xAlpha2 = 0;
		mText1.setAlpha(xAlpha1);
		xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		mText1.addModifier(xModAlp);

		// Reuses xAlpha1 = 255 and xAlpha2 = 0 still set for mText1.
		mText2.setAlpha(xAlpha1);
		xModAlp = new ModifierAlpha(ModifierInterpolator.AnimationType.LINEAR, xAlpha1, xAlpha2, xAnimationDelay, ANIMATION_DURATION);
		mText2.addModifier(xModAlp);
	}

	/**
	 * Both the item tap and BACK route here.
	 */
	private void onMenuMainMenu() {
		initOutAnimation();
	}

	private void prepareText() {
		int xTextPosX;
		int xTextPosY;

		Typeface xTf = Renderer.loadTtfFont("menu.ttf");

		xTextPosX = 0;
		// The first line sits two text heights below the title's bottom edge.
		xTextPosY = (int) mSprTitle.getCoordsY() + mSprTitle.getHeight() + 2 * mTextSize;
		// The heading is 10 scaled units larger than the text below it, e.g. 35 against 25 at scale 1.
		mText1 = new Text("Congratulations", xTextPosX, xTextPosY, mTextSize + (int)(10 * Core.getScale()), Color.WHITE);
		mText1.setTypeface(xTf);
		mText1.setStrokeEnable(true);
		mText1.setStrokeColor(Color.BLACK);
		mText1.setStrokeWidth(2);
		// Centers horizontally; a 480-wide screen with 200-wide text gives (480 - 200) / 2 = 140.
		xTextPosX = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(xTextPosX, xTextPosY);

		// Created at mText1's X, then re-centered on its own width below.
		mText2 = new Text("All levels completed!", xTextPosX, xTextPosY, mTextSize, Color.WHITE);
		mText2.setTypeface(xTf);
		mText2.setStrokeEnable(true);
		mText2.setStrokeColor(Color.BLACK);
		mText2.setStrokeWidth(1);
		xTextPosX = (Renderer.getWidth() - mText2.getWidth()) / 2;
		// The second line goes one text size plus spacing lower, e.g. 25 + 5 = 30 at scale 1.
		xTextPosY += mTextSize + mTextSpace;
		mText2.setCoordsXY(xTextPosX, xTextPosY);
	}

	private void drawTexts() {
		mText1.render();
		mText2.render();
	}

	/**
	 * Attached to the item's out-slide; when it finishes, it replaces this state with a new main
	 * menu state.
	 */
	private class onMenuMainMenuListener implements ModifierListener {

		public void onFinish() {
			// A nonzero result from changeState is logged as an error and this state stays active.
			if (Core.changeState(new StateMainMenu()) != 0) {
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
		}
	}
}
