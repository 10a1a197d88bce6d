package org.cyberio.apps.photopaint;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ellelio.browser.cropedit.ActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Surface the mosaic strokes are drawn on. The committed strokes are static: actionCount of them
 * are drawn, and a revert lowers actionCount; the next stroke drops the reverted ones.
 */
public class MosaicsCanvas extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The activity hosting the canvas; told when revert becomes possible.
     */
    public interface Host {
        void setMosaicsRevertEnabled(boolean enabled);
    }

    public static int actionCount;
    private static final List<ActionPath> actionPathList = new ArrayList<>();

    private final MosaicsThread thread;
    private final BrushStyle brush = new BrushStyle();
    private int bitmapWidth;
    private int bitmapHeight;

    public MosaicsCanvas(Context context) {
        this(context, null);
    }

    public MosaicsCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        thread = new MosaicsThread(context, getHolder());
        brush.color = android.graphics.Color.BLACK;
    }

    public static List<ActionPath> getActionPathList() {
        return actionPathList;
    }

    public static void addAction(ActionPath action) {
        actionPathList.add(action);
    }

    /**
     * A new stroke replaces the reverted ones.
     */
    public static void onActionStarted() {
        while (actionPathList.size() > actionCount) {
            actionPathList.remove(actionPathList.size() - 1);
        }
    }

    public static void reset() {
        actionPathList.clear();
        actionCount = 0;
    }

    public MosaicsThread getThread() {
        return thread;
    }

    public void setPresetSize(float size) {
        brush.width = size;
        thread.applyBrush(brush);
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
                thread.endAction(x, y, new ActionListener() {
                    @Override
                    public void onAction() {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (getContext() instanceof Host) {
                                    ((Host) getContext()).setMosaicsRevertEnabled(true);
                                }
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * The render thread starts with the first surface and pauses while the surface is gone.
     */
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
