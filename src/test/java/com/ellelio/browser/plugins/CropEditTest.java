package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ellelio.browser.R;
import com.ellelio.browser.cropedit.CropEditActivity;
import com.ellelio.browser.cropedit.CropEditHelper;

import org.cyberio.apps.photopaint.PainterCanvas;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropEditTest {
    private CropEditActivity activity;
    private PainterCanvas canvas;

    @Before
    public void setUp() {
        PainterCanvas.reset();
        Bitmap shot = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        CropEditHelper.setBitmap(shot);
        CropEditActivity.saved = true;
        activity = Robolectric.setupActivity(CropEditActivity.class);
        ShadowLooper.idleMainLooper();
        canvas = activity.findViewById(R.id.canvas);
    }

    @After
    public void tearDown() {
        PainterCanvas.reset();
    }

    private static void sleepPastDoubleTap() {
        try {
            Thread.sleep(650);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        canvas.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void croppedPictureReplacesTheCanvasPicture() {
        assertEquals(200, canvas.getThread().getBitmap().getWidth());

        activity.findViewById(R.id.btn_crop).performClick();
        // lets the crop view lay out, as it has once it is on screen
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View cropView = activity.findViewById(R.id.crop_view);
        assertEquals(View.VISIBLE, cropView.getVisibility());
        // taps closer than 600 ms apart are dropped as double taps
        sleepPastDoubleTap();
        cropView.findViewById(R.id.iv_ok).performClick();
        ShadowLooper.idleMainLooper();

        Bitmap cropped = CropEditHelper.getBitmap();
        Bitmap now = canvas.getThread().getBitmap();
        assertEquals(View.GONE, cropView.getVisibility());
        assertEquals(cropped.getWidth(), now.getWidth());
        assertEquals(cropped.getHeight(), now.getHeight());
        assertEquals(Color.BLUE, now.getPixel(now.getWidth() / 2, now.getHeight() / 2));
        assertFalse(CropEditActivity.saved);
    }

    @Test
    public void strokeIsDrawnInTheBrushColourAndRevertTakesItBack() {
        View revert = activity.findViewById(R.id.btn_revert);
        assertFalse(revert.isEnabled());
        float y = canvas.getHeight() / 2f;

        touch(MotionEvent.ACTION_DOWN, 0, y);
        touch(MotionEvent.ACTION_MOVE, canvas.getWidth() / 2f, y);
        touch(MotionEvent.ACTION_UP, canvas.getWidth(), y);

        int red = ContextCompat.getColor(activity, R.color.color_box_item_7);
        assertEquals(red, canvas.getThread().getBitmap().getPixel(100, 150));
        assertTrue(revert.isEnabled());
        assertFalse(CropEditActivity.saved);

        revert.performClick();

        assertEquals(Color.BLUE, canvas.getThread().getBitmap().getPixel(100, 150));
        assertFalse(revert.isEnabled());
    }
}
