/*
 * Receives the selected mode as an int.
 */
package com.ellelio.browser.view;

public interface NoImageModeCallback {
    void onModeSelected(int mode);
}
