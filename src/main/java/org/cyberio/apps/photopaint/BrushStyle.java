package org.cyberio.apps.photopaint;

import android.graphics.BlurMaskFilter;

/**
 * Paint settings for a stroke: no blur unless both a style and a positive radius are set.
 */
public class BrushStyle {
    public int color;
    public float width;
    public BlurMaskFilter.Blur blurStyle;
    public float blurRadius;
}
