// Stand-in for XPopup (com.lxj.xpopup), which no registry serves: a list popup shown below the
// view it is attached to; choosing an item dismisses it and reports the item.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSelectListener;

public class AttachListPopupView {
    private final View atView;
    private final boolean hasShadowBg;
    private final boolean isDestroyOnDismiss;
    private OnSelectListener selectListener;
    private PopupWindow popupWindow;

    public AttachListPopupView(Context context, View atView, String[] data, int[] iconIds, OnSelectListener selectListener,
                               boolean hasShadowBg, boolean isDestroyOnDismiss) {
        this.atView = atView;
        this.selectListener = selectListener;
        this.hasShadowBg = hasShadowBg;
        this.isDestroyOnDismiss = isDestroyOnDismiss;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < data.length; i++) {
            final int position = i;
            final String text = data[i];
            TextView item = new TextView(context);
            item.setText(text);
            item.setTextColor(Color.BLACK);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding * 2, padding);
            if (iconIds != null && i < iconIds.length) {
                item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                item.setCompoundDrawablePadding(padding);
            }
            item.setOnClickListener(v -> {
                OnSelectListener listener = this.selectListener;
                dismiss();
                if (listener != null) {
                    listener.onSelect(position, text);
                }
            });
            list.addView(item);
        }
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(() -> {
            if (this.isDestroyOnDismiss) {
                this.selectListener = null;
                popupWindow = null;
            }
        });
    }

    public AttachListPopupView show() {
        if (popupWindow == null || atView == null || popupWindow.isShowing()) {
            return this;
        }
        popupWindow.showAsDropDown(atView);
        if (hasShadowBg) {
            View root = popupWindow.getContentView().getRootView();
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                lp.dimAmount = 0.4f;
                WindowManager wm = (WindowManager) atView.getContext().getSystemService(Context.WINDOW_SERVICE);
                wm.updateViewLayout(root, lp);
            }
        }
        return this;
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
