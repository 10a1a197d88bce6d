/*
 * A long-press menu for one history entry, shown as a fixed-size white popup below its anchor. A
 * tap first dismisses the popup. It then either asks before deleting the entry by its id, or opens
 * the entry's URL in a background tab and switches back to the current tab. The shape matches the
 * bookmark menu, with two items instead of four.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.history.HistoryEntry;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.utils.DensityUtils;

import java.util.List;

public class HistoryMenuPopup extends PopupWindow implements View.OnClickListener {
    public static final int MENU_WIDTH_DP = 120;
    /**
     * 92 dp is half the 184 dp height of the four-item bookmark menu.
     */
    public static final int MENU_HEIGHT_DP = 92;

    private Context context;
    private View anchorView;
    private HistoryEntry history;

    public HistoryMenuPopup(Context context, HistoryEntry history, View anchorView) {
        this.context = context;
        this.history = history;
        this.anchorView = anchorView;
        initMenu(context);
    }

    /**
     * Uses the same fallback as the bookmark menu: an index of -1 becomes 0, and a null or empty
     * tab list does nothing.
     */
    private void selectCurrentTab() {
        List<TabViewManager.TabInfo> list = TabViewManager.getInstance().getTabs();
        int index = TabViewManager.getInstance().getCurrentIndex();
        if (list != null && list.size() > 0) {
            if (index == -1) {
                index = 0;
            }
            TabViewManager.getInstance().switchToTab(list.get(index).id);
        }
    }

    /**
     * The popup is sized in dp and made focusable with a background drawable, so a touch outside
     * it dismisses it.
     */
    private void initMenu(Context activity) {
        View layout = LayoutInflater.from(activity).inflate(R.layout.menu_longclick_history, null);
        layout.findViewById(R.id.menu_bg);
        layout.findViewById(R.id.item_open_back).setOnClickListener(this);
        layout.findViewById(R.id.item_delete_history).setOnClickListener(this);
        setWidth(DensityUtils.dp2px(activity, MENU_WIDTH_DP));
        setHeight(DensityUtils.dp2px(activity, MENU_HEIGHT_DP));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(layout);
    }

    /**
     * Cancel only closes the dialog. OK closes it and then removes only this entry, looked up by
     * history.id.
     */
    private void confirmClear() {
        final CommonDialog dialog = new CommonDialog(context, context.getString(R.string.tips),
                context.getString(R.string.history_clean_content));
        dialog.setLeftButton(context.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(context.getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                HistoryManager.getInstance().deleteHistoryById(history.id);
            }
        });
        dialog.show();
    }

    /**
     * Example: an anchor measured at 120 px gives y = -40, so the popup sits over the anchor's
     * lower third.
     */
    public void showAt(int x) {
        int anchorHeight = anchorView.getMeasuredHeight();
        int y = -anchorHeight / 3;
        showAsDropDown(anchorView, x, y);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the confirm dialog appears without the popup behind it.
        dismiss();
        switch (v.getId()) {
            case R.id.item_delete_history:
                confirmClear();
                break;
            case R.id.item_open_back: {
                // The entry's URL opens in a new tab, and selectCurrentTab then switches to the
                // tab reported as current.
                TabViewManager.getInstance().openUrlInNewTab(history.url, false, false);
                selectCurrentTab();
            }
            default:
                break;
        }
    }
}
