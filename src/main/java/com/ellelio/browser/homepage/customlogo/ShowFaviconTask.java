/*
 * UI-thread step that sets a saved site icon on its LogoItem when logoView exists and the item's
 * url still equals the requested one.
 */
package com.ellelio.browser.homepage.customlogo;

import android.text.TextUtils;

class ShowFaviconTask implements Runnable {
    final SaveFaviconTask task;

    ShowFaviconTask(SaveFaviconTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener.logoItem.logoView != null) {
            if (TextUtils.equals(task.listener.url, task.listener.logoItem.item.url)) {
                task.listener.logoItem.setBitmapToLogoView(task.bitmap);
            }
        }
    }
}
