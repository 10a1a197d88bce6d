/*
 * Volley success callback for the homepage logo request made by LogoItem; a non-null bitmap is
 * saved off the UI thread by SaveBitmapTask, and a null one is dropped.
 */
package com.ellelio.browser.homepage.customlogo;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.ellelio.browser.manager.ThreadManager;

class BitmapListener implements Response.Listener<Bitmap> {
    /**
     * File name that SaveBitmapTask uses under LogoManager's logo dir.
     */
    final String md5;
    final String url;
    final LogoItem logoItem;
    BitmapListener(LogoItem item, String md5, String url){
        logoItem = item;
        this.md5  = md5;
        this.url = url;
    }
    @Override
    public void onResponse(Bitmap bitmap) {
        if (bitmap != null) {
            ThreadManager.runInBackground(new SaveBitmapTask(this, bitmap));
        }
    }
}
