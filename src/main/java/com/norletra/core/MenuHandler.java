package com.norletra.core;

/**
 * What a menu item does when a touch moves over it, goes down on it or is lifted on it.
 */
public interface MenuHandler {

    void onMove();

    void onDown();

    void onUp();
}
