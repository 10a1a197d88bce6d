// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: the player's layout pass
// listener. The SDK's own layout adjustment is not rebuilt, so it only drops itself after the
// first pass.
package app.novel.ui.common.activity.listener;

import android.app.Activity;
import android.view.ViewTreeObserver;

public class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;

    public LayoutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
