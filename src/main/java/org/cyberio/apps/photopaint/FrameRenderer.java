package org.cyberio.apps.photopaint;

/**
 * Called by MosaicHandler on each loop message; each call draws one frame.
 */
public interface FrameRenderer {
    // render one frame
    public void renderFrame();
}
