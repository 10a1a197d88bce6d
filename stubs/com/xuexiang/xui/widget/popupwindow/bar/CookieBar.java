// Stand-in for XUI (com.xuexiang.xui), which no registry serves: a message bar with a title and a
// message shown at the top of an activity until dismissed or its duration ends.
package com.xuexiang.xui.widget.popupwindow.bar;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public final class CookieBar {
    private final WeakReference<Activity> activityRef;
    private final LinearLayout cookieView;
    private final long duration;

    private CookieBar(Activity activity, Builder builder) {
        activityRef = new WeakReference<>(activity);
        duration = builder.duration;
        cookieView = new LinearLayout(activity);
        cookieView.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        cookieView.setPadding(padding, padding, padding, padding);
        if (builder.backgroundColor != 0) {
            cookieView.setBackgroundColor(activity.getResources().getColor(builder.backgroundColor));
        } else {
            cookieView.setBackgroundColor(Color.DKGRAY);
        }
        if (builder.title != null) {
            TextView title = new TextView(activity);
            title.setTextColor(Color.WHITE);
            title.setTextSize(16);
            title.setText(builder.title);
            cookieView.addView(title);
        }
        if (builder.message != null) {
            TextView message = new TextView(activity);
            message.setTextColor(Color.WHITE);
            message.setText(builder.message);
            cookieView.addView(message);
        }
    }

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public void show() {
        Activity activity = activityRef.get();
        if (activity == null || cookieView.getParent() != null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.addView(cookieView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        if (duration > 0) {
            cookieView.postDelayed(this::dismiss, duration);
        }
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) cookieView.getParent();
        if (parent != null) {
            parent.removeView(cookieView);
        }
    }

    public static class Builder {
        private final Activity context;
        private String title;
        private String message;
        private long duration = 2000;
        private int backgroundColor;

        public Builder(Activity activity) {
            context = activity;
        }

        public Builder setTitle(int resId) {
            title = context.getString(resId);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** A duration of zero or less keeps the bar until {@link CookieBar#dismiss()}. */
        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /** A colour resource id. */
        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public CookieBar create() {
            return new CookieBar(context, this);
        }

        public CookieBar show() {
            CookieBar cookieBar = create();
            cookieBar.show();
            return cookieBar;
        }
    }
}
