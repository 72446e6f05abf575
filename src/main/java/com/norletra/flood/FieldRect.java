/*
 * A board field drawn from its Rect: render fills it with the colour of its type, while
 * renderBorder and renderDot draw in the colour given to it, with borders only on the sides whose
 * flag is set. The node coordinates are not used when drawing, so the Rect alone decides where the
 * field appears.
 */
package com.norletra.flood;

import android.graphics.Rect;

import com.norletra.core.Core;
import com.norletra.core.Renderer;
import com.norletra.core.scene.SceneNode;

/**
 * One field of the board, filled with the colour of its type. The colour given to it marks the
 * flooded area: a line along each side still open and a dot at the centre.
 */
public class FieldRect extends SceneNode {

    /**
     * The colours of types 0 to 6, the same that the buttons btn_1 to btn_7 show.
     */
    private static final int[] TYPE_COLORS = {
            0xFF2E6BE6, 0xFF2EA043, 0xFFF2D024, 0xFF8E44AD, 0xFFF08A24, 0xFF29C4D6, 0xFFF06EB4
    };

    public int mRow;
    public int mCol;
    public int mStatus;
    /**
     * Index into TYPE_COLORS, so it must be 0 to 6 when rendered.
     */
    public int mFieldType;
    public boolean mDirLeft = true;
    public boolean mDirRight = true;
    public boolean mDirUp = true;
    public boolean mDirDown = true;

    private Rect mRect;
    private int mColor;

    public FieldRect(Rect rect, int color) {
        mRect = rect;
        mColor = color;
    }

    public FieldRect(FieldRect field) {
        copy(field);
    }

    public void copy(FieldRect field) {
        // A new Rect, so the copy and the source don't share one rectangle.
        mRect = new Rect(field.mRect);
        mColor = field.mColor;
        mRow = field.mRow;
        mCol = field.mCol;
        mStatus = field.mStatus;
        mFieldType = field.mFieldType;
        mDirLeft = field.mDirLeft;
        mDirRight = field.mDirRight;
        mDirUp = field.mDirUp;
        mDirDown = field.mDirDown;
        // The alpha and modifiers are not copied.
        setCoordsXY(field.getCoordsX(), field.getCoordsY());
    }

    public Rect getRect() {
        return mRect;
    }

    public int getFieldType() {
        return mFieldType;
    }

    public void setFieldType(int type) {
        mFieldType = type;
    }

    @Override
    public int getWidth() {
        return mRect.width();
    }

    @Override
    public int getHeight() {
        return mRect.height();
    }

    @Override
    public void render() {
        Renderer.fillRect(mRect, TYPE_COLORS[mFieldType]);
    }

    public void renderBorder() {
        Renderer.setColor(mColor);
        // The lines lie on the Rect's edges, so half of each 2 dp line falls into the neighbouring
        // field.
        Renderer.setStrokeWidth(2 * Core.getScale());
        if (mDirLeft) {
            Renderer.drawLine(mRect.left, mRect.top, mRect.left, mRect.bottom);
        }
        if (mDirRight) {
            Renderer.drawLine(mRect.right, mRect.top, mRect.right, mRect.bottom);
        }
        if (mDirUp) {
            Renderer.drawLine(mRect.left, mRect.top, mRect.right, mRect.top);
        }
        if (mDirDown) {
            Renderer.drawLine(mRect.left, mRect.bottom, mRect.right, mRect.bottom);
        }
    }

    public void renderDot() {
        // The radius is an eighth of the shorter side: a 64 by 48 field gets a dot of radius 6.
        Renderer.fillCircle(mRect.exactCenterX(), mRect.exactCenterY(),
                Math.min(mRect.width(), mRect.height()) / 8.0f, mColor);
    }
}
