package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ellelio.browser.R;
import com.ellelio.browser.view.NightModeAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Day/night switch: the overlay plays, then hands the theme switch over and goes away. */
@RunWith(RobolectricTestRunner.class)
public class NightModeAnimatorTest {

    @Test
    public void switchToNightEndsWithTheSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setId(R.id.night_mode_layout);
        overlay.setVisibility(View.GONE);
        ImageView day = new ImageView(activity);
        day.setId(R.id.iv_day_mode);
        ImageView night = new ImageView(activity);
        night.setId(R.id.iv_night_mode);
        overlay.addView(day, 100, 100);
        overlay.addView(night, 100, 100);
        root.addView(overlay);
        activity.setContentView(root);

        final List<String> events = new ArrayList<>();
        NightModeAnimator animator = new NightModeAnimator(activity, root);
        animator.findViews();
        animator.switchToNight(new NightModeAnimator.NightModeListener() {
            @Override
            public void onSwitchStart() {
                events.add("start");
            }

            @Override
            public void onSwitchEnd() {
                events.add("end");
            }
        });
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals("[start, end]", events.toString());
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
