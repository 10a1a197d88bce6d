package com.ellelio.browser.listener;

import com.ellelio.business.search.view.QuickInputView;

/**
 * The quick-input bar above the keyboard.
 */
public interface QuickInputController {
    void setOnSelectListener(QuickInputView.InputListener listener);

    void setVisibility(int visibility);

    int getTopMargin();

    void setTopMargin(int margin);

    void clearInput();

    void hide();
}
