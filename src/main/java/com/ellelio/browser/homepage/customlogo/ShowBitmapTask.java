/*
 * UI-thread step that shows a saved logo on its LogoItem only if logoView exists and the tile
 * still holds the same url, deleting the logo_draw file first.
 */
package com.ellelio.browser.homepage.customlogo;

import android.text.TextUtils;

class ShowBitmapTask implements Runnable {
    final SaveBitmapTask task;

    ShowBitmapTask(SaveBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.listener.logoItem.logoView != null) {
            if (TextUtils.equals(task.listener.url, task.listener.logoItem.item.url)) {
                LogoFileUtil.deleteLogoFile("logo_draw", task.listener.logoItem.item);
                task.listener.logoItem.setBitmapToLogoView(task.bitmap);
            }
        }
    }
}
