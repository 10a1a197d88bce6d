package com.ellelio.browser.listener;

/**
 * Told when a list enters or leaves edit mode.
 */
public interface EditModeListener {
    void onEditStateChanged(boolean isEditMode);
}
