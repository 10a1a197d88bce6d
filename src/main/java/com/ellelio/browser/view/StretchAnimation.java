package com.ellelio.browser.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

/**
 * Animates a view's width (horizontal) or height (vertical) from one size to another.
 */
public class StretchAnimation {

    public enum TYPE {
        horizontal, vertical
    }

    private final int startSize;
    private final int endSize;
    private final TYPE type;
    private final int duration;
    private Interpolator interpolator;

    public StretchAnimation(int startSize, int endSize, TYPE type, int duration) {
        this.startSize = startSize;
        this.endSize = endSize;
        this.type = type;
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void startAnimation(final View view) {
        ValueAnimator animator = ValueAnimator.ofInt(startSize, endSize);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (type == TYPE.horizontal) {
                    params.width = (Integer) animation.getAnimatedValue();
                } else {
                    params.height = (Integer) animation.getAnimatedValue();
                }
                view.setLayoutParams(params);
            }
        });
        animator.start();
    }
}
