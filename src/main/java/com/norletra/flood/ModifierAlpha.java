/*
 * Fades a scene node up to full opacity by adding a fixed step to its alpha on each update, then
 * detaches itself and marks the node done. start() arms the step from the constructor value, and
 * stop() sets it to zero.
 */
package com.norletra.flood;

import com.norletra.core.scene.Modifier;
import com.norletra.core.scene.SceneNode;

public class ModifierAlpha implements Modifier {

    private int mAlphaSpeed = 0;
    private int mAlphaSpeedDefault = 0;

    public ModifierAlpha(int speedAlpha) {
        mAlphaSpeedDefault = speedAlpha;
    }

    @Override
    public int start() {
        mAlphaSpeed = mAlphaSpeedDefault;
        return 0;
    }

    @Override
    public int stop() {
        mAlphaSpeed = 0;
        return 0;
    }

    @Override
    public int update(SceneNode node) {

        int alpha = node.getAlpha();
        // A node already opaque when updated is reset to fully transparent and fades in from
        // there; with a step of 15 it takes 17 more updates to reach 255.
        if (alpha == 255)
            alpha = 0;
        else {
            alpha += mAlphaSpeed;
            // Clamping and removing the modifier end the fade; without the removal the next update
            // would see 255 and restart from 0.
            if (alpha >= 255) {
                alpha = 255;
                node.removeModifier(this);
                node.done();
            }
        }
        node.setAlpha(alpha);
        return 0;
    }
}
