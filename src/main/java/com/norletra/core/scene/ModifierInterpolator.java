package com.norletra.core.scene;

import com.norletra.core.Core;

import java.util.ArrayList;

/**
 * The base of the timed modifiers. After its delay it runs for its duration, advancing by the
 * engine timer's frame time; at the end it sets the end value, removes itself from the node and
 * tells its listeners once.
 */
public abstract class ModifierInterpolator implements Modifier {

    public enum AnimationType {
        LINEAR,
        QUADRATICIN,
        QUADRATICOUT
    }

    private final AnimationType mType;
    private final long mDelay;
    private final long mDuration;
    private long mElapsed;
    private final ArrayList<ModifierListener> mListeners = new ArrayList<ModifierListener>();

    protected ModifierInterpolator(AnimationType type, long delay, long duration) {
        mType = type;
        mDelay = delay;
        mDuration = duration;
    }

    public void addListener(ModifierListener listener) {
        mListeners.add(listener);
    }

    @Override
    public int start() {
        mElapsed = 0;
        return 0;
    }

    @Override
    public int stop() {
        return 0;
    }

    @Override
    public int update(SceneNode node) {
        mElapsed += Core.getTimer().getFrameTime();
        if (mElapsed < mDelay) {
            return 0;
        }
        float t = (mDuration > 0) ? Math.min(1.0f, (mElapsed - mDelay) / (float) mDuration) : 1.0f;
        apply(node, ease(t));
        if (t >= 1.0f) {
            node.removeModifier(this);
            for (ModifierListener listener : mListeners) {
                listener.onFinish();
            }
        }
        return 0;
    }

    private float ease(float t) {
        switch (mType) {
            case QUADRATICIN:
                return t * t;
            case QUADRATICOUT:
                return 1.0f - (1.0f - t) * (1.0f - t);
            default:
                return t;
        }
    }

    /**
     * Sets the node to the value at the given progress, 0 the start and 1 the end.
     */
    protected abstract void apply(SceneNode node, float progress);

    protected static float interpolate(float from, float to, float progress) {
        return from * (1.0f - progress) + to * progress;
    }
}
