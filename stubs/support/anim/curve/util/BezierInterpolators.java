// Stand-in for the novel reader SDK's animation helpers (support.anim), which no registry serves:
// cubic Bezier easing curves.
package support.anim.curve.util;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class BezierInterpolators {
    private BezierInterpolators() {
    }

    /** The curve from (0,0) to (1,1) with control points (x1,y1) and (x2,y2). */
    public static Interpolator create(float x1, float y1, float x2, float y2) {
        return PathInterpolatorCompat.create(x1, y1, x2, y2);
    }
}
