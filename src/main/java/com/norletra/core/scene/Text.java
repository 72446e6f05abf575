/*
 * Measures and draws one string with a paint of its own, turning the node's top-left y into a
 * baseline from the font's ascent and scaling each colour's alpha by the node's alpha.
 */
package com.norletra.core.scene;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.norletra.core.Renderer;

/**
 * A line of text with its own paint, x and y its top-left; an outline, when enabled, is drawn
 * under the fill.
 */
public class Text extends SceneNode {

    private final String mText;
    private final Paint mPaint = new Paint();
    private final int mColor;
    private boolean mStrokeEnable = false;
    private int mStrokeColor = Color.BLACK;
    private float mStrokeWidth = 1;

    public Text(String text, float x, float y, int size, int color) {
        mText = text;
        mColor = color;
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(size);
        setCoordsXY(x, y);
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    public void setStrokeEnable(boolean enable) {
        mStrokeEnable = enable;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    @Override
    public int getWidth() {
        return (int) Math.ceil(mPaint.measureText(mText));
    }

    @Override
    public int getHeight() {
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // ascent is negative, so an ascent of -30 and a descent of 8 give a height of 38.
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    @Override
    public void render() {
        // With ascent -30 and y 100 the baseline is 130, so the text's top sits at y.
        float baseline = mY - mPaint.getFontMetrics().ascent;
        if (mStrokeEnable) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mStrokeWidth);
            draw(mStrokeColor, baseline);
        }
        mPaint.setStyle(Paint.Style.FILL);
        // The fill comes after the stroke and covers its inner half.
        draw(mColor, baseline);
    }

    private void draw(int color, float baseline) {
        mPaint.setColor(color);
        // setColor resets alpha, so it is set after: colour alpha 255 at node alpha 128 gives 128.
        mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
        Renderer.drawText(mText, mX, baseline, mPaint);
    }
}
