package com.norletra.core.scene;

/**
 * Changes a scene node over time; the node runs update once a frame while the modifier is added.
 */
public interface Modifier {

    int start();

    int stop();

    int update(SceneNode node);
}
