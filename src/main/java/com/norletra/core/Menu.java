/*
 * Keeps menu items in a list and, when the layout is centred, places them in a column at each
 * change of items, offsets or gap, reading the screen size from Renderer at that moment. update
 * runs the title's and items' modifiers even while hidden, while render and touch handling stop
 * while hidden. Touches reach every item so each can reset its look.
 */
package com.norletra.core;

import com.norletra.core.scene.SceneNode;
import com.norletra.core.scene.Sprite;

import java.util.Vector;

/**
 * A set of menu items with an optional title. POSITION_CENTERED stacks the items in a column
 * centred on the screen; 9 leaves each item where its node was placed. The layout is set by the
 * setters.
 */
public class Menu {

    public static final int POSITION_CENTERED = 4;

    /**
     * Only MenuItem instances may be in this list, since onTouchEvent casts each one.
     */
    private final Vector<SceneNode> mItems = new Vector<SceneNode>();
    private int mPositionType = 0;
    private float mOffsetX = 0;
    private float mOffsetY = 0;
    private int mVerticalItemsOffset = 0;
    private Sprite mTitle;
    private float mTitleOffsetX = 0;
    private float mTitleOffsetY = 0;
    private boolean mHidden = false;

    public void addItem(MenuItem item) {
        mItems.add(item);
        layoutItems();
    }

    public Vector<SceneNode> getNodes() {
        return mItems;
    }

    public void setPositionType(int type) {
        mPositionType = type;
        layoutItems();
    }

    public void setOffset(float x, float y) {
        mOffsetX = x;
        mOffsetY = y;
        layoutItems();
    }

    public float getOffsetY() {
        return mOffsetY;
    }

    public void setVerticalItemsOffset(int offset) {
        mVerticalItemsOffset = offset;
        layoutItems();
    }

    public void setTitle(Sprite title) {
        mTitle = title;
        layoutTitle();
    }

    public void setTitleOffset(float x, float y) {
        mTitleOffsetX = x;
        mTitleOffsetY = y;
        layoutTitle();
    }

    /**
     * The column's height: the items and the gaps between them.
     */
    public int getMenuHeight() {
        int height = 0;
        for (SceneNode item : mItems) {
            height += item.getHeight();
        }
        // Three items 40 high with a gap of 10 give 120 + 2 * 10 = 140; no items give 0.
        return height + Math.max(0, mItems.size() - 1) * mVerticalItemsOffset;
    }

    private void layoutItems() {
        if (mPositionType != POSITION_CENTERED) {
            return;
        }
        // The screen height comes from Renderer, so layout before the view has its size centres on
        // 0. With an 800 px screen and a 140 px menu the column starts at (800 - 140) / 2 = 330,
        // in integer division, plus the offset.
        float y = (Renderer.getHeight() - getMenuHeight()) / 2 + mOffsetY;
        for (SceneNode item : mItems) {
            // Each item is centred across on its own width: a width of 200 on a 480 px screen
            // gives x 140.
            item.setCoordsXY((Renderer.getWidth() - item.getWidth()) / 2 + mOffsetX, y);
            y += item.getHeight() + mVerticalItemsOffset;
        }
    }

    private void layoutTitle() {
        if (mTitle != null) {
            // The title's y is its offset alone, measured from the screen's top.
            mTitle.setCoordsXY((Renderer.getWidth() - mTitle.getWidth()) / 2 + mTitleOffsetX, mTitleOffsetY);
        }
    }

    public void hide() {
        mHidden = true;
    }

    public void show() {
        mHidden = false;
    }

    public void update() {
        if (mTitle != null) {
            mTitle.update();
        }
        for (SceneNode item : mItems) {
            item.update();
        }
    }

    public void render() {
        if (mHidden) {
            return;
        }
        if (mTitle != null) {
            mTitle.render();
        }
        for (SceneNode item : mItems) {
            item.render();
        }
    }

    /**
     * Hands the touch to the items; true when it landed on one.
     */
    public boolean onTouchEvent(InputEvent event) {
        if (mHidden) {
            return false;
        }
        boolean hit = false;
        for (SceneNode item : mItems) {
            // The |= lets every item see the touch, even after one has been hit.
            hit |= ((MenuItem) item).onTouchEvent(event);
        }
        return hit;
    }

    /**
     * True while the title or any item still has a modifier, such as an animation still running.
     */
    public boolean areModifiersActive() {
        if (mTitle != null && mTitle.hasModifiers()) {
            return true;
        }
        for (SceneNode item : mItems) {
            if (item.hasModifiers()) {
                return true;
            }
        }
        return false;
    }
}
