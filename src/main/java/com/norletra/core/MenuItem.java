/*
 * Shows a different node for each touch state, and one hit box, taken from the first node's size
 * and the item's own coordinates, decides which node shows and which handler method runs. Moves
 * and fades pass on to every node in its list, so a position or alpha modifier on the item drives
 * all of them. The item starts at the first node's place and alpha.
 */
package com.norletra.core;

import android.view.MotionEvent;

import com.norletra.core.scene.SceneNode;

import java.util.ArrayList;

/**
 * A menu entry that shows one of its nodes: the first, the second while a touch moves over it, the
 * third while a touch is down on it, and the disabled one while disabled. Moving or fading the
 * item moves or fades all of them.
 */
public class MenuItem extends SceneNode {

    private final SceneNode mNode;
    private final SceneNode mNodeOver;
    private final SceneNode mNodePressed;
    private SceneNode mNodeDisabled;
    private final ArrayList<SceneNode> mNodes = new ArrayList<SceneNode>();
    private final MenuHandler mHandler;
    private SceneNode mShown;
    private boolean mEnabled = true;

    public MenuItem(SceneNode node, SceneNode nodeOver, SceneNode nodePressed, MenuHandler handler) {
        mNode = node;
        mNodeOver = nodeOver;
        mNodePressed = nodePressed;
        mHandler = handler;
        mShown = node;
        mNodes.add(node);
        mNodes.add(nodeOver);
        mNodes.add(nodePressed);
        mX = node.getCoordsX();
        mY = node.getCoordsY();
        mAlpha = node.getAlpha();
    }

    public void setNodeDisabled(SceneNode node) {
        mNodeDisabled = node;
        // The disabled node joins the list that moves and fades with the item, but stays where it
        // was put until the item's next move.
        mNodes.add(node);
    }

    public void enable() {
        mEnabled = true;
        // Enabling returns to the normal node, dropping any pressed or hover look.
        mShown = mNode;
    }

    public void disable() {
        mEnabled = false;
    }

    @Override
    public void setCoordsX(float x) {
        super.setCoordsX(x);
        for (SceneNode node : mNodes) {
            node.setCoordsX(x);
        }
    }

    @Override
    public void setCoordsY(float y) {
        super.setCoordsY(y);
        for (SceneNode node : mNodes) {
            node.setCoordsY(y);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        for (SceneNode node : mNodes) {
            node.setAlpha(alpha);
        }
    }

    @Override
    public int getWidth() {
        // Every node is taken to share the first node's size; the hit box uses it.
        return mNode.getWidth();
    }

    @Override
    public int getHeight() {
        return mNode.getHeight();
    }

    @Override
    public void render() {
        if (!mEnabled && mNodeDisabled != null) {
            mNodeDisabled.render();
        } else {
            mShown.render();
        }
    }

    /**
     * Returns true when the touch landed on the item. A disabled item takes no touches.
     */
    public boolean onTouchEvent(InputEvent event) {
        if (!mEnabled) {
            return false;
        }
        // Half-open box: at x 100 with width 200 a touch at 100 hits and one at 300 misses.
        boolean hit = event.getX() >= mX && event.getX() < mX + getWidth()
                && event.getY() >= mY && event.getY() < mY + getHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mShown = hit ? mNodePressed : mNode;
                if (hit) {
                    mHandler.onDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mShown = hit ? mNodeOver : mNode;
                if (hit) {
                    mHandler.onMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                // onUp runs only when the touch lifts inside, so a press dragged off the item does
                // nothing.
                mShown = mNode;
                if (hit) {
                    mHandler.onUp();
                }
                break;
            default:
                // Other actions, such as a cancel, go back to the normal node.
                mShown = mNode;
                break;
        }
        return hit;
    }
}
