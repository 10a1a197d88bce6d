/*
 * Runs a mosaic brush on its own HandlerThread. loadBitmap adopts the caller's bitmap as the
 * source and builds a pixelated copy in cells of cellSize. While the MosaicHandler on this
 * thread's looper is resumed, it calls renderFrame repeatedly, drawing according to state.
 * startAction, moveAction and endAction post to that handler, so stroke state changes only on this
 * thread, between frames, and finished strokes go into the shared list and count of MosaicsCanvas.
 * The thread must be started and createHandler called before any method that posts, and loadBitmap
 * must run before drawing.
 */
package org.cyberio.apps.photopaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import com.ellelio.browser.cropedit.ActionListener;
import com.ellelio.browser.utils.BitmapUtils;
import com.ellelio.browser.utils.DensityUtils;

public class MosaicsThread extends HandlerThread
    implements FrameRenderer {
    private SurfaceHolder surfaceHolder;

    private float strokeWidth;
    private int backgroundColor;
    /**
     * Previous touch point of the stroke in progress, or -1 when none is active.
     */
    private float lastX, lastY;
    /**
     * cachedBitmap is the pixelated copy; sourceBitmap is the caller's bitmap itself, written to
     * through bufferCanvas.
     */
    private Bitmap cachedBitmap, sourceBitmap;
    private Canvas bufferCanvas;

    /**
     * Its width seeds each new MosaicPathAction; it also draws the hint line.
     */
    private Paint strokePaint;
    private ActionPath currentAction;
    /**
     * Mosaic cell edge in pixels, starting at 6 dp converted for the screen density.
     */
    private int cellSize;

    private MosaicHandler handler;

    public static final int STATE_IDLE = 0;
    public static final int STATE_RENDER = 1;
    public static final int STATE_HINT = 2;

    private int state;
    private boolean suspended;

    public MosaicsThread(Context context, SurfaceHolder surfaceHolder) {
        super("MosaicsThread");

        this.surfaceHolder = surfaceHolder;
        strokeWidth = 20f;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(Color.rgb(0, 0, 0));
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundColor = Color.WHITE;

        cellSize = DensityUtils.dp2px(context, 6.0f);

        lastX = -1;
        lastY = -1;
    }

    private void drawCachedBitmap(Canvas canvas) {
        if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        }
    }

    /**
     * Builds a full-size copy of the source, draws each committed action and the current one on
     * it, lays it over the canvas and recycles it. Because renderFrame drew the pixelated cache
     * first, the cache shows only where this layer is transparent.
     */
    private void drawActions(Canvas canvas) {
        canvas.drawARGB(0, 0, 0, 0);

        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                                            Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawColor(Color.TRANSPARENT);
        bitmapCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        // Draws the first actionCount actions, skipping any index the list does not hold.
        for (int i = 0; i < MosaicsCanvas.actionCount; i++) {
            if (i < MosaicsCanvas.getActionPathList().size()) {
                ActionPath ap = MosaicsCanvas.getActionPathList().get(i);
                ap.draw(bitmapCanvas);
            }
        }
        if (currentAction != null) {
            currentAction.draw(bitmapCanvas);
        }
        canvas.drawBitmap(bitmap, 0, 0, null);

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Only sets the flag that isSuspended reports; nothing is posted, so the frame loop runs until
     * requestStop.
     */
    public void pauseRendering() {
        this.suspended = true;
    }

    public void resumeRendering() {
        this.suspended = false;
    }

    /**
     * PAUSE stops the loop at its next LOOP message; requestRestart posts RESUME to start it
     * again.
     */
    public void requestStop() {
        handler.sendEmptyMessage(MosaicHandler.MSG_PAUSE);
    }

    // Fills each cell with the color of its top-left pixel
    private Bitmap pixelate(Bitmap srcBitmap) {
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            return null;
        }

        int bitmapWidth = srcBitmap.getWidth();
        int bitmapHeight = srcBitmap.getHeight();

        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            return null;
        }

        Bitmap newBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                                               Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(newBitmap);

        // Rounded up to cover a partial edge cell: width 100 with cellSize 12 gives 9 columns, the
        // last starting at 96 and clamped to end at 100.
        int xNumber = (int) Math.ceil((float) bitmapWidth / (float) cellSize);
        int yNumber = (int) Math.ceil((float) bitmapHeight / (float) cellSize);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        for (int x = 0; x < xNumber; x++) {
            for (int y = 0; y < yNumber; y++) {
                int startX = x * cellSize > bitmapWidth ? bitmapWidth :
                    x * cellSize;
                int startY = y * cellSize > bitmapHeight ? bitmapHeight :
                    y * cellSize;
                int endX = startX + cellSize > bitmapWidth ? bitmapWidth :
                    startX + cellSize;
                int endY = startY + cellSize > bitmapHeight ? bitmapHeight :
                    startY + cellSize;
                // Each cell start is below the bitmap size, so getPixel stays in range.
                int dotCenterColor = srcBitmap.getPixel(startX, startY);
                Rect rect = new Rect(startX, startY, endX, endY);
                paint.setColor(dotCenterColor);
                canvas.drawRect(rect, paint);
            }
        }

        canvas.save();

        return newBitmap;
    }

    /**
     * Draws into sourceBitmap through bufferCanvas, so loadBitmap must run first. The
     * pixelated cache is then rebuilt from the changed source.
     */
    public void drawBitmapWithMatrix(Bitmap newBitmap, Matrix matrix) {
        if (matrix != null) {
            // FILTER_BITMAP_FLAG smooths the bitmap when the matrix scales or rotates it.
            bufferCanvas.drawBitmap(newBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            bufferCanvas.drawBitmap(newBitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        }

        cachedBitmap = pixelate(sourceBitmap);
    }

    /**
     * The bitmap itself becomes the source; it must be mutable, since eraseColor and the Canvas
     * constructor reject immutable bitmaps.
     */
    public void loadBitmap(Bitmap newBitmap, boolean clearBitmap) {
        sourceBitmap = newBitmap;

        if (clearBitmap) {
            sourceBitmap.eraseColor(backgroundColor);
        }

        bufferCanvas = new Canvas(sourceBitmap);

        cachedBitmap = pixelate(sourceBitmap);
    }

    public void applyBrush(BrushStyle brushStyle) {
        strokePaint.setColor(brushStyle.color);
        strokeWidth = brushStyle.width;
        strokePaint.setStrokeWidth(strokeWidth);

        // Blur needs both a style and a positive radius; otherwise the mask filter is cleared so
        // the blur of an earlier brush does not carry over.
        if (brushStyle.blurStyle != null &&
            brushStyle.blurRadius > 0) {
            strokePaint.setMaskFilter(new BlurMaskFilter(brushStyle.blurRadius,
                                                         brushStyle.blurStyle));
        } else {
            strokePaint.setMaskFilter(null);
        }
    }

    public void showHint() {
        state = STATE_HINT;
    }

    public void requestRestart() {
        handler.sendEmptyMessage(MosaicHandler.MSG_RESUME);
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isRendering() {
        return state == STATE_RENDER;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public boolean isShowingHint() {
        return state == STATE_HINT;
    }

    /**
     * Polls every 100 ms until loadBitmap sets a source; an interrupt is printed and the wait goes
     * on.
     */
    public void waitForBitmap() {
        while (sourceBitmap == null) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void renderFrame() {
        // Blocks this thread, and so the handler's queue, until a source exists.
        waitForBitmap();

        Canvas canvas = null;

        try {
            // lockCanvas returns null when the surface is not ready, so each draw below checks the
            // canvas.
            canvas = surfaceHolder.lockCanvas();

            switch (state) {
            case STATE_RENDER:
                if (canvas != null &&
                    sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    // draw cached bitmap, then the actions
                    drawCachedBitmap(canvas);
                    drawActions(canvas);
                }
                break;

            case STATE_HINT:
                if (canvas != null &&
                    sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    canvas.drawColor(backgroundColor);
                    canvas.drawLine(50,
                                    sourceBitmap.getHeight() / 100 * 35,
                                    sourceBitmap.getWidth() - 50,
                                    sourceBitmap.getHeight() / 100 * 35, strokePaint);
                }
                break;

            default:
                break;
            }

        } finally {
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }

            // Nothing is drawn when idle, so this sleep keeps the self-reposting loop from
            // spinning.
            if (isIdle()) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            }
        }
    }

    public void startDrawing() {
        state = STATE_RENDER;
    }

    /**
     * Rebuilds the cache at the new size when a live source exists; otherwise the size takes
     * effect at the next loadBitmap.
     */
    public void setMosaicBlockSize(int newCellSize) {
        this.cellSize = newCellSize;

        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            // don't assign newBitmap to sourceBitmap directly
            cachedBitmap = pixelate(sourceBitmap);
        }
    }

    public void clear() {
        sourceBitmap.eraseColor(backgroundColor);
    }

    public void moveAction(final float x, final float y) {
        // The handler runs posts in order, so this runs after any earlier posted startAction,
        // which creates currentAction.
        handler.post(new Runnable() {
                @Override
                public void run() {
                    // With lastX above 0, a move to the last recorded point is dropped and any
                    // other move updates the end.
                    if (lastX > 0) {
                        if (lastX - x == 0 && lastY - y == 0) {
                            return;
                        } else {
                            currentAction.updateEnd(x, y);
                        }
                    } else {
                        // With lastX 0 or below, as for a stroke started at x 0, the end is nudged
                        // one pixel right: a move to (20,40) becomes (21,40).
                        currentAction.updateEnd(x + 1, y);
                    }
                    lastX = x;
                    lastY = y;
                }
            });
    }

    public void startAction(final float x, final float y) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    lastX = x;
                    lastY = y;
                    // Width is read from strokePaint here, so applyBrush must run before
                    // startAction to affect this stroke.
                    currentAction = new MosaicPathAction(
                        x, y, strokePaint.getStrokeWidth());
                    MosaicsCanvas.onActionStarted();
                }
            });
    }

    public void endAction(final float x, final float y, final ActionListener callback) {
        handler.post(new Runnable() {
                @Override
                public void run() {
                    // A release at the last recorded point is nudged one pixel right, so a tap at
                    // (40,40) ends at (41,40).
                    if (lastX == x && lastY == y) {
                        currentAction.updateEnd(x + 1, y);
                    } else {
                        currentAction.updateEnd(x, y);
                    }
                    MosaicsCanvas.addAction(currentAction);
                    // The draw loops read actionCount to decide how many listed actions to draw,
                    // so the list and the count are updated together.
                    MosaicsCanvas.actionCount++;
                    lastX = -1;
                    lastY = -1;
                    currentAction = null;
                    // Called on this thread, not on the caller's.
                    callback.onAction();
                }
            });
    }

    public void setIdle() {
        state = STATE_IDLE;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Returns a new ARGB_4444 bitmap layered as on screen, with the pixelated cache below and the
     * source with all actions above, or null when no source is loaded.
     */
    public Bitmap getResultBitmap() {
        if (sourceBitmap == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                            sourceBitmap.getHeight(),
                                            Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);

        if (cachedBitmap != null) {
            canvas.drawBitmap(cachedBitmap, 0, 0, null);
        }

        Bitmap bitmap2 = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                             sourceBitmap.getHeight(),
                                             Bitmap.Config.ARGB_4444);
        Canvas bitmapCanvas2 = new Canvas(bitmap2);
        bitmapCanvas2.drawColor(Color.TRANSPARENT);
        bitmapCanvas2.drawBitmap(sourceBitmap, 0, 0, null);

        for (int i = 0; i < MosaicsCanvas.actionCount; i++) {
            ActionPath ap = MosaicsCanvas.getActionPathList().get(i);
            ap.draw(bitmapCanvas2);
        }
        if (currentAction != null) {
            currentAction.draw(bitmapCanvas2);
        }
        canvas.drawBitmap(bitmap2, 0, 0, null);

        // The intermediate layer is recycled; the returned bitmap is left to the caller.
        BitmapUtils.recycle(bitmap2);

        return bitmap;
    }

    /**
     * Call after start(), because HandlerThread.getLooper returns null before the thread is alive.
     */
    public void createHandler() {
        handler = new MosaicHandler(getLooper(), this);
    }

    public void release() {
    }
}
