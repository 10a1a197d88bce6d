package com.ellelio.browser.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Stand-in logos: a word (usually one letter) drawn white on a coloured square, the colour picked
 * from the word so one site always gets the same one.
 */
public class LetterBitmaps {
    private static final int SIZE = 96;
    private static final int[] COLORS = {0xFF4A90E2, 0xFF50B85C, 0xFFE5734A, 0xFF9B59B6, 0xFF2BA6A6, 0xFFD9534F};

    public static Bitmap createBitmap(String word) {
        String text = word == null ? "" : word;
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(COLORS[Math.abs(text.hashCode()) % COLORS.length]);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(SIZE / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = SIZE / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(text, SIZE / 2f, y, paint);
        return bitmap;
    }
}
