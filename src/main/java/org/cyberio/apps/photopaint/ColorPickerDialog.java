/*
 * Shows a color wheel in a dialog and reports the chosen color to a ColorListener. Dragging on the
 * hue ring sets the preview color in the center disc and the hue that the brightness bar below is
 * built from. Dragging on the bar sets the preview to a blend along black, hue and white.
 * Releasing a press that both began and ended on the center disc commits the preview. onCreate
 * wraps the caller's listener so the dialog dismisses itself after forwarding the color.
 */
package org.cyberio.apps.photopaint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

/**
 * A dialog for selecting a color from a palette.
 */
public class ColorPickerDialog extends Dialog
{


    private ColorListener listener;
    private int initialColor;

    public ColorPickerDialog(Context context, ColorListener listener,
                             int initialColor) {
        super(context);

        this.listener = listener;
        this.initialColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Forwards before dismissing, so the caller gets the color while the dialog is still open.
        ColorListener l = new ColorListener() {
            public void onColorSelected(int color) {
                listener.onColorSelected(color);
                dismiss();
            }
        };

        setContentView(new ColorWheelView(getContext(), l, initialColor));
    }

    public interface ColorListener {
        void onColorSelected(int color);
    }

    private static class ColorWheelView extends View {
        private static final float PI = 3.1415925f;

        /**
         * Wheel center in view pixels; onDraw translates the canvas here and onTouchEvent
         * subtracts it, so both work relative to the ring center.
         */
        private static int CENTER_X = 110;
        private static int CENTER_Y = 100;
        private static final int CENTER_RADIUS = 32;
        private static final int RING_RADIUS = 100;

        private ColorListener listener;

        private Paint ringPaint;

        private Paint centerPaint;

        private Paint brightnessPaint;

        private Paint indicatorPaint;

        private final int[] hueColors;

        /**
         * Stops of the brightness bar; touch handling blends the stops from the last draw, so a
         * drag matches the bar on screen.
         */
        private int[] brightnessColors;

        /**
         * Set by a press that began on the center disc; until release, moves only update hovering.
         */
        private boolean pressedInCenter;

        private boolean hovering;

        /**
         * Set by a press below the wheel, routing the moves of that gesture to the brightness bar.
         */
        private boolean pressedBelow;

        ColorWheelView(Context context, ColorListener listener, int initialColor) {
            super(context);

            this.listener = listener;

            // Build a color gradient around the circle.
            // red -> magenta -> blue -> cyan -> green -> yellow -> red
            hueColors = new int[7];
            hueColors[0] = 0xFFFF0000;
            hueColors[1] = 0xFFFF00FF;
            hueColors[2] = 0xFF0000FF;
            hueColors[3] = 0xFF00FFFF;
            hueColors[4] = 0xFF00FF00;
            hueColors[5] = 0xFFFFFF00;
            hueColors[6] = 0xFFFF0000;

            // Centered at (0,0) because onDraw draws after translating to the wheel center; null
            // positions spread the seven colors evenly over the full turn.
            Shader ringShader = new SweepGradient(0, 0, hueColors, null);

            ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ringPaint.setShader(ringShader);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(32);

            // Build a brightness gradient
            brightnessColors = buildGradient(initialColor);

            Shader brightnessShader = new LinearGradient(0, 0, CENTER_X * 2, 0,
                                                         brightnessColors, null, Shader.TileMode.CLAMP);

            brightnessPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

            brightnessPaint.setStyle(Paint.Style.STROKE);
            brightnessPaint.setShader(brightnessShader);
            brightnessPaint.setStrokeWidth(32);

            // Setup the paint for the center circle of color
            centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerPaint.setColor(initialColor);
            centerPaint.setStrokeWidth(6);

            // Holds the hue picked on the ring; the brightness bar is built from it
            indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            indicatorPaint.setColor(initialColor);
            indicatorPaint.setStrokeWidth(6);
        }

        /**
         * Blends one 0..255 channel: from 255 to 0 at t 0.5 gives 255 + round(-127.5) = 128.
         */
        private int lerpChannel(int a1, int a2, float t) {
            return a1 + Math.round(t * (a2 - a1));
        }

        private int[] buildGradient(int color) {
            int[] array;
            // Black or white as the middle stop would repeat an end stop, so these get the plain
            // two-stop ramp.
            if (color == 0xFF000000 || color == 0xFFFFFFFF) {
                array = new int[2];
                array[0] = 0xFF000000;
                array[1] = 0xFFFFFFFF;
            } else {
                array = new int[3];
                array[0] = 0xFF000000;
                array[1] = color;
                array[2] = 0xFFFFFFFF;
            }
            return array;
        }

        private int interpolateColor(int colors[], float unit) {
            if (unit <= 0) {
                return colors[0];
            }
            if (unit >= 1) {
                return colors[colors.length - 1];
            }

            // Three stops with unit 0.75 give p 1.5, so i is 1 and the fraction 0.5 blends
            // colors[1] and colors[2] equally; unit below 1 keeps i+1 in bounds.
            float p = unit * (colors.length - 1);
            int i = (int) p;
            p -= i;

            // Now p is just the fractional part [0...1] and i is the index
            int c0 = colors[i];
            int c1 = colors[i+1];
            int a = lerpChannel(Color.alpha(c0), Color.alpha(c1), p);
            int r = lerpChannel(Color.red(c0), Color.red(c1), p);
            int g = lerpChannel(Color.green(c0), Color.green(c1), p);
            int b = lerpChannel(Color.blue(c0), Color.blue(c1), p);

            return Color.argb(a, r, g, b);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Ring center line at 100 - 32/2 = 84 px, so the 32 px stroke covers 68 to 100 px from
            // the center.
            float r = RING_RADIUS - ringPaint.getStrokeWidth() * 0.5f;
            canvas.translate(CENTER_X, CENTER_Y);
            canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
            canvas.drawCircle(0, 0, CENTER_RADIUS, centerPaint);
            // While a center press is active, outlines the disc: opaque while the finger is over
            // it, half transparent otherwise.
            if (pressedInCenter) {
                // setAlpha alters the paint color, so the color is saved and restored to keep the
                // preview that ACTION_UP reports.
                int color = centerPaint.getColor();
                centerPaint.setStyle(Paint.Style.STROKE);
                if (hovering) {
                    centerPaint.setAlpha(0xFF);
                } else {
                    centerPaint.setAlpha(0x80);
                }
                canvas.drawCircle(0, 0,
                                  CENTER_RADIUS + centerPaint.getStrokeWidth(),
                                  centerPaint);

                centerPaint.setStyle(Paint.Style.FILL);
                centerPaint.setColor(color);
            }

            // Rebuilt on every draw so a hue picked on the ring reaches the bar at the next
            // invalidate.
            brightnessColors = buildGradient(indicatorPaint.getColor());

            Shader brightnessShader = new LinearGradient(0, 0, CENTER_X * 2, 0,
                                                         brightnessColors, null, Shader.TileMode.CLAMP);
            brightnessPaint.setShader(brightnessShader);

            // Origin moves to the left edge with y still at the wheel center; the bar sits 84 + 50
            // = 134 px below center, at view y 234.
            canvas.translate(-CENTER_X, 0);
            float y = r + 50;
            canvas.drawLine(0, y, CENTER_X * 2, y, brightnessPaint);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec,
                                 int heightMeasureSpec) {
            setMeasuredDimension(CENTER_X * 2, CENTER_Y * 2 + 70);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX() - CENTER_X;
            float y = event.getY() - CENTER_Y;
            boolean inCenter = Math.sqrt(x * x + y * y) <= CENTER_RADIUS;
            // y is already offset by CENTER_Y, so this tests view y greater than 200, below the
            // wheel area.
            boolean inBrightness = y > CENTER_Y;

            int action = event.getAction();
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressedInCenter = inCenter;
                pressedBelow = inBrightness;
                // A press on the disc only starts hovering; any other press falls through to
                // ACTION_MOVE so the first touch already picks a color.
                if (inCenter) {
                    hovering = true;
                    invalidate();
                    break;
                }
                // continue to next case
            case MotionEvent.ACTION_MOVE:
                if (pressedInCenter) {
                    if (hovering != inCenter) {
                        hovering = inCenter;
                        invalidate();
                    }
                } else if (pressedBelow) {
                    // Clamps view x to [0, 220] and maps it to [0, 1]: view x 55 gives 0.25, which
                    // with three stops is half black, half hue.
                    float a = Math.min(CENTER_X * 2, x + CENTER_X);
                    a = Math.max(0, a);

                    float f = a / (CENTER_X * 2);
                    int color = interpolateColor(brightnessColors, f);
                    // Only the preview changes; indicatorPaint keeps the ring hue, so the bar
                    // keeps its stops.
                    centerPaint.setColor(color);
                    invalidate();
                } else {
                    float angle = (float) Math.atan2(y, x);

                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / (2 * PI);
                    // A touch straight below center gives angle PI/2 and unit 0.25; straight above
                    // gives -PI/2, so unit -0.25 + 1 = 0.75.
                    if (unit < 0) {
                        unit += 1;
                    }

                    int color = interpolateColor(hueColors, unit);
                    centerPaint.setColor(color);
                    indicatorPaint.setColor(color);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Commits only if the press began and ended on the disc; a release elsewhere just
                // clears the highlight.
                if (pressedInCenter) {
                    if (inCenter) {
                        listener.onColorSelected(centerPaint.getColor());
                    }
                    pressedInCenter = false;
                    invalidate();
                }
                break;
            }
            // Consuming every event keeps the view receiving the moves and release of the same
            // gesture.
            return true;
        }
    }
}
