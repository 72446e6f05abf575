/*
 * Wraps one shared Paint and the canvas Core hands over at the start of each draw, so its draw
 * calls work only inside Core.render; the screen size comes from CoreView at each size change.
 * Paint settings carry over from call to call: a fill helper leaves its colour and fill style set
 * for whatever draws next.
 */
package com.norletra.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

/**
 * Draws on the canvas of the current frame with one Paint. The screen is the CoreView's size.
 */
public class Renderer {

    private static final Paint mPaint = new Paint();
    /**
     * Null until the first draw; set anew for each frame.
     */
    private static Canvas mCanvas;
    private static int mWidth;
    private static int mHeight;

    static void setCanvas(Canvas canvas) {
        mCanvas = canvas;
    }

    static void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public static int getWidth() {
        return mWidth;
    }

    public static int getHeight() {
        return mHeight;
    }

    public static void setAntiAlias(boolean antiAlias) {
        mPaint.setAntiAlias(antiAlias);
    }

    public static void setColor(int color) {
        mPaint.setColor(color);
    }

    public static void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    public static void setStrokeWidth(float width) {
        mPaint.setStrokeWidth(width);
    }

    public static void setTextSize(float size) {
        mPaint.setTextSize(size);
    }

    public static void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    public static void clearScreen(int color) {
        mCanvas.drawColor(color);
    }

    public static void drawLine(float startX, float startY, float stopX, float stopY) {
        mCanvas.drawLine(startX, startY, stopX, stopY, mPaint);
    }

    /**
     * y is the text's baseline.
     */
    public static void drawText(String text, float x, float y) {
        mCanvas.drawText(text, x, y, mPaint);
    }

    public static void drawText(String text, float x, float y, Paint paint) {
        mCanvas.drawText(text, x, y, paint);
    }

    /**
     * Measured with the shared paint's current text size and typeface.
     */
    public static Rect getTextBounds(String text) {
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    public static void drawBitmap(Bitmap bitmap, float x, float y, int alpha) {
        // setAlpha changes the colour's alpha, so the colour is saved and put back to keep later
        // drawing from taking the bitmap's alpha.
        int color = mPaint.getColor();
        mPaint.setAlpha(alpha);
        mCanvas.drawBitmap(bitmap, x, y, mPaint);
        mPaint.setColor(color);
    }

    public static void fillRect(Rect rect, int color) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawRect(rect, mPaint);
    }

    public static void fillCircle(float x, float y, float radius, int color) {
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
        mCanvas.drawCircle(x, y, radius, mPaint);
    }

    public static Typeface loadTtfFont(String name) {
        // The name is a path inside the app's assets; Core must already hold the activity.
        return Typeface.createFromAsset(Core.getActivity().getAssets(), name);
    }
}
