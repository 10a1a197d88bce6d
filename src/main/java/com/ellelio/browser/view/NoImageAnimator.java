/*
 * Plays the overlay animation for turning image loading off or on, using a layout holding
 * colorLemon and greyLemon. findViews must run first. Both methods start the layout's enter
 * animation and one animation on each image with a 500 ms offset. When the colorLemon animation
 * ends, they swap which image is visible and start the exit animation with a 300 ms offset. The
 * exit's end hides the layout and calls the listener, and playOnAnimation also refreshes the
 * current tab before that call.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.TabViewManager;

public class NoImageAnimator {

    private  Activity activity;
    private View layout;
    private ImageView colorLemon;
    private ImageView greyLemon;

    public NoImageAnimator(Activity activity,View layout){
        this.activity  = activity;
    }

    /**
     * Must run before either play method, which use layout, colorLemon and greyLemon without null
     * checks.
     */
    public  void findViews(){
        layout = activity.findViewById(R.id.noimg_layout);
        colorLemon = activity.findViewById(R.id.noimg_color_lemon);
        greyLemon = activity.findViewById(R.id.noimg_grey_lemon);
    }

    /**
     * Called once per play method, after the layout is hidden.
     */
    public interface NoImageListener {
        void onAnimationFinished();
    }

    public void playOffAnimation(final NoImageListener listener) {
        Animation noimgEnter = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.noimg_on_in);
        // The enter animation is started before the layout is made visible. It begins on the first
        // frame drawn after the layout is shown.
        layout.startAnimation(noimgEnter);
        layout.setVisibility(View.VISIBLE);

        final Animation colorOut = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.noimg_off_color);
        // The offset delays both image animations by 500 ms after they start, so they begin after
        // the layout's enter animation has started.
        colorOut.setStartOffset(500);
        colorLemon.setVisibility(View.VISIBLE);
        colorLemon.startAnimation(colorOut);

        final Animation greyIn = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.noimg_on_grey);
        greyIn.setStartOffset(500);
        greyLemon.startAnimation(greyIn);

        // Only colorOut drives the sequence; greyIn has no listener.
        colorOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After this animation, greyLemon is hidden and colorLemon is left visible.
                greyLemon.setVisibility(View.GONE);
                colorLemon.setVisibility(View.VISIBLE);
                final Animation noimgExit = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                        R.anim.noimg_on_out);
                // The exit starts 300 ms later, so the final image stays on screen at least that
                // long. The whole run takes 500 ms, plus colorOut's duration, plus 300 ms, plus
                // the exit's duration.
                noimgExit.setStartOffset(300);
                layout.startAnimation(noimgExit);
                // Setting the listener after startAnimation still works, since the animation
                // begins on a later frame.
                noimgExit.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The layout is hidden before the listener runs, so the listener sees the
                        // overlay already gone.
                        layout.setVisibility(View.GONE);
                        listener.onAnimationFinished();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Mirrors playOffAnimation, with colorLemon playing noimg_on_color. That animation's end
     * drives the sequence; greyOut has no listener.
     */
    public void playOnAnimation(final NoImageListener listener) {
        final Animation noimgEnter = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.noimg_on_in);
        layout.startAnimation(noimgEnter);
        layout.setVisibility(View.VISIBLE);

        final Animation colorIn = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.noimg_on_color);
        colorIn.setStartOffset(500);
        colorLemon.startAnimation(colorIn);

        final Animation greyOut = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                R.anim.noimg_on_grey);
        greyOut.setStartOffset(500);
        greyLemon.startAnimation(greyOut);

        colorIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This ends the reverse way: colorLemon is hidden and greyLemon is visible.
                colorLemon.setVisibility(View.GONE);
                greyLemon.setVisibility(View.VISIBLE);
                final Animation noimgExit = AnimationUtils.loadAnimation(activity.getApplicationContext(),
                        R.anim.noimg_on_out);
                noimgExit.setStartOffset(300);
                layout.startAnimation(noimgExit);
                noimgExit.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        layout.setVisibility(View.GONE);
                        // The tab returned by getCurrentTab must be non-null here, or this throws
                        // before the listener is called.
                        TabViewManager.getInstance().getCurrentTab().refresh();
                        listener.onAnimationFinished();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
