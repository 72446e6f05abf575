/*
 * The screen shown after a failed level builds a two-item menu and a "Level failed" caption, then
 * slides and fades them in. Choosing an item, or pressing BACK, slides and fades everything out.
 * The chosen action runs as a listener on the last item's position modifier, so it starts only
 * after the exit animation ends. Try again restarts the level and pops this state, and main menu
 * switches to a new StateMainMenu. Touches are swallowed while menu modifiers run.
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
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

import java.util.Enumeration;
import java.util.Vector;

public class StateTryAgain extends GameState
{
	/**
	 * Restarts the level before popping, so the state underneath resumes with the level already
	 * reset; a nonzero pop result is only logged.
	 */
	private class onMenuTryAgainListener implements ModifierListener
	{
		public void onFinish()
		{
			Debug.inf(TAG, "Going to reset level");
			GameManager.getInstance().restartLevel();
			
			int ret = Core.popState();
			if(ret != 0)
			{
				Debug.err(getClass().getName(), "Problem with poping the state!");
			}
		}
	}
	
	/**
	 * A nonzero result from changeState is only logged, and the screen stays as it is.
	 */
	private class onMenuMainMenuListener implements ModifierListener
	{
		public void onFinish()
		{
			int ret = Core.changeState(new StateMainMenu());
			if(ret != 0)
			{
				Debug.err(getClass().getName(), "Problem with changing the state!");
			}
		}
	}
	
	private Menu mMenu;
	// Set once the out-animation starts; it runs only once.
	private boolean mMenuOut = false;
	private Text mText1;
	private static final String TAG = StateTryAgain.class.getSimpleName();
	private enum MenuAction { ACTION_TRY_AGAIN, ACTION_MAIN_MENU };
	
	/**
	 * Pixel sizes scaled in onInit; at scale 2 they become 50, 10 and 80.
	 */
	private int mTextSize;
	private int mTextSpace;	
	private int mMenuTextSize;

	/**
	 * Unscaled spacing, multiplied by Core.getScale() wherever it is used.
	 */
	private static final int MENU_BTN_SPACE = 25;
	
	public StateTryAgain()
	{
		super();		
	}
	
	public int onInit()
	{
		// Sizes must be set before prepareMenu and prepareText read them. prepareText needs the
		// finished menu's height and offset, and the in-animation needs both the menu and mText1.
		super.onInit();

		mTextSize = (int)(25 * Core.getScale());
		mTextSpace = (int)(5 * Core.getScale());		
		mMenuTextSize = (int)(40 * Core.getScale());

		Core.showAd();
		
		prepareMenu();
		prepareText();
		
		initMenuInAnimation();
		return 0;
	}
	
	public int onTerm()
	{
		super.onTerm();
		
		Debug.inf(getClass().getName(), "onTerm()");
		
		return 0;
	}
	
	public int onPause()
	{
		super.onPause();
		
		Debug.inf(getClass().getName(), "onPause()");		
		
		return 0;
	}
	
	public int onResume()
	{
		super.onResume();
		return 0;
	}
	
	public int onUpdate()
	{
		mMenu.update();
		mText1.update();
		
		return 0;
	}
	
	public int onRender()
	{
		drawTexts();
		mMenu.render();
		
		return 0;
	}
	
	public boolean onTouchEvent(InputEvent event)
	{
		// While any menu modifier is running, the touch is reported as handled but is not passed
		// on, so no item can be pressed mid-animation.
		return (mMenu.areModifiersActive() ? true : mMenu.onTouchEvent(event));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg)
	{
		boolean consumed = false;
		
		// BACK key pressed?
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// BACK acts like TRY AGAIN; repeated presses are absorbed by the mMenuOut check.
			onMenuTryAgain();
			consumed = true;
		}
		
		return consumed;
	}	

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg)
	{
		boolean consumed = false;
		
		// BACK key pressed?
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Consumes the BACK release so it is not handled anywhere else.
			Debug.inf(getClass().getName(), "Blocking the BACK key!");
			consumed = true;
		}
		else
		{
			Debug.inf(getClass().getName(), "onKeyUp");
		}
		
		return consumed;
	}
	
	private void prepareMenu()
	{			
		Typeface typeface = Renderer.loadTtfFont("menu.ttf");
		mMenu = new Menu();
		
		// Try again option
		MenuHandler menuBtnHandler = new MenuHandler()
		{
			public void onDown()	{  };
			public void onMove()	{  };
			public void onUp()		{ onMenuTryAgain(); };
		};
		
		Text item1Text = new Text("TRY AGAIN", 0, 0, mMenuTextSize, Color.BLACK);
		Text item1TextOver = new Text("TRY AGAIN", 0, 0, mMenuTextSize, Color.GRAY);		
		item1Text.setTypeface(typeface);
		item1Text.setStrokeEnable(true);
		item1Text.setStrokeColor(Color.WHITE);
		item1Text.setStrokeWidth(2);		
		item1TextOver.setTypeface(typeface);
		item1TextOver.setStrokeEnable(true);
		item1TextOver.setStrokeColor(Color.WHITE);
		item1TextOver.setStrokeWidth(2);
		
		// The grey text is passed for both of the non-normal appearances of the item.
		MenuItem item1 = new MenuItem(item1Text, item1TextOver, item1TextOver, menuBtnHandler);
		mMenu.addItem(item1);
		
		// Main menu option
		menuBtnHandler = new MenuHandler()
		{
			public void onDown()	{  };
			public void onMove()	{  };
			public void onUp()		{ onMenuMainMenu(); };
		};		
		
		Text item2Text = new Text("MAIN MENU", 0, 0, mMenuTextSize, Color.BLACK);
		Text item2TextOver = new Text("MAIN MENU", 0, 0, mMenuTextSize, Color.GRAY);		
		item2Text.setTypeface(typeface);
		item2Text.setStrokeEnable(true);
		item2Text.setStrokeColor(Color.WHITE);
		item2Text.setStrokeWidth(2);		
		item2TextOver.setTypeface(typeface);
		item2TextOver.setStrokeEnable(true);
		item2TextOver.setStrokeColor(Color.WHITE);
		item2TextOver.setStrokeWidth(2);
		
		MenuItem item2 = new MenuItem(item2Text, item2TextOver, item2TextOver, menuBtnHandler);
		mMenu.addItem(item2);
		
		mMenu.setPositionType(Menu.POSITION_CENTERED);
		// The same scaled spacing separates the items and shifts the whole centered menu downward.
		mMenu.setVerticalItemsOffset((int)(MENU_BTN_SPACE * Core.getScale()));
		mMenu.setOffset(0, MENU_BTN_SPACE * Core.getScale());
	}
	
	private void onMenuTryAgain()
	{
		initMenuOutAnimation(MenuAction.ACTION_TRY_AGAIN);
	}
	
	private void onMenuMainMenu()
	{
		initMenuOutAnimation(MenuAction.ACTION_MAIN_MENU);
	}
	
	private void initMenuInAnimation()
	{
		// Each item starts 100 later than the one before it: the first animates from 100 to 700,
		// the second from 200 to 800.
		long startTime = 100;
		long duration = 600;
		Vector<SceneNode> nodes = mMenu.getNodes();
		
		Enumeration<SceneNode> e = nodes.elements();
		while(e.hasMoreElements())
		{
			SceneNode node = e.nextElement();
			if(node != null)
			{				
				Vector3d start = new Vector3d(-node.getWidth(), node.getCoordsY(), 0);
				Vector3d end = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				// Moves the node off the left edge before the first frame, so it does not flash at
				// its final spot before the animation begins.
				node.setCoordsX(-node.getWidth());
				ModifierPosition modPos = new ModifierPosition(AnimationType.QUADRATICOUT, start, end, startTime, duration);
				node.addModifier(modPos);
				
				int startAlpha = 0;
				int endAlpha = 255;
				node.setAlpha(startAlpha);
				ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
				node.addModifier(modAlpha);				
			}
			startTime += 100;
		}
		
		// The caption only fades, in step with the first item, and stays in place.
		startTime = 100;
		int startAlpha = 0;
		int endAlpha = 255;
		mText1.setAlpha(startAlpha);
		ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
		mText1.addModifier(modAlpha);
	}
	
	private void initMenuOutAnimation(MenuAction action)
	{
		// A second BACK would add another listener and run the action twice.
		if(mMenuOut)
		{
			return;
		}
		mMenuOut = true;
		long startTime = 100;
		long duration = 600;
		Vector<SceneNode> nodes = mMenu.getNodes();
		// Ends up holding the modifier of the last non-null node. That node starts latest with the
		// same duration, so it finishes last, and its listener fires only after every item has
		// left.
		ModifierPosition modPos = null;
		
		Enumeration<SceneNode> e = nodes.elements();
		while(e.hasMoreElements())
		{
			SceneNode node = e.nextElement();
			if(node != null)
			{								
				Vector3d start = new Vector3d(node.getCoordsX(), node.getCoordsY(), 0);
				// Items exit past the right edge of the renderer while keeping their row.
				Vector3d end = new Vector3d(Renderer.getWidth(), node.getCoordsY(), 0);				
				modPos = new ModifierPosition(AnimationType.QUADRATICIN, start, end, startTime, duration);
				node.addModifier(modPos);
				
				int startAlpha = 255;
				int endAlpha = 0;
				node.setAlpha(startAlpha);
				ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
				node.addModifier(modAlpha);
			}
			startTime += 100;
		}

		// Only one listener is attached, so the chosen action runs once per exit animation.
		switch(action)
		{
			case ACTION_TRY_AGAIN:
			{
				modPos.addListener(new onMenuTryAgainListener());
			}
			break;
			
			case ACTION_MAIN_MENU:
			{
				modPos.addListener(new onMenuMainMenuListener());
			}
			break;
		}
		
		startTime = 100;
		int startAlpha = 255;
		int endAlpha = 0;
		mText1.setAlpha(startAlpha);
		ModifierAlpha modAlpha = new ModifierAlpha(AnimationType.QUADRATICOUT, startAlpha, endAlpha, startTime, duration);
		mText1.addModifier(modAlpha);
	}
	
	private void prepareText()
	{
		Typeface typeface = Renderer.loadTtfFont("menu.ttf");
		int x = 0;
		// Finds the top of the centered menu and then lifts the caption above it. With height 480,
		// menu height 120, offset 25 and scale 1: (480-120)/2+25 = 205, minus 30+10 = 40, gives y
		// = 165.
		int y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int)mMenu.getOffsetY();
		y -= (mTextSize + mTextSpace) * 1 + mTextSpace * 2;
		// The caption is 10 scaled units larger than mTextSize, so 35 at scale 1.
		mText1 = new Text("Level failed", x, y, mTextSize + (int)(10 * Core.getScale()), Color.WHITE);
		mText1.setTypeface(typeface);
		mText1.setStrokeEnable(true);
		mText1.setStrokeColor(Color.BLACK);
		mText1.setStrokeWidth(1);
		// Centering needs the text's width, which is known only once the Text exists, so it is
		// first built at x = 0 and then moved.
		x = (Renderer.getWidth() - mText1.getWidth()) / 2;
		mText1.setCoordsXY(x, y);
	}
	
	private void drawTexts()
	{
		mText1.render();
	}
}
