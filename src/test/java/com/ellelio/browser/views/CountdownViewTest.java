package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ellelio.browser.view.CountdownView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The task video's countdown: it shows the seconds left and reports its end once. */
@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest {

    @Test
    public void countsDownAndReportsTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountdownView countdown = new CountdownView(activity);
        activity.setContentView(countdown);
        final List<CountdownView> ended = new ArrayList<>();
        countdown.setSeconds(3).setSuffixText("s to close").setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                ended.add(cv);
            }
        });
        countdown.start(3000);
        assertEquals("3s to close", countdown.getText().toString());
        assertEquals(0, ended.size());

        // Robolectric runs the animator's frames through to its end here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(" to close", countdown.getText().toString());
        assertEquals(1, ended.size());
        assertEquals(countdown, ended.get(0));
    }
}
