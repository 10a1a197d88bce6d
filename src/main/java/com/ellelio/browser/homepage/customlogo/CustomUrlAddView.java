/*
 * Offers three ways to add a home-page site: typing a title and an address in a dialog, or picking
 * an entry from the history or favorites list. init must run before the entry rows react, since it
 * binds their clicks and stores the TickListener that is told when an add finishes. The dialog's
 * add button stays disabled until both fields hold non-blank text. addLogo then cleans and checks
 * the input, saves it through LogoManager if the logo count is below the limit, clears the fields
 * and calls the listener.
 */
package com.ellelio.browser.homepage.customlogo;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.listener.TickListener;
import com.ellelio.browser.utils.StringUtils;
import com.ellelio.browser.utils.ToastHelper;

public class CustomUrlAddView extends LinearLayout implements View.OnClickListener {
    private TextView editLabel, historyLabel, favoriteLabel;
    /**
     * Reassigned to the fields of each newly opened dialog, so the watcher and addLogo always read
     * the latest dialog.
     */
    private EditText titleEdit, urlEdit;
    private TextView cancelButton, addButton;

    private TickListener callback;

    /**
     * Attached to both fields, so a change in either one re-checks the pair; text made only of
     * whitespace counts as empty after trimming.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String title = titleEdit.getText().toString();
            String url = urlEdit.getText().toString();
            if (!TextUtils.isEmpty(title)) {
                title = title.trim();
            }
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }
            // Example: a title of "News" with an address of three spaces trims to an empty
            // address, so the button stays disabled.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                addButton.setEnabled(false);
            } else {
                addButton.setEnabled(true);
            }
        }
    };

    public CustomUrlAddView(Context context) {
        this(context, null);
    }

    public CustomUrlAddView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_custom_url_add, this);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.day_setting_session_line_bg));
        editLabel = findViewById(R.id.tv_edit);
        historyLabel = findViewById(R.id.tv_from_history);
        favoriteLabel = findViewById(R.id.tv_from_favorite);
    }

    private void bindEvents() {
        findViewById(R.id.line_custom_edit).setOnClickListener(this);
        findViewById(R.id.line_custom_from_history).setOnClickListener(this);
        findViewById(R.id.line_custom_from_favorite).setOnClickListener(this);
    }

    private void addLogo() {
        String title = titleEdit.getText().toString().trim();
        title = StringUtils.removeSpecialChars(title);
        boolean isalphaNumber = StringUtils.isAlphanumeric(title);
        boolean isstartChinese = StringUtils.startsWithChinese(title);

        String url = urlEdit.getText().toString().trim();

        // The title is refused only when it is empty after trimming and cleaning and also fails
        // both the alphanumeric check and the Chinese-start check.
        if (TextUtils.equals("", title) && !isalphaNumber && !isstartChinese) {
            ToastHelper.getInstance().showResId(R.string.menu_add_favorite_failed_all_spec_char);
            return;
        }

        // The address checks run in order; any one that fails shows the same illegal-character
        // toast and returns before anything is saved or cleared.
        if (!StringUtils.startsWithLetter(url) && !StringUtils.startsWithDigit(url)) {
            ToastHelper.getInstance().showResId(R.string.menu_add_favorite_failed_illegalChar);
            return;
        }

        if (StringUtils.startsWithSymbol(url)) {
            ToastHelper.getInstance().showResId(R.string.menu_add_favorite_failed_illegalChar);
            return;
        }

        if (StringUtils.startsWithDot(url)) {
            ToastHelper.getInstance().showResId(R.string.menu_add_favorite_failed_illegalChar);
            return;
        }

        if (!StringUtils.hasDot(url)) {
            ToastHelper.getInstance().showResId(R.string.menu_add_favorite_failed_illegalChar);
            return;
        }

        hideKeyboard();

        // The logo count is compared with LOGO_LIMIT before saving, and -1L is passed as the id
        // argument; at the limit a max-count toast is shown and nothing is saved.
        if (LogoManager.getInstance().getLogoCount() < LogoManager.LOGO_LIMIT) {
            LogoManager.getInstance().saveLogo(-1L, title, url);
            ToastHelper.getInstance().showResId(R.string.edit_logo_add_ok);
        } else {
            ToastHelper.getInstance().showResId(R.string.edit_logo_max_tip);
        }
        // Both branches clear the fields and notify the callback, so the panel closes whether or
        // not the save happened.
        titleEdit.setText("");
        urlEdit.setText("");
        if (callback != null) {
            callback.onTick();
        }
    }

    private void openFavoriteList() {
        View view = ((Activity) getContext()).findViewById(R.id.view_navigate_list);
        if (view != null && view instanceof NavigateListView) {
            view.setVisibility(VISIBLE);
            ((NavigateListView) view).setCategory(2);
        }
    }

    private void openEditDialog() {
        final CommonDialog dialog = new CommonDialog(getContext());
        dialog.setBottomLayout(R.layout.view_bottom_bar);
        dialog.setTitleBarLayout(R.layout.view_title);
        dialog.setContentLayout(R.layout.view_edit_logo_center);

        titleEdit = dialog.findViewById(R.id.et_title);
        urlEdit = dialog.findViewById(R.id.et_url);
        // The URI variation gives the address field a keyboard suited to typing addresses.
        urlEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        titleEdit.addTextChangedListener(inputWatcher);
        urlEdit.addTextChangedListener(inputWatcher);

        addButton = dialog.findViewById(R.id.tv_add);
        // Starts disabled because the new fields are empty; inputWatcher enables it.
        addButton.setEnabled(false);

        cancelButton = dialog.findViewById(R.id.tv_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addLogo();
                // Dismissed after addLogo returns, including when a check refused the input.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void openHistoryList() {
        View view = ((Activity) getContext()).findViewById(R.id.view_navigate_list);
        // Differs from openFavoriteList only in the category number given to the navigation list.
        if (view != null && view instanceof NavigateListView) {
            view.setVisibility(VISIBLE);
            ((NavigateListView) view).setCategory(1);
        }
    }

    public void hideKeyboard() {
        // Posted so it runs on the UI thread after pending work; it uses the window token of the
        // Activity's currently focused view and does nothing when no view has focus.
        post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && ((Activity) getContext()).getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
    }

    public void init(TickListener listener) {
        callback = listener;
        // Row clicks are bound here rather than in the constructor, so the rows do nothing until
        // init is called.
        bindEvents();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.line_custom_edit:
                openEditDialog();
                break;
            case R.id.line_custom_from_history:
                openHistoryList();
                break;
            case R.id.line_custom_from_favorite:
                openFavoriteList();
                break;
        }
    }
}
