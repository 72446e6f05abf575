/*
 * Turns the eased progress into an alpha between the two ends.
 */
package com.norletra.core.scene;

/**
 * Fades a node from one alpha to another.
 */
public class ModifierAlpha extends ModifierInterpolator {

    private final int mFrom;
    private final int mTo;

    public ModifierAlpha(AnimationType type, int from, int to, long delay, long duration) {
        super(type, delay, duration);
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void apply(SceneNode node, float progress) {
        // Rounding: from 0 to 255 at progress 0.5 gives 127.5, set as 128.
        node.setAlpha(Math.round(interpolate(mFrom, mTo, progress)));
    }
}
