/*
 * Background step that writes a downloaded logo as PNG into LogoManager's logo dir under the
 * listener's md5 name, then posts ShowBitmapTask to the UI thread.
 */
package com.ellelio.browser.homepage.customlogo;

import android.graphics.Bitmap;

import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;

class SaveBitmapTask implements Runnable {
    final BitmapListener listener;
    final Bitmap bitmap;
    SaveBitmapTask(BitmapListener l, Bitmap bitmap){
        this.listener = l;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        Bitmap forSave = bitmap;
        // ensure the LogoManager instance exists
        LogoManager.getInstance();
        FileUtils.saveBitmapAsPng(forSave, LogoManager.getLogoDir(), listener.md5);
        // Posted after the write, so the view is updated only once the file exists.
        ThreadManager.runOnUiThread(new ShowBitmapTask(this));
    }
}
