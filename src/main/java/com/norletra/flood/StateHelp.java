/*
 * Shows a help screen as a game state: nine centered lines of text stacked above a single BACK
 * menu item. onInit builds the menu first, because the text layout reads the menu's height and
 * offset. It then fades the text in and slides the button up from the bottom edge. BACK, by key or
 * by touching the item, runs the reverse animation once, and when the button's slide ends its
 * listener calls Core.popState. Touches reach the menu only after its modifiers stop.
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
import com.norletra.core.scene.Text;
import com.norletra.core.scene.Vector3d;

/**
 * The explicit import of com.norletra.core.scene.ModifierAlpha shadows the same-package
 * ModifierAlpha, so every ModifierAlpha here is the core one taking an interpolation type, from,
 * to, delay and duration.
 */
public class StateHelp extends GameState {

    /**
     * Vertical gap between menu items in unscaled units; prepareMenu multiplies it by
     * Core.getScale().
     */
    private static final int MENU_BTN_SPACE =               25;

    /**
     * Both are set in onInit from the scale; their sum is the line pitch that prepareHelp steps
     * by.
     */
    private int mHelpTextSize;
    private int mHelpTextSpace;

    private int mMenuTextSize;

    private Menu mMenu;
    // Set once the out-animation starts; it runs only once.
    private boolean mMenuOut = false;

    // Help "GUI"
    private Text mText1 = null;
    private Text mText2 = null;
    private Text mText3 = null;
    private Text mText4 = null;
    private Text mText5 = null;
    private Text mText6 = null;
    private Text mText7 = null;
    private Text mText8 = null;
    private Text mText9 = null;

    @Override
    public int onInit() {
        super.onInit();

        Core.showAd();
        prepareMenu();

        // These must be set before prepareHelp, since getHelpText and the line stepping read them;
        // at scale 1.5 they come to 27 and 7.
        mHelpTextSize = (int) (18 * Core.getScale());
        mHelpTextSpace = (int) (5 * Core.getScale());

        prepareHelp();

        // Runs last because it needs both the text nodes and the menu item built above.
        initInAnimation();
        return 0;
    }

    @Override
    public int onTerm() {

        super.onTerm();
        Debug.inf(getClass().getName(), "onTerm()");
        return 0;
    }

    @Override
    public int onPause() {

        super.onPause();
        Debug.inf(getClass().getName(), "onPause()");
        return 0;
    }

    @Override
    public int onResume() {

        super.onResume();
        return 0;
    }

    @Override
    public int onUpdate() {

        // Every help line and the menu are updated each frame; these are the nodes carrying the
        // fade and slide modifiers.
        mText1.update();
        mText2.update();
        mText3.update();
        mText4.update();
        mText5.update();
        mText6.update();
        mText7.update();
        mText8.update();
        mText9.update();

        mMenu.update();

        return 0;
    }

    @Override
    public int onRender() {
        // Text is drawn before the menu, so the button paints over any help line it overlaps.
        drawHelp();
        mMenu.render();
        return 0;
    }

    @Override
    public boolean onTouchEvent(InputEvent event) {

        // Touches are consumed while the menu is animating
        boolean ret = true;

        // The menu sees the event only once its modifiers have stopped, so the BACK item cannot be
        // pressed while it slides in or out.
        if (!mMenu.areModifiersActive()) {
            ret = mMenu.onTouchEvent(event);
        }

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {

        boolean ret = false;

        // BACK is acted on at key-down; other keys return false and are left unhandled here.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            onMenuBack();

            ret = true;
        }

        return ret;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {

        boolean ret = false;

        // The BACK release is reported as handled too, matching onKeyDown.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            Debug.inf(getClass().getName(), "Blocking the BACK key!");
            ret = true;
        } else {
            Debug.inf(getClass().getName(), "onKeyUp");
        }
        return ret;
    }


    private void initInAnimation() {

        // Help texts
        int alphaFrom = 0;
        int alphaTo = 255;
        // All nine lines share the same delay and duration, so they fade in together rather than
        // one after another.
        long delay = 100;
        long duration = 600;
        mText1.setAlpha(alphaFrom);
        ModifierAlpha alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText1.addModifier(alpha);

        mText2.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText2.addModifier(alpha);

        mText3.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText3.addModifier(alpha);

        mText4.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText4.addModifier(alpha);

        mText5.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText5.addModifier(alpha);

        mText6.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText6.addModifier(alpha);

        mText7.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText7.addModifier(alpha);

        mText8.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText8.addModifier(alpha);

        mText9.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText9.addModifier(alpha);

        // Menu animation
        delay = 100;
        // prepareMenu adds exactly one item, the BACK button, so index 0 is that item.
        MenuItem item = (MenuItem) mMenu.getNodes().get(0);

        // from and to are built before setCoordsY moves the item, so to still holds the laid-out Y
        // that the slide ends on.
        Vector3d from = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0.0f);
        Vector3d to = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
        // Moves the item to the screen's bottom edge so the slide starts there.
        item.setCoordsY(Renderer.getHeight());

        // QUADRATICOUT slows the item as it nears its place; the position and alpha modifiers use
        // the same delay and duration.
        ModifierPosition mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICOUT, from, to, delay, duration);
        item.addModifier(mod);

        // Menu alpha animation
        alphaFrom = 0;
        alphaTo = 255;
        item.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        item.addModifier(alpha);
    }

    private void initOutAnimation() {

        // A second BACK would add another pop listener and pop the state beneath too.
        if (mMenuOut) {
            return;
        }
        mMenuOut = true;

        // Help texts
        int alphaFrom = 255;
        int alphaTo = 0;
        long delay = 100;
        long duration = 600;
        // Each line is set to full opacity before its fade-out modifier is added, so the fade
        // starts from 255.
        mText1.setAlpha(alphaFrom);
        ModifierAlpha alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText1.addModifier(alpha);

        mText2.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText2.addModifier(alpha);

        mText3.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText3.addModifier(alpha);

        mText4.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText4.addModifier(alpha);

        mText5.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText5.addModifier(alpha);

        mText6.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText6.addModifier(alpha);

        mText7.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText7.addModifier(alpha);

        mText8.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText8.addModifier(alpha);

        mText9.setAlpha(alphaFrom);
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.LINEAR, alphaFrom, alphaTo, delay, duration);
        mText9.addModifier(alpha);

        // Menu animation
        delay = 100;
        MenuItem item = (MenuItem) mMenu.getNodes().get(0);

        // The slide starts from the item's current Y and ends at the bottom edge, the reverse of
        // the in-animation.
        Vector3d from = new Vector3d(item.getCoordsX(), item.getCoordsY(), 0.0f);
        Vector3d to = new Vector3d(item.getCoordsX(), Renderer.getHeight(), 0.0f);

        ModifierPosition mod = new ModifierPosition(ModifierInterpolator.AnimationType.QUADRATICIN, from, to, delay, duration);
        item.addModifier(mod);
        // Only the position modifier carries the listener, so the pop is tied to the slide ending,
        // not to the fades.
        mod.addListener(new onMenuBackListener());

        // Menu alpha animation
        alphaFrom = 255;
        alphaTo = 0;
        item.setAlpha(alphaFrom);
        // The button fades with QUADRATICOUT, while the help text fades linearly.
        alpha = new ModifierAlpha( ModifierInterpolator.AnimationType.QUADRATICOUT, alphaFrom, alphaTo, delay, duration);
        item.addModifier(alpha);

    }

    /**
     * Both the BACK key and the menu item route here.
     */
    private void onMenuBack() {
        initOutAnimation();
    }

    // INITIALIZATION
    private void prepareMenu() {

        Typeface typeface = Renderer.loadTtfFont("menu.ttf");

        mMenu = new Menu();

        // Menu handler takes care of action when the user press with the Device at highlighted menu item
        MenuHandler menuHandler = new MenuHandler() {

            @Override
            public void onUp() {
                // Releasing a touch on the item starts the same out-animation as the BACK key.
                onMenuBack();
            }

            @Override
            public void onMove() {}

            @Override
            public void onDown() {}
        };

        // Initialize and Prepare artifacts used to draw menu buttons
        mMenuTextSize = (int) (40 * Core.getScale());
        Text text = new Text("BACK", 0, 0, mMenuTextSize , Color.BLACK);
        // The gray text is passed as both the second and the third MenuItem argument below, and
        // the black one as the first.
        Text textHover = new Text("BACK", 0, 0, mMenuTextSize , Color.GRAY);

        text.setTypeface(typeface);
        text.setStrokeEnable(true);
        text.setStrokeColor(Color.WHITE);
        text.setStrokeWidth(2);

        textHover.setTypeface(typeface);
        textHover.setStrokeEnable(true);
        textHover.setStrokeColor(Color.WHITE);
        textHover.setStrokeWidth(2);

        // Create the menu item with above artifacts and connect it to the menu
        mMenu.addItem(new MenuItem(text , textHover, textHover, menuHandler));
        // Centers the menu and shifts it 100 scaled units along Y; prepareHelp computes its layout
        // from this same height and offset.
        mMenu.setPositionType(Menu.POSITION_CENTERED);
        mMenu.setVerticalItemsOffset((int) (MENU_BTN_SPACE*Core.getScale()));
        mMenu.setOffset(0.0f, 100*Core.getScale());
    }

    private void prepareHelp() {

        // Starts at (screen height − menu height) / 2 plus the menu's Y offset, then backs up ten
        // line pitches. At scale 1, with an 800 px screen and a 50 px menu: 375 + 100 = 475, minus
        // 10 × 23 gives 245 for the first line.
        int y = (Renderer.getHeight() - mMenu.getMenuHeight()) / 2 + (int) mMenu.getOffsetY();
        y -= (mHelpTextSize + mHelpTextSpace) * 10;

        mText1 = getHelpText("To complete the level you have to");
        // Each line is centered from its own measured width; a 480 screen and a 300-wide text give
        // x = 90.
        int x = (Renderer.getWidth() - mText1.getWidth()) / 2;
        mText1.setCoordsXY(x, y);

        mText2 = getHelpText("flood the board with a single color.");
        x = (Renderer.getWidth() - mText2.getWidth()) / 2;
        // Each following line steps down one pitch, so the ninth sits eight pitches below the
        // first. At scale 1 that is 245 + 184 = 429, two pitches above the menu point of 475.
        y += mHelpTextSize + mHelpTextSpace;
        mText2.setCoordsXY(x, y);

        mText3 = getHelpText("Start from the left top corner.");
        x = (Renderer.getWidth() - mText3.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText3.setCoordsXY(x, y);

        mText4 = getHelpText("Press buttons to change colors.");
        x = (Renderer.getWidth() - mText4.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText4.setCoordsXY(x, y);

        mText5 = getHelpText("Every level has its own maximum");
        x = (Renderer.getWidth() - mText5.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText5.setCoordsXY(x, y);

        mText6 = getHelpText("number of steps in which you have");
        x = (Renderer.getWidth() - mText6.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText6.setCoordsXY(x, y);

        mText7 = getHelpText("to flood the board. Next level");
        x = (Renderer.getWidth() - mText7.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText7.setCoordsXY(x, y);

        mText8 = getHelpText("is unlocked when the previous");
        x = (Renderer.getWidth() - mText8.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText8.setCoordsXY(x, y);

        mText9 = getHelpText("one is completed.");
        x = (Renderer.getWidth() - mText9.getWidth()) / 2;
        y += mHelpTextSize + mHelpTextSpace;
        mText9.setCoordsXY(x, y);

    }

    private Text getHelpText(String str) {

        // Every help line is black with a gray stroke of width 1 at the scaled help size; the
        // caller sets its position.
        Text txt = new Text(str, 0, 0, mHelpTextSize , Color.BLACK);

        txt.setStrokeEnable(true);
        txt.setStrokeColor(Color.GRAY);
        txt.setStrokeWidth(1);

        return txt;
    }

    // RENDERING
    private void drawHelp() {

        mText1.render();
        mText2.render();
        mText3.render();
        mText4.render();
        mText5.render();
        mText6.render();
        mText7.render();
        mText8.render();
        mText9.render();
    }

    // HELP CLASS
    private class onMenuBackListener implements ModifierListener {

        @Override
        public void onFinish() {

            // Runs when the out slide finishes; a nonzero result from popState is treated as a
            // failure and logged.
            int ret = Core.popState();

            if ( ret != 0) {
                Debug.err(getClass().getName(), "Problem with poping the state!");
            }
        }
    }
}
