package com.ellelio.browser.listener;

import android.app.Activity;
import android.view.View;

/**
 * Three-position layout switcher (left / middle / right) for the toolbar and quick-input bar.
 */
public interface SheetController {
    void attach(Activity activity, View right, View middle, View left);

    void animateTo(int state, boolean needAnim);

    void setState(int state);

    int getState();

    void expand();

    void setDraggable(boolean draggable);
}
