package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ellelio.business.qrcode.zxing.codec.QrCodeUtils;
import com.google.zxing.Result;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String savePng(Bitmap bitmap) throws Exception {
        File file = folder.newFile("code.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void encodedCodeDecodesFromAnImageFile() throws Exception {
        String text = "https://www.example.com/扫码?id=42";
        Result result = QrCodeUtils.decodeFromFile(savePng(QrCodeUtils.encodeQrCode(text, 320, 320, null)));

        assertEquals(text, result.getText());
    }

    @Test
    public void noTextGivesNoCodeAndAnImageWithoutACodeGivesNoResult() throws Exception {
        assertNull(QrCodeUtils.encodeQrCode("", 100, 100, null));
        Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertNull(QrCodeUtils.decodeFromFile(savePng(blank)));
        assertNull(QrCodeUtils.decodeFromFile(""));
    }

    @Test
    public void lumaWeighsRedAboveBlue() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);

        byte[] yuv = QrCodeUtils.bitmapToYuv(bitmap);

        assertEquals(3, yuv.length);
        assertEquals(82, yuv[0] & 0xff);
        assertEquals(41, yuv[1] & 0xff);
    }
}
