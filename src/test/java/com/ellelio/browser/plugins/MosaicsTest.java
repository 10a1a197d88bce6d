package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.test.core.app.ApplicationProvider;

import org.cyberio.apps.photopaint.MosaicPathAction;
import org.cyberio.apps.photopaint.MosaicsCanvas;
import org.cyberio.apps.photopaint.MosaicsThread;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MosaicsTest {
    private MosaicsThread thread;

    /** Stripes 5 px wide: red where x % 10 < 5, green elsewhere. */
    @Before
    public void setUp() {
        MosaicsCanvas.reset();
        Bitmap source = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 60; y++) {
                source.setPixel(x, y, x % 10 < 5 ? Color.RED : Color.GREEN);
            }
        }
        thread = new MosaicsThread(ApplicationProvider.getApplicationContext(), null);
        thread.loadBitmap(source, false);
        thread.setMosaicBlockSize(10);
    }

    @After
    public void tearDown() {
        MosaicsCanvas.reset();
    }

    private void stroke() {
        MosaicsCanvas.onActionStarted();
        MosaicPathAction action = new MosaicPathAction(5, 25, 20);
        action.updateEnd(55, 25);
        MosaicsCanvas.addAction(action);
        MosaicsCanvas.actionCount++;
    }

    @Test
    public void strokeShowsTheBlocksOnlyUnderIt() {
        stroke();

        Bitmap result = thread.getResultBitmap();

        // each 10 px block takes its top-left pixel's colour: red
        assertEquals(Color.RED, result.getPixel(7, 25));
        assertEquals(Color.GREEN, result.getPixel(7, 55));
        assertEquals(Color.RED, result.getPixel(2, 55));
    }

    @Test
    public void revertedStrokeIsNotDrawnAndTheNextStrokeReplacesIt() {
        stroke();
        MosaicsCanvas.actionCount--;

        assertEquals(Color.GREEN, thread.getResultBitmap().getPixel(7, 25));

        stroke();
        assertEquals(1, MosaicsCanvas.getActionPathList().size());
        assertEquals(Color.RED, thread.getResultBitmap().getPixel(7, 25));
    }
}
