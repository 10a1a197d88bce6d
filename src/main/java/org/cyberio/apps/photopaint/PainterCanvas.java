package org.cyberio.apps.photopaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Doodle surface of the screenshot editor. Committed strokes are static like MosaicsCanvas's:
 * actionCount of them are drawn, a revert lowers it and the next stroke drops the reverted ones.
 * The first picture comes from the host activity.
 */
public class PainterCanvas extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The activity hosting the canvas.
     */
    public interface Host {
        void setRevertEnabled(boolean enabled);

        void setSaved(boolean saved);

        /** The picture the editor opened with. */
        Bitmap getSourceBitmap();

        /** The picture as it is now. */
        Bitmap getCurrentBitmap();
    }

    public interface SaveListener {
        void complete();
    }

    public static int actionCount;
    private static final List<ActionPath> actionPathList = new ArrayList<>();

    private final PainterThread thread;
    private Host host;
    private int presetColor;
    private float presetSize;
    private int presetType;
    private int bitmapWidth;
    private int bitmapHeight;

    public PainterCanvas(Context context) {
        this(context, null);
    }

    public PainterCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        thread = new PainterThread(getHolder());
        if (context instanceof Host) {
            host = (Host) context;
            Bitmap source = host.getSourceBitmap();
            if (source != null && !source.isRecycled()) {
                thread.loadBitmap(source, false);
                setBitmap(source);
            }
        }
    }

    public static List<ActionPath> getActionPathList() {
        return actionPathList;
    }

    static void onActionStarted() {
        while (actionPathList.size() > actionCount) {
            actionPathList.remove(actionPathList.size() - 1);
        }
    }

    public static void reset() {
        actionPathList.clear();
        actionCount = 0;
    }

    public PainterThread getThread() {
        return thread;
    }

    public void setPresetType(int type) {
        presetType = type;
        thread.setPreset(presetColor, presetSize, presetType);
    }

    public void setPresetColor(int color) {
        presetColor = color;
        thread.setPreset(presetColor, presetSize, presetType);
    }

    public void setPresetSize(float size) {
        presetSize = size;
        thread.setPreset(presetColor, presetSize, presetType);
    }

    /**
     * The surface buffer takes the bitmap's size, so touches are scaled from view to bitmap
     * pixels.
     */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        getHolder().setFixedSize(bitmapWidth, bitmapHeight);
    }

    /**
     * Writes the current picture as PNG; the listener is told on the UI thread.
     */
    public void save(String path, final SaveListener listener) throws IOException {
        Bitmap bitmap = thread.getBitmap();
        if (bitmap == null) {
            return;
        }
        OutputStream out = new FileOutputStream(path);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.complete();
                }
            });
        }
    }

    public void release() {
        thread.requestStop();
        thread.quit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (bitmapWidth > 0 && getWidth() > 0 && getHeight() > 0) {
            x = x * bitmapWidth / getWidth();
            y = y * bitmapHeight / getHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                thread.startAction(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                thread.moveAction(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (thread.endAction(x, y) && host != null) {
                    host.setRevertEnabled(true);
                    host.setSaved(false);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!thread.isAlive()) {
            thread.start();
            thread.createHandler();
        }
        thread.requestRestart();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        thread.requestStop();
    }
}
