// Stand-in for the GDT ad SDK (com.qq.e), which no registry serves: a native express ad view with
// no ad in it.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {

    public NativeExpressADView(Context context) {
        super(context);
    }

    /** There is no ad to draw. */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
