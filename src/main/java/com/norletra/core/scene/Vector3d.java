/*
 * Holds three public coordinates; ModifierPosition reads only x and y.
 */
package com.norletra.core.scene;

/**
 * A point.
 */
public class Vector3d {

    public float mX;
    public float mY;
    public float mZ;

    public Vector3d(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }
}
