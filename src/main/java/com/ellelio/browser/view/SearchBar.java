/*
 * Drives a find-in-page bar built from views already in the activity's layout and looked up by id,
 * so the activity must have its content set before construction. Typing forwards the text to the
 * callback's onUrlChanged. The host reports matches back through updateResultCount, which colours
 * the count and enables the previous and next buttons. show() reveals the bar and, after layout,
 * pushes the container down by the bar's height; hideSearchBar puts that margin back to 0. The
 * active flag is separate from visibility, and setActive(false), which close() and dismiss() both
 * use, clears the input.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;

/**
 * 搜索栏,需要传入Activity上下文对象
 */
public class SearchBar implements View.OnClickListener {
    private Activity activity;

    // 搜索栏自身
    private View topBar;

    // 搜索输入框
    private EditText searchEdit;

    // 搜索结果-上一个-下一个的布局
    private View controlLayout;

    // 搜索结果数标签
    private TextView resultText;

    // 搜索结果-上一个
    private View prevLayout;
    private View prevIcon;

    // 搜索结果-下一个
    private View nextLayout;
    private View nextIcon;

    // 关闭按钮
    private TextView closeText;

    // 清除按钮
    private TextView clearText;

    // 搜索框的layout
    private View inputLayout;

    /**
     * Set only by setActive and read by isOpen; it says nothing about whether topBar is visible,
     * which isVisible checks.
     */
    private boolean active = false;

    private FullScreenCallback callback;
    /**
     * Its layout params are cast to RelativeLayout.LayoutParams, so it must sit inside a
     * RelativeLayout.
     */
    private ViewGroup container;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Also runs when resetSearch clears the field, so the callback then receives an empty
        // string. Empty text hides the count, the clear button and the previous/next controls.
        @Override
        public void afterTextChanged(Editable s) {
            resultText.setTextColor(activity.getResources().getColor(R.color.black54));
            resultText.setText("");

            callback.onUrlChanged(s.toString());
            resultText.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            clearText.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            controlLayout.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * The callback must not be null, because the text watcher and the button clicks call it
     * without a check.
     */
    public SearchBar(Activity activity, FullScreenCallback callback, ViewGroup container) {
        this.activity = activity;
        this.callback = callback;
        this.container = container;
        initViews();
    }

    private View findView(int id) {
        return activity.findViewById(id);
    }

    private void initViews() {
        topBar = findView(R.id.search_page_top);
        // Runs right after topBar is found, because hideSearchBar needs only topBar and container;
        // the other views are still unset at this point.
        hideSearchBar();
        searchEdit = ((EditText) findView(R.id.edit_text_search_page));
        controlLayout = findView(R.id.search_control_layout);
        prevLayout = findView(R.id.search_page_prev_layout);
        prevIcon = findView(R.id.search_page_prev_iv);
        nextLayout = findView(R.id.search_page_next_layout);
        nextIcon = findView(R.id.search_page_next_iv);
        closeText = (TextView) findView(R.id.tv_close_search_page);
        resultText = ((TextView) findView(R.id.search_page_result_tv));
        clearText = (TextView) findView(R.id.clear_search_tv);
        inputLayout = findView(R.id.search_input_layout);
        bindListeners();
    }

    /**
     * Leaves an existing positive top margin alone, so repeated show calls do not stack. Otherwise
     * it sets the margin to the bar height minus 4dp minus 1px; for example, 144px - 12px - 1 =
     * 131px when 4dp is 12px.
     */
    private void adjustTopMargin() {
        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) container.getLayoutParams();
        if (layoutParams.topMargin > 0) {
            return;
        }
        layoutParams.setMargins(0
                ,
                topBar.getHeight()
                        - DensityUtils.dp2px(activity, 4) - 1, 0, 0);
        container.setLayoutParams(layoutParams);
    }

    /**
     * Reached on the clear button and on setActive(false), which close() uses. The stats event is
     * sent each time.
     */
    private void resetSearch() {
        resultText.setText("");
        searchEdit.setText("");
        searchEdit.setHint(activity.getString(R.string.search_page_tip));
        controlLayout.setVisibility(View.GONE);
        clearText.setVisibility(View.GONE);
        resultText.setVisibility(View.GONE);
        inputLayout.setBackgroundColor(Color.WHITE);
        StatisticsReporter.onEvent("Findpage_delete_click");
    }

    private void bindListeners() {
        closeText.setOnClickListener(this);
        searchEdit.addTextChangedListener(textWatcher);
        // On Enter, for both key down and key up, the keyboard is hidden; returning false lets the
        // EditText handle the key as well.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                }
                return false;
            }
        });
        prevLayout.setOnClickListener(this);
        nextLayout.setOnClickListener(this);
        clearText.setOnClickListener(this);
    }

    private void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 2);
    }

    /**
     * Uses the window token of whichever view has focus; with no focused view or no input manager,
     * it does nothing.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void hideSearchBar() {
        hideKeyboard();
        topBar.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams
                = (RelativeLayout.LayoutParams) container.getLayoutParams();
        // Resetting the margin to 0 lets the next show pass adjustTopMargin's positive-margin
        // check and set the margin again.
        layoutParams.setMargins(0, 0, 0, 0);
        container.setLayoutParams(layoutParams);
    }

    public boolean isOpen() {
        return active;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_page_prev_layout:
                callback.onHide();
                break;

            case R.id.search_page_next_layout:
                callback.onShow();
                break;

            case R.id.tv_close_search_page:
                close();
                break;

            case R.id.clear_search_tv:
                resetSearch();
                break;

            default:
                break;
        }
    }

    /**
     * Clears the search, asks the callback to refresh and hides the bar, but unlike hideSearchBar
     * it leaves the container's top margin as it was.
     */
    public void close() {
        setActive(false);
        callback.onRefresh();
        topBar.setVisibility(View.GONE);
        hideKeyboard();
    }

    public void dismiss() {
        // Does nothing when the bar is already hidden, so the reset and its stats event happen
        // only once per visible bar.
        if (isVisible()) {
            setActive(false);
            hideSearchBar();
        }
    }

    public boolean isVisible() {
        return topBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Setting true only flips the flag; setting false also runs resetSearch.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!this.active) {
            resetSearch();
        }
    }

    /**
     * idx is the current match and count is the total. With idx 3 of 5, the label reads "3/5" and
     * both buttons are on. At 1 of 5, previous is off, and at 5 of 5, next is off. With 0 of 0,
     * both are off and the label takes the no-result colour.
     */
    public void updateResultCount(int idx, int count) {
        if (idx == 0 && count == 0) {
            resultText.setTextColor(activity.getResources().getColor(R.color.search_no_result_color));
            StatisticsReporter.onEvent("Findpage_nores_status");
        } else {
            resultText.setTextColor(activity.getResources().getColor(R.color.black54));
        }
        resultText.setText(idx + "/" + count);
        prevLayout.setEnabled(count != 0 && idx != 1);
        nextLayout.setEnabled(count != 0 && idx != count);
        prevIcon.setEnabled(count != 0 && idx != 1);
        nextIcon.setEnabled(count != 0 && idx != count);
    }

    /**
     * Only this path adjusts the container margin. requestInputFocus does not.
     */
    public void show() {
        topBar.setVisibility(View.VISIBLE);
        // Wait for the bar to be laid out so its height is known.
        topBar.post(new Runnable() {
            public void run() {
                // The bar may be hidden again before this runs; in that case the margin is left
                // untouched.
                if (isVisible()) {
                    adjustTopMargin();
                }
            }
        });
    }

    public void requestInputFocus(boolean showKeyboard) {
        topBar.setVisibility(View.VISIBLE);
        inputLayout.setBackgroundColor(Color.WHITE);
        searchEdit.requestFocus();
        if (!showKeyboard) {
            return;
        }
        // The keyboard is requested 500 ms later on the main handler rather than at once.
        ThreadManager.getMainHandler().postDelayed(new Runnable() {
            public void run() {
                showKeyboard(searchEdit);
            }
        }, 500);
    }
}
