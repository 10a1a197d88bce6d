/*
 * Drives a frame loop on a Looper. Each LOOP message renders one frame through the FrameRenderer
 * and posts the next LOOP. PAUSE stops the reposting at the next LOOP, and RESUME clears the flag
 * and restarts the chain.
 */
package org.cyberio.apps.photopaint;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MosaicHandler extends Handler {
    public static final int MSG_LOOP = 258;
    public static final int MSG_RESUME = 259;
    public static final int MSG_PAUSE = 260;

    /**
     * Read only when a LOOP arrives.
     */
    private boolean paused;
    private FrameRenderer renderer;

    public MosaicHandler(Looper looper, FrameRenderer renderer) {
        super(looper);
        this.renderer = renderer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_LOOP:
            if (!paused) {
                renderer.renderFrame();
                sendEmptyMessage(MSG_LOOP);
            }
            break;
        case MSG_RESUME:
            paused = false;
            sendEmptyMessage(MSG_LOOP);
            break;
        case MSG_PAUSE:
            paused = true;
            break;

        }
    }
}
