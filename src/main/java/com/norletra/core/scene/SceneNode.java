package com.norletra.core.scene;

import java.util.ArrayList;

/**
 * The base of every drawn node: its top-left coordinates, its alpha (0..255) and its modifiers.
 */
public abstract class SceneNode {

    protected float mX = 0;
    protected float mY = 0;
    protected int mAlpha = 255;

    private final ArrayList<Modifier> mModifiers = new ArrayList<Modifier>();

    public float getCoordsX() {
        return mX;
    }

    public float getCoordsY() {
        return mY;
    }

    public void setCoordsX(float x) {
        mX = x;
    }

    public void setCoordsY(float y) {
        mY = y;
    }

    public void setCoordsXY(float x, float y) {
        setCoordsX(x);
        setCoordsY(y);
    }

    public int getAlpha() {
        return mAlpha;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    public void addModifier(Modifier modifier) {
        mModifiers.add(modifier);
        modifier.start();
    }

    public void removeModifier(Modifier modifier) {
        if (mModifiers.remove(modifier)) {
            modifier.stop();
        }
    }

    public boolean hasModifiers() {
        return !mModifiers.isEmpty();
    }

    /**
     * Told that the node's animation has finished. Nothing in the engine waits on that, so it does
     * nothing.
     */
    public void done() {
    }

    /**
     * Runs each modifier once; a modifier may remove itself meanwhile, so a copy is walked.
     */
    public void update() {
        for (Modifier modifier : new ArrayList<Modifier>(mModifiers)) {
            modifier.update(this);
        }
    }

    public abstract void render();
}
