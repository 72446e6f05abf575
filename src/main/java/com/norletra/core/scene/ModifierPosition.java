/*
 * Sets a node's x and y between the two points at the eased progress; z is ignored.
 */
package com.norletra.core.scene;

/**
 * Moves a node from one point to another.
 */
public class ModifierPosition extends ModifierInterpolator {

    private final Vector3d mFrom;
    private final Vector3d mTo;

    public ModifierPosition(AnimationType type, Vector3d from, Vector3d to, long delay, long duration) {
        super(type, delay, duration);
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void apply(SceneNode node, float progress) {
        // From (0, 0) to (100, 50) at progress 0.25 gives (25, 12.5).
        node.setCoordsXY(interpolate(mFrom.mX, mTo.mX, progress), interpolate(mFrom.mY, mTo.mY, progress));
    }
}
