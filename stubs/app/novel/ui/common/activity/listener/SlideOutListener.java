// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: closes the screen once its
// slide-out animation ends.
package app.novel.ui.common.activity.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;

public class SlideOutListener extends AnimatorListenerAdapter {
    private final Activity activity;

    public SlideOutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.finish();
    }
}
