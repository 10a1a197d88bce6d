/*
 * Callbacks for when a recommendation load succeeds or fails.
 */
package com.ellelio.browser.homepage.customlogo;

public interface RecommendLoadListener {
    void complete();

    void onError();
}
