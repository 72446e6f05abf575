package com.norletra.flood;

/**
 * Told of GameManager's state changes (its STATE_ values).
 */
public interface GameListener {

    void notify(GameManager gameManager, int state);
}
