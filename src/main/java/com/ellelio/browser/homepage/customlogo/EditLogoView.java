package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.listener.CloseCallback;
import com.ellelio.browser.listener.FrameController;

import java.util.ArrayList;
import java.util.List;

/**
 * Edit mode of the home logos: the logos, each removed by a tap, an add cell that opens the add
 * panel (CustomNaviView), and "done", which saves what was removed. A long press on a logo or a tap
 * on the home page's add cell opens it through layoutFrame.
 */
public class EditLogoView extends FrameLayout implements FrameController, CloseCallback, View.OnClickListener {
    private static final int COLUMNS = 4;
    private final View editPanel;
    private final LinearLayout grid;
    private final CustomNaviView naviView;
    private final List<LogoItem2> items = new ArrayList<LogoItem2>();
    private final List<LogoItem2> removed = new ArrayList<LogoItem2>();
    private boolean editing;

    public EditLogoView(Context context) {
        this(context, null);
    }

    public EditLogoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_edit_logo, this);
        editPanel = findViewById(R.id.edit_logo_panel);
        grid = findViewById(R.id.edit_logo_grid);
        naviView = findViewById(R.id.custom_navi_view);
        naviView.setEditLogoView(this);
        naviView.setHideView(editPanel);
        findViewById(R.id.edit_logo_done).setOnClickListener(this);
        setVisibility(GONE);
    }

    @Override
    public void layoutFrame(int gridTop, int containerTop, FrameLayout container, boolean fullScreen, boolean addLogo) {
        editing = true;
        setFullScreen(fullScreen);
        items.clear();
        items.addAll(LogoManager.getInstance().getLogoItems());
        removed.clear();
        bindGrid();
        setVisibility(VISIBLE);
        if (addLogo) {
            showAddPanel();
        }
    }

    public boolean isEditing() {
        return editing;
    }

    public void setFullScreen(boolean fullScreen) {
        setPadding(0, fullScreen ? 0 : AppConfig.statusBarHeight, 0, 0);
    }

    /** Leaves edit mode, saving the logo list without the removed logos. */
    public void exitEdit() {
        if (naviView.getVisibility() == VISIBLE) {
            naviView.onTick();
        }
        if (!removed.isEmpty()) {
            List<LogoItem2> kept = new ArrayList<LogoItem2>(LogoManager.getInstance().getLogoItems());
            kept.removeAll(removed);
            LogoManager.getInstance().saveLogoItems(kept);
            removed.clear();
        }
        editing = false;
        setVisibility(GONE);
    }

    /** The add panel was closed after adding: editing ends with it. */
    @Override
    public void onClose() {
        exitEdit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_logo_done) {
            exitEdit();
        } else if (v.getTag() instanceof LogoItem2) {
            removed.add((LogoItem2) v.getTag());
            items.remove(v.getTag());
            bindGrid();
        } else {
            showAddPanel();
        }
    }

    private void showAddPanel() {
        naviView.setmIsAddLogo(true);
        editPanel.setVisibility(GONE);
        naviView.show();
    }

    private void bindGrid() {
        grid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i <= items.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                grid.addView(row);
            }
            TextView cell = (TextView) inflate(getContext(), R.layout.item_edit_logo, null);
            if (i < items.size()) {
                cell.setText(getResources().getString(R.string.edit_logo_remove, items.get(i).title));
                cell.setTag(items.get(i));
            } else {
                cell.setText(R.string.url_add);
            }
            cell.setOnClickListener(this);
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
