package org.cyberio.apps.photopaint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.HandlerThread;
import android.view.SurfaceHolder;

/**
 * Render thread of PainterCanvas: each frame draws the bitmap, the first actionCount committed
 * strokes and the stroke in progress. Strokes are kept in bitmap pixels.
 */
public class PainterThread extends HandlerThread implements FrameRenderer {
    private final SurfaceHolder surfaceHolder;
    private MosaicHandler handler;

    private Bitmap bitmap;
    private PathAction currentAction;
    private int presetColor;
    private float presetSize;
    private int presetType;

    public PainterThread(SurfaceHolder surfaceHolder) {
        super("PainterThread");
        this.surfaceHolder = surfaceHolder;
    }

    /**
     * Must follow start(), which gives the thread its looper.
     */
    public void createHandler() {
        handler = new MosaicHandler(getLooper(), this);
    }

    public void requestRestart() {
        handler.sendEmptyMessage(MosaicHandler.MSG_RESUME);
    }

    public void requestStop() {
        if (handler != null) {
            handler.sendEmptyMessage(MosaicHandler.MSG_PAUSE);
        }
    }

    /**
     * The bitmap is only read, never drawn into, so an immutable one will do.
     */
    public synchronized void loadBitmap(Bitmap newBitmap, boolean clearBitmap) {
        if (clearBitmap && newBitmap.isMutable()) {
            newBitmap.eraseColor(android.graphics.Color.WHITE);
        }
        bitmap = newBitmap;
    }

    /**
     * The current picture as a new bitmap, or null before any bitmap was loaded.
     */
    public synchronized Bitmap getBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(result));
        return result;
    }

    private void drawPicture(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (int i = 0; i < PainterCanvas.actionCount && i < PainterCanvas.getActionPathList().size(); i++) {
            PainterCanvas.getActionPathList().get(i).draw(canvas);
        }
        if (currentAction != null) {
            currentAction.draw(canvas);
        }
    }

    @Override
    public void renderFrame() {
        Canvas canvas = surfaceHolder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            synchronized (this) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    drawPicture(canvas);
                }
            }
        } finally {
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
    }

    public synchronized void setPreset(int color, float size, int type) {
        presetColor = color;
        presetSize = size;
        presetType = type;
    }

    public synchronized void startAction(float x, float y) {
        PainterCanvas.onActionStarted();
        currentAction = new PathAction(x, y, presetSize, presetColor, presetType);
    }

    public synchronized void moveAction(float x, float y) {
        if (currentAction != null) {
            currentAction.updateEnd(x, y);
        }
    }

    /**
     * Commits the stroke; returns false when no stroke was in progress.
     */
    public synchronized boolean endAction(float x, float y) {
        if (currentAction == null) {
            return false;
        }
        currentAction.updateEnd(x, y);
        PainterCanvas.getActionPathList().add(currentAction);
        PainterCanvas.actionCount++;
        currentAction = null;
        return true;
    }
}
