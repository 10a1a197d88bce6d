/*
 * Keeps one application-wide Toast whose custom view has an icon, a message and a clickable action
 * label, created once by the lazily built singleton. Each show method reconfigures those shared
 * views, picks a short or long Toast duration from a threshold, and calls show on the same Toast.
 * Settings that a method does not reset carry over to the next toast. initViews also uses
 * reflection to adjust the Toast's internal window parameters.
 */
package com.ellelio.browser.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;

import java.lang.reflect.Field;

public class ToastHelper {
    /**
     * Requested durations up to 1000 map to LENGTH_SHORT and larger ones to LENGTH_LONG; the click
     * variants pass 2000 and so always show long.
     */
    private static final int LONG_DURATION_THRESHOLD = 1000;
    private static volatile ToastHelper instance;
    private Toast toast;
    private View toastView;
    private TextView messageText;
    private TextView clickText;
    private ImageView icon;

    /**
     * Looks only at fields declared on the runtime class itself, not on its superclasses, and
     * bypasses access checks to read the value.
     */
    private static Object getFieldValue(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        Field f = target.getClass().getDeclaredField(name);
        if (f != null) {
            f.setAccessible(true);
            return f.get(target);
        }
        return null;
    }

    public static ToastHelper getInstance() {
        if (instance == null) {
            synchronized (ToastHelper.class) {
                if (instance == null) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    private ToastHelper() {
        initViews();
    }

    private void initViews() {
        LayoutInflater inflate = (LayoutInflater) ForEverApp.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        toastView = View.inflate(ForEverApp.getInstance(), R.layout.view_toast, null);
        messageText = toastView.findViewById(R.id.text);
        clickText = toastView.findViewById(R.id.tv_click);
        icon = toastView.findViewById(R.id.icon);
        // Created once with empty text; each show method writes into messageText before showing.
        toast = Toast.makeText(ForEverApp.getInstance().getApplicationContext(), "", Toast.LENGTH_SHORT);
        toast.setView(toastView);
        // 通过反射修改Toast内部窗口参数
        try {
            // Reads the Toast's internal mTN object and then its mParams window layout; any
            // failure here is swallowed and the Toast keeps its default window settings.
            Object mTN = getFieldValue(toast, "mTN");
            if (mTN != null) {
                Object mParams = getFieldValue(mTN, "mParams");
                if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                    // Replaces the existing flags: the screen stays on while the Toast shows and
                    // the window never takes focus; the size wraps the custom view.
                    params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                }
            }
        } catch (Exception e) {
        }
    }

    public void showResIdWithClick(int resId, View.OnClickListener listener) {
        // getText throws Resources.NotFoundException for an unknown id.
        show(ForEverApp.getInstance().getResources().getText(resId), LONG_DURATION_THRESHOLD + LONG_DURATION_THRESHOLD, listener);
    }

    public void show(CharSequence msg, int duration, final View.OnClickListener listener) {
        int toastDuration;
        if (duration <= LONG_DURATION_THRESHOLD) {
            toastDuration = Toast.LENGTH_SHORT;
        } else {
            toastDuration = Toast.LENGTH_LONG;
        }
        // Exceptions while configuring or showing are caught and dropped, so a failed click toast
        // shows nothing.
        try {
            icon.setVisibility(View.GONE);
            messageText.setText(msg);
            clickText.setVisibility(View.VISIBLE);
            // The listener is called only when the action label is tapped, not when the Toast
            // shows.
            clickText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(v);
                }
            });
            toast.setDuration(toastDuration);
            toast.show();
        } catch (Exception e) {
        }
    }

    public void showWithClick(CharSequence msg, View.OnClickListener listener) {
        show(msg, LONG_DURATION_THRESHOLD + LONG_DURATION_THRESHOLD, listener);
    }

    public void showWithClickAction(CharSequence msg, View.OnClickListener listener, String action, int textColor) {
        // Label text and color stay set on the shared view, so later click toasts reuse them until
        // they are changed again.
        clickText.setText(action);
        clickText.setTextColor(textColor);
        showWithClick(msg, listener);
    }

    public void showWithIcon(CharSequence msg, int iconId) {
        // Only this method shows the icon; every other show path hides it first.
        icon.setImageResource(iconId);
        icon.setVisibility(View.VISIBLE);
        messageText.setText(msg);
        clickText.setVisibility(View.GONE);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showResId(int resId) {
        showShort(ForEverApp.getInstance().getResources().getText(resId));
    }

    public void showResIdWithDuration(int resId, int duration) throws Resources.NotFoundException {
        showWithoutClick(ForEverApp.getInstance().getResources().getText(resId), duration);
    }

    public void showShort(CharSequence msg) {
        // Passes exactly the threshold, which still maps to LENGTH_SHORT.
        showWithoutClick(msg, LONG_DURATION_THRESHOLD);
    }

    public void showWithoutClick(CharSequence msg, int duration) {
        int toastDuration;
        if (duration <= LONG_DURATION_THRESHOLD) {
            toastDuration = Toast.LENGTH_SHORT;
        } else {
            toastDuration = Toast.LENGTH_LONG;
        }
        icon.setVisibility(View.GONE);
        messageText.setText(msg);
        clickText.setVisibility(View.GONE);
        toast.setDuration(toastDuration);
        toast.show();
    }
}
