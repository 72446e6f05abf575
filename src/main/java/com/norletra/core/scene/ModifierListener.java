package com.norletra.core.scene;

/**
 * Told once when a modifier has finished.
 */
public interface ModifierListener {

    void onFinish();
}
