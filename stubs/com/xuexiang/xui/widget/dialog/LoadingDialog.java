// Stand-in for XUI (com.xuexiang.xui), which no registry serves: a dialog showing a spinning
// loading indicator.
package com.xuexiang.xui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
    private final ProgressBar loadingView;
    private int loadingSpeed;

    public LoadingDialog(Context context) {
        super(context);
        loadingView = new ProgressBar(context);
        loadingView.setIndeterminate(true);
        setContentView(loadingView);
        setCanceledOnTouchOutside(false);
    }

    /** Scales the loading icon (1 is its full size). */
    public LoadingDialog setIconScale(float iconScale) {
        loadingView.setScaleX(iconScale);
        loadingView.setScaleY(iconScale);
        return this;
    }

    /**
     * Degrees the icon turns per frame in the library; the platform spinner keeps its own pace,
     * so the value is only held.
     */
    public LoadingDialog setLoadingSpeed(int speed) {
        loadingSpeed = speed;
        return this;
    }
}
