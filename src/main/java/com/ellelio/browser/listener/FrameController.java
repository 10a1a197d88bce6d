package com.ellelio.browser.listener;

import android.widget.FrameLayout;

/**
 * Lays out the logo edit frame over the home page's logo grid.
 *
 * @param gridHeight    height of the grid area
 * @param top           top of the grid container on screen
 * @param gridContainer the container holding the grid
 */
public interface FrameController {
    void layoutFrame(int gridHeight, int top, FrameLayout gridContainer, boolean fullScreen, boolean canAdd);
}
