/*
 * A bottom bar of up to three equal-width buttons separated by thin dividers, styled for day or
 * night mode. initViews inflates the default left, middle and right buttons, and createButtons can
 * replace them with newly built ones. Both fill the shared buttons array and the container that
 * holds them. updateButtonStyles runs on every child draw and on drawable state changes. It reads
 * that array and the container's child order to pick rounded backgrounds and show only the
 * dividers between visible buttons.
 */
package com.ellelio.browser.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.NightModeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 3个平均的按钮.
 * 
 */
public class CommonBottomBar2 extends CommonBottomBar1 {

    /**
     * Holds the buttons with a divider view after each button except the last; the styling code
     * relies on a button's divider being the child right after it.
     */
    private LinearLayout buttonContainer;

    public CommonBottomBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommonBottomBar2(Context context) {
        super(context);
        initViews();
    }

    /**
     * Restyles from current visibility: it hides every divider, gathers the VISIBLE buttons in
     * array order, then gives them backgrounds by position and re-shows the needed dividers.
     */
    private void updateButtonStyles() {
        if (buttons == null) {
            return;
        }
        boolean night = ConfigManager.getInstance().getNightMode();
        List<Button> showing = new ArrayList<Button>();
        for (Button btn : buttons) {
        	//分割线隐藏
            View next = buttonContainer.getChildAt(buttonContainer.indexOfChild(btn) + 1);
            if (next != null) {
                next.setVisibility(View.GONE);
            }
            
    		//取出VISIBLE的按钮
            if (btn.getVisibility() == View.VISIBLE) {
                showing.add(btn);
            }
        }
        
        //只有一个按钮，全部应用所有背景样式
        if ( showing.size() == 1) {
        	showing.get(0).setBackgroundResource(R.drawable.common_bar_btn_container);
    	} else {
    		//应用指定样式
	        for (int i = 0; i < showing.size(); i++) {
	            Button btn = showing.get(i);
	
	            // last one
	            if (i == showing.size() - 1) {
	                btn.setBackgroundResource(night ? R.drawable.common_bar_btn_rb_night
	                        : R.drawable.common_bar_btn_rb);
	                btn.setTextColor(night ? getResources().getColor(R.color.night_black_24) : getResources().getColor(R.color.gray));
	            } else {
	                if (i == 0) {
	                    btn.setBackgroundResource(night ? R.drawable.common_bar_btn_lb_night
	                            : R.drawable.common_bar_btn_lb);
	                    btn.setTextColor(night ? getResources().getColor(R.color.night_black_24) : getResources().getColor(R.color.gray));
	                } else {
	                    btn.setBackgroundResource(night ? R.drawable.common_bar_btn_mb_night
	                            : R.drawable.common_bar_btn_mb);
	                    btn.setTextColor(night ? getResources().getColor(R.color.night_black_24) : getResources().getColor(R.color.gray));
	                }
	                // Only non-last visible buttons re-show their divider: with L, M, R and M
	                // GONE, L shows its divider and M's stays hidden, so one divider sits between
	                // L and R.
	                int nextIndex = buttonContainer.indexOfChild(btn) + 1;
	                View next1 = buttonContainer.getChildAt(nextIndex);
	                if (next1 != null) {
	                    next1.setVisibility(View.VISIBLE);
	                }
	            }
	        }
        
    	}
        
        // These separator lines are recolored on every pass, and dimmed with the night-mode alpha
        // when night mode is on.
        findViewById(R.id.common_ll_top_line).setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));
        findViewById(R.id.common_ll_mid_line1).setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));
        findViewById(R.id.common_ll_mid_line2).setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));
        if (night) {
            findViewById(R.id.common_ll_top_line).setAlpha(NightModeManager.dimAlpha);
            findViewById(R.id.common_ll_mid_line1).setAlpha(NightModeManager.dimAlpha);
            findViewById(R.id.common_ll_mid_line2).setAlpha(NightModeManager.dimAlpha);
        }
    }

    @Override
    protected void initViews() {
        // Inflates the bar layout into this view, so the ids below are looked up among its
        // children.
        LinearLayout.inflate(getContext(), R.layout.common_bottom_btns_bar2, this);

        buttonContainer = findViewById(R.id.common_ll_btns);

        Button btnL = findViewById(R.id.common_btn_left);
        Button btnM = findViewById(R.id.common_btn_middle);
        Button btnR = findViewById(R.id.common_btn_right);

        // Array order must match left-to-right layout order, because position in this array picks
        // the background.
        buttons = new Button[] {
                btnL, btnM, btnR
        };

        boolean night = ConfigManager.getInstance().getNightMode();
        if (night) {
            // findViewById on a view matching its own id returns that view, so this sets the
            // button's own night background.
            btnL.findViewById(R.id.common_btn_left).setBackgroundResource(
                    R.drawable.common_bar_btn_lb_night);
            btnM.findViewById(R.id.common_btn_middle).setBackgroundResource(
                    R.drawable.common_bar_btn_mb_night);
            btnR.findViewById(R.id.common_btn_right).setBackgroundResource(
                    R.drawable.common_bar_btn_rb_night);
        }
    }

    @Override
    public Button[] createButtons(int... types) {
        // A null types array returns null and leaves the current buttons and container untouched.
        if (types == null) {
            return null;
        }
        Button[] result = new Button[types.length];
        // remove all
        buttonContainer.removeAllViews();

        for (int i = 0; i < types.length; i++) {
            Button button = new Button(getContext());
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_d));

            int type = types[i];
            // The type value only picks the text color: 1, 2 or 3.
            switch (type) {
                case 1:
                    button.setTextColor(getResources().getColor(R.color.common_font_color_9));
                    break;
                case 2:
                    button.setTextColor(getResources().getColor(R.color.common_font_color_10));
                    break;
                case 3:
                    button.setTextColor(getResources().getColor(R.color.common_font_color_6));
                    break;
                default:
                    // An unknown type throws mid-loop; views added for earlier types remain in the
                    // cleared container.
                    throw new IllegalArgumentException("wrong type");
            }

            // Zero width with weight 1 splits the row equally among all buttons.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            buttonContainer.addView(button, lp);
            result[i] = button;

            // add divider
            if (i != types.length - 1) {
                View div = new View(getContext());
                div.setBackgroundColor(getResources().getColor(R.color.common_dlg_bar_divider));
                lp = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);
                buttonContainer.addView(div, lp);
            }
        }
        // Replacing the shared array makes updateButtonStyles style these new buttons from now on.
        buttons = result;
        buttonContainer.invalidate();
        return result;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Restyling before each child draws lets visibility changes show up in backgrounds and
        // dividers on the next frame.
        updateButtonStyles();
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void drawableStateChanged() {
        updateButtonStyles();
        super.drawableStateChanged();
    }
}
