/*
 * Lazily created singleton that takes the window manager from the application object and can
 * inflate the shared toast layout. It keeps references to the layout's message text, action text
 * and icon views.
 */
package com.ellelio.browser.utils;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;

public class FloatToastHelper {
    private static final int LONG_DURATION_THRESHOLD = 1000;
    private static volatile FloatToastHelper instance;
    private View toastView;
    private TextView messageText;
    private TextView clickText;
    private ImageView icon;
    /**
     * The no-argument Handler binds to the looper of whichever thread first calls getInstance.
     */
    private Handler handler = new Handler();
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private FloatToastHelper() {
        windowManager = (WindowManager) ForEverApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Double-checked locking on the volatile field means only one instance is built, even when
     * threads race on first use.
     */
    public static FloatToastHelper getInstance() {
        if (instance == null) {
            synchronized (FloatToastHelper.class) {
                if(instance == null){
                    instance = new FloatToastHelper();
                }
            }
        }
        return instance;
    }

    private void initViews() {
        // Inflated against the application context with no parent view.
        toastView = View.inflate(ForEverApp.getInstance(), R.layout.view_toast, null);
        messageText = toastView.findViewById(R.id.text);
        clickText = toastView.findViewById(R.id.tv_click);
        icon = toastView.findViewById(R.id.icon);

    }
}
