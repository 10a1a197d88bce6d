/*
 * Volley success callback for a site icon request; a non-null bitmap goes to SaveFaviconTask in
 * the background, and a null one is dropped.
 */
package com.ellelio.browser.homepage.customlogo;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.ellelio.browser.manager.ThreadManager;

class FaviconListener implements Response.Listener<Bitmap> {
    final LogoItem logoItem;
    /**
     * Page url, compared with the item's current url before the icon is shown.
     */
    final String url;
    final String iconUrl;

    FaviconListener(LogoItem item, String url, String iconUrl) {
        this.logoItem = item;
        this.url = url;
        this.iconUrl = iconUrl;
    }

    @Override
    public void onResponse(Bitmap bitmap) {
        if (bitmap != null) {
            ThreadManager.runInBackground(new SaveFaviconTask(this, bitmap));
        }
    }
}
