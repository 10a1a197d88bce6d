// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the base of the reader
// screens: transition animations, a mask colour behind a dragged panel, and night mode changes.
package novel.sdk.core.common.base.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import app.novel.ui.common.res.util.ResourceHelper;

public class BaseActivity extends Activity {
    private int enterAnim;
    private int enterExitAnim;
    private int exitEnterAnim;
    private int exitAnim;
    private boolean swipeBackEnabled = true;
    private Drawable windowBackground;
    private int nightModeFlags;

    /** Animations for opening (this in, the previous out) and closing (the previous in, this out). */
    public void setActivityAnimations(int enterAnim, int enterExitAnim, int exitEnterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.enterExitAnim = enterExitAnim;
        this.exitEnterAnim = exitEnterAnim;
        this.exitAnim = exitAnim;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceHelper.init(getApplicationContext());
        nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        overridePendingTransition(enterAnim, enterExitAnim);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(exitEnterAnim, exitAnim);
    }

    /** Whether the screen was started with an intent it can show. */
    public boolean isLaunchValid() {
        return getIntent() != null;
    }

    /** Whether a swipe from the edge closes the screen. */
    public void setSwipeBackEnabled(boolean enabled) {
        swipeBackEnabled = enabled;
    }

    /** Shows the colour behind the window's content, e.g. while a panel is dragged away. */
    public void setMaskColor(int color) {
        if (windowBackground == null) {
            windowBackground = getWindow().getDecorView().getBackground();
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
    }

    public void resetMaskColor() {
        if (windowBackground != null) {
            getWindow().setBackgroundDrawable(windowBackground);
            windowBackground = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int flags = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (flags != nightModeFlags) {
            nightModeFlags = flags;
            onNightModeChanged(flags == Configuration.UI_MODE_NIGHT_YES);
        }
    }

    /** Called when the night mode changes while the screen is open. */
    public void onNightModeChanged(boolean nightMode) {
    }
}
