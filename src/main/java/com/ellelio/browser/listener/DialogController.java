package com.ellelio.browser.listener;

/**
 * A dialog shown while an update check runs.
 */
public interface DialogController {
    void show();

    void hide();

    void dismiss();
}
