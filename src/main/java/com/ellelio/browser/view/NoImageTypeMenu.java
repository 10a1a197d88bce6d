/*
 * A menu of two image modes, inflated from a ViewStub, whose items slide in and out.
 * inflateTypeMenu must run before showTypeMenu or hideTypeMenu do anything, because both skip
 * their work while the layout is null. Picking an item slides the items out, passes mode 2 or 1 to
 * the BrowserMenuListener and shows the same toast. A tap on root_no_img_type_view only slides the
 * items out.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.utils.ToastHelper;

public class NoImageTypeMenu implements View.OnClickListener {

    private Activity activity;
    /**
     * The inflated root is shown and hidden as a whole. typeItemsLayout, below it, is the part
     * that is animated.
     */
    private View     typeMenuLayout;
    private View     typeItemsLayout;
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private BrowserMenuListener listener;


    public NoImageTypeMenu(Activity activity,BrowserMenuListener listener){
           this.activity = activity;
           this.listener  =listener;
    }

    /**
     * The root stays visible until the slide-out ends and only then goes GONE. The animation is
     * loaded once and reused, and its listener is set again on each call.
     */
    public void hideTypeMenu() {
        if (typeMenuLayout != null) {
            if (slideOutAnimation == null) {
                slideOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.menu_slide_out_to_bottom);
            }
            typeItemsLayout.startAnimation(slideOutAnimation);
            slideOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    typeMenuLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Call this once. After inflation the stub is removed from the hierarchy, so a second lookup
     * would not find it.
     */
    public void inflateTypeMenu() {
        ViewStub stub = activity.findViewById(R.id.noimg_type_select_layout);
        typeMenuLayout =  stub.inflate();

        // Inflated hidden, so the menu shows only through showTypeMenu.
        typeMenuLayout.setVisibility(View.GONE);
        typeMenuLayout.findViewById(R.id.item_on_img_smart).setOnClickListener(this);
        typeMenuLayout.findViewById(R.id.item_on_img_always).setOnClickListener(this);
        typeMenuLayout.findViewById(R.id.root_no_img_type_view).setOnClickListener(this);
        typeItemsLayout = typeMenuLayout.findViewById(R.id.ll_no_img_items);
        // A tap on the items area hits the default case in onClick and does nothing.
        typeItemsLayout.setOnClickListener(this);
    }

    public boolean isTypeMenuShown() {
        // False before inflation, and false while the root or any ancestor is not visible.
        return typeMenuLayout != null && typeMenuLayout.isShown();
    }

    /**
     * The root is made visible before the items slide in, so the animation is drawn.
     */
    public void showTypeMenu() {
        if (typeMenuLayout != null) {
            typeMenuLayout.setVisibility(View.VISIBLE);
            if (slideInAnimation == null) {
                slideInAnimation = AnimationUtils.loadAnimation(activity, R.anim.menu_slide_in_from_bottom);
            }
            typeItemsLayout.startAnimation(slideInAnimation);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_on_img_smart:
                hideTypeMenu();
                // item_on_img_smart passes 2 and item_on_img_always passes 1; no other values are
                // sent.
                listener.setImageMode(2);
                ToastHelper.getInstance().showResId(R.string.no_img_mode_open);
                break;
            case R.id.item_on_img_always:
                hideTypeMenu();
                listener.setImageMode(1);
                ToastHelper.getInstance().showResId(R.string.no_img_mode_open);
                break;
            case R.id.root_no_img_type_view:
                hideTypeMenu();
                break;
            default:
                break;
        }
    }
}
