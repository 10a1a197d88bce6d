/*
 * Plays the day/night switch animation over an overlay layout holding a day icon and a night icon.
 * findViews must run before either switch method, because it resolves all three views from the
 * activity. Each switch shows the overlay and both icons, then starts one animation on each icon.
 * When one of those animations ends, the overlay is hidden and the listener is notified; the other
 * animation's end only hides its own icon.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ThreadManager;

public class NightModeAnimator {

    private Activity  activity;
    private View  layout;
    private ImageView dayIcon;
    private ImageView nightIcon;

    public NightModeAnimator(Activity  activity,View  layout){
        this.activity  = activity;
    }

    /**
     * Must be called before switchToNight or switchToDay, which use layout, dayIcon and nightIcon
     * without null checks.
     */
    public  void findViews(){
        layout = activity.findViewById(R.id.night_mode_layout);
        dayIcon = activity.findViewById(R.id.iv_day_mode);
        nightIcon = activity.findViewById(R.id.iv_night_mode);
    }

    /**
     * onSwitchStart is called from the ending animation's callback. onSwitchEnd follows on a later
     * UI-thread post.
     */
    public interface NightModeListener {
        void onSwitchStart();
        void onSwitchEnd();
    }

    /**
     * The day icon plays night_mode_in and the night icon plays night_mode_out. The day icon's
     * animation drives the overlay and the listener.
     */
    public void  switchToNight(final NightModeListener listener){
        final Animation dayModeOut = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                    R.anim.night_mode_in);
        final Animation nightModeIn = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.night_mode_out);
        layout.setVisibility(View.VISIBLE);
        dayIcon.setVisibility(View.VISIBLE);
        nightIcon.setVisibility(View.VISIBLE);
        // Clearing stops any animation left on either icon from an earlier switch before the new
        // ones start.
        dayIcon.clearAnimation();
        nightIcon.clearAnimation();
        dayIcon.startAnimation(dayModeOut);
        nightIcon.startAnimation(nightModeIn);
        // Setting the listener after startAnimation still works: the animation only begins on the
        // next frame, which runs after this method returns on the same thread.
        dayModeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                dayIcon.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                // onSwitchStart runs inline. onSwitchEnd is posted with zero delay
                // instead of running right after it.
                listener.onSwitchStart();
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSwitchEnd();
                    }
                },0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        nightModeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This only hides the night icon; the day icon's listener hides the overlay.
                nightIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * This mirrors switchToNight with the icons' animations swapped. The night icon plays
     * night_mode_in, and its end drives the overlay and the listener.
     */
    public void  switchToDay(final NightModeListener listener){
        final Animation dayModeIn = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.night_mode_in);
        final Animation nightModeOut = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.night_mode_out);
        layout.setVisibility(View.VISIBLE);
        dayIcon.setVisibility(View.VISIBLE);
        nightIcon.setVisibility(View.VISIBLE);
        dayIcon.clearAnimation();
        nightIcon.clearAnimation();
        dayIcon.startAnimation(nightModeOut);
        nightIcon.startAnimation(dayModeIn);
        dayModeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both icons end GONE after a switch, because the day icon's own listener hides it
                // too.
                nightIcon.setVisibility(View.GONE);
                layout.setVisibility(View.GONE);
                // Same order as switchToNight: onSwitchStart runs inline, and onSwitchEnd is
                // posted with zero delay.
                listener.onSwitchStart();
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSwitchEnd();
                    }
                },0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        nightModeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This only hides the day icon; the overlay and the listener are handled by the
                // night icon's animation.
                dayIcon.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
