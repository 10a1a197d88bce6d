/*
 * Shows one search-history entry as a list row: the constructor inflates a shared row layout into
 * this view, hides its summary line, sets padding and registers itself for clicks. bind fills the
 * title from a SuggestItem, sets the default icon, applies the current night-mode theme and then
 * the gray text color. A click passes the title text shown to the listener, if one is set.
 */
package com.ellelio.business.search.view;

import a.a.b.suggest.ItemClickListener;
import a.a.b.suggest.SuggestItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.NightModeManager;

public class HistorySearchItem extends LinearLayout implements View.OnClickListener {

    /**
     * Padding values in dp, converted to pixels in initViews; top and bottom are both 13, left and
     * right both 16.
     */
    private static final int PADDING_TOP_A = 13;
    private static final int PADDING_TOP_B = 13;
    private static final int PADDING_SIDE_A = 16;
    private static final int PADDING_SIDE_B = 16;

    private TextView titleView;
    private ImageView iconView;
    private SuggestItem item;
    private ItemClickListener listener;

    public HistorySearchItem(Context context) {
        this(context, null);
    }

    public HistorySearchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout here, so the findViewById calls below
        // resolve inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.common_list_row1, this);
        titleView = findViewById(R.id.common_tv_title);
        iconView = findViewById(R.id.common_img_icon);
        findViewById(R.id.common_tv_summary).setVisibility(GONE);
        int paddingTop = DensityUtils.dp2px(getContext(), PADDING_TOP_A);
        int paddingBottom = DensityUtils.dp2px(getContext(), PADDING_TOP_B);
        int paddingLeft = DensityUtils.dp2px(getContext(), PADDING_SIDE_A);
        int paddingRight = DensityUtils.dp2px(getContext(), PADDING_SIDE_B);
        ((LinearLayout) findViewById(R.id.common_ll_root)).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + 1);
        setOnClickListener(this);
    }

    public void bind(SuggestItem item) {
        this.item = item;
        titleView.setText(item.text);
        iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default));
        // applyTheme runs right after and sets the root background again, so the theme's drawable
        // is the one that stays.
        findViewById(R.id.common_ll_root).setBackgroundResource(R.drawable.search_history_row);
        applyTheme(ConfigManager.getInstance().getNightMode());
        // Set after applyTheme, which only changes alpha and background, so the text stays gray in
        // both modes and night mode only dims it.
        titleView.setTextColor(getResources().getColor(R.color.gray));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Takes a boxed Boolean, so passing null throws when the if unboxes it.
     */
    public void applyTheme(Boolean isDark) {
        if (isDark) {
            iconView.setAlpha(NightModeManager.dimAlpha);
            titleView.setAlpha(NightModeManager.mediumAlpha);
            findViewById(R.id.common_ll_root).setBackgroundResource(R.drawable.common_list_row1_nightmode);
        } else {
            titleView.setAlpha(NightModeManager.fullAlpha);
            iconView.setAlpha(NightModeManager.fullAlpha);
            findViewById(R.id.common_ll_root).setBackgroundResource(R.drawable.common_list_row1);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Sends the text currently displayed, not a field of the bound item; with no listener
            // the click does nothing.
            listener.onClick(titleView.getText().toString());
        }
    }
}
