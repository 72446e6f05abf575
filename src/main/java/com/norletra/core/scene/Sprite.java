/*
 * Loads a bitmap resource once, through the activity's resources, and draws it with the node's
 * alpha; its size is the bitmap's.
 */
package com.norletra.core.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norletra.core.Core;
import com.norletra.core.Renderer;

/**
 * A bitmap from the app's drawables, drawn at its coordinates with the node's alpha.
 */
public class Sprite extends SceneNode {

    private final Bitmap mBitmap;

    public Sprite(int resId, float x, float y) {
        // Needs Core to hold the activity, so sprites can only be made once the activity's
        // onCreate has run Core.init.
        mBitmap = BitmapFactory.decodeResource(Core.getActivity().getResources(), resId);
        setCoordsXY(x, y);
    }

    @Override
    public int getWidth() {
        return mBitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return mBitmap.getHeight();
    }

    @Override
    public void render() {
        Renderer.drawBitmap(mBitmap, mX, mY, mAlpha);
    }
}
