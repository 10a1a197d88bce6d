/*
 * A search panel that appears over the browser and turns typed text, clipboard links, history and
 * suggestions into page loads. onViewAdded opens it, and the text watcher then keeps the search
 * button label and the suggestion list in step with the input. The label itself acts as state:
 * onClick and the editor action both decide between search, cancel and go by comparing it with the
 * string resources. Every submission goes through loadUrl to the urlLoader given to init, and then
 * hides the panel. A global layout listener watches the keyboard height to place a quick input
 * bar, which is a shared view that init also supplies.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.ListIconDialog;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.report.BrowserConstants;
import com.ellelio.browser.history.HistoryClickListener;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.history.HistoryView;
import com.ellelio.browser.network.ImageLoaderManager;
import com.ellelio.browser.listener.ClearListener;
import com.ellelio.browser.listener.OnItemChangeListener;
import com.ellelio.browser.listener.QuickInputController;
import com.ellelio.browser.listener.ReloadCallback;
import com.ellelio.browser.listener.ViewCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.searchengine.bean.SearchEngineLists;
import com.ellelio.browser.searchengine.bean.SearchEngineVo;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.JsonUtil;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.ToastHelper;
import com.ellelio.browser.utils.UrlUtils;
import com.ellelio.business.search.view.AutoLinefeedView;
import com.ellelio.business.search.view.HistorySearchView;
import com.ellelio.business.search.view.HotSearchView;
import com.ellelio.business.search.view.QuickInputView;
import com.ellelio.business.search.view.SearchResultView;
import a.a.b.suggest.AddressCallback;
import a.a.b.suggest.ItemClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SearchFrame extends RelativeLayout implements View.OnClickListener, ViewCallback {

    public static final String EXTRA_STRING_URL_KEY = "EXTRA_STRING_URL";
    private static String HORIZONTAL_TOP_MARGIN_KEY = "HORIZONTAL_TOP_MARGIN";
    private static String VERTICAL_TOP_MARGIN_KEY = "VERTICAL_TOP_MARGIN";
    /**
     * Mode code passed to urlLoader for searches; plain opens pass 2 instead.
     */
    private static final int MODE_SEARCH = 5;
    /**
     * Prepended by submitInput when the typed address has no "//".
     */
    private static final String HTTP_PREFIX = "http://";
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private TextView searchButton;
    private View clearButton;
    private HideIMTabViewPager viewPager;
    private SearchResultView searchResultView;
    private HistoryView historyView;
    private HistorySearchView historySearchView;
    private RelativeLayout rootLayout;
    private ImageView engineIconView;
    private String searchKey;
    /**
     * Set by showWithUrl and consumed by the next afterTextChanged, so the text placed by opening
     * the panel does not pop up suggestions.
     */
    private boolean pendingSearch;
    /**
     * Tracks whether the quick input bar is placed above the keyboard; the layout listener,
     * imHideListener, hideSelf and onConfigurationChanged all read or reset it.
     */
    private boolean quickInputShown;
    private OnItemChangeListener urlLoader;
    /**
     * Null until init runs, yet hideSelf, the layout listener and onConfigurationChanged all
     * dereference it, so init must come before the panel is shown.
     */
    private QuickInputController quickInputView;
    private ClearListener hideListener;
    //打开搜索框时传入的url
    private String url;
    private int horizontalTopMargin;
    private int verticalTopMargin;
    private HotSearchView hotSearchView;
    private SearchEngineLists searchEngineLists;
    private ListIconDialog engineDialog;
    /**
     * The view passed to onViewAdded; it is hidden while the panel shows and made visible again
     * only by hideSelf(true).
     */
    private View anchorView;

    //历史搜索点击监听器
    private ItemClickListener searchEngineSelectListener = new ItemClickListener() {
        @Override
        public void onClick(String value) {
            // If building the URL throws, nothing loads and the panel stays open, but searchKey is
            // still updated below.
            try {
                loadUrl(SearchEngineManager.getInstance().buildSearchUrl(value), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchKey = value;
        }
    };

    //快捷输入监听器
    private QuickInputView.InputListener quickInputListener = new QuickInputView.InputListener() {
        @Override
        public void onTextInput(String text) {
            Editable editable = editText.getText();
            // After the deletion below, selectStart is still the insert point because it is the
            // lower end of the removed range.
            int selectStart = editText.getSelectionStart();
            int selectEnd = editText.getSelectionEnd();

            //选中一段文字时
            if (selectEnd - selectStart != 0) {
                editable.delete(selectStart, selectEnd);
            }
            //处理重复符号的情况。如： ..com 变成 .com
            if (text.startsWith(".") && editable.toString().endsWith(".")) {
                text = text.substring(1);
            }
            editable.insert(selectStart, text);
        }
    };

    //历史记录选择监听器
    private HistoryClickListener historyListener = new HistoryClickListener() {
        @Override
        public void onClick(String url) {
            openUrl(url);
        }

        @Override
        public void onCheckedChange() {

        }
    };

    //点击智能提示时，填入编辑框
    private AddressCallback suggestListener = new AddressCallback() {
        @Override
        public void onResult(String value) {
            // Setting the text fires afterTextChanged, which reruns the suggestion search for the
            // chosen value; the cursor is then moved to the end.
            editText.setText(value);
            editText.setSelection(value.length());
        }
    };

    private AutoLinefeedView.ItemClickListener resultItemListener = new AutoLinefeedView.ItemClickListener() {
        @Override
        public void onItemClick(String value) {

            //搜索和“搜索\"XXXXXX\"的开头应去除。”
            String prefix = String.format("%s\"", getContext().getResources().getString(R.string.search));
            if (value.startsWith(prefix)) {
                value = value.substring(prefix.length(), value.length() - 1);
            }
            String url = null;
            try {
                // On an exception url stays null, yet the history entry is still saved and loadUrl
                // is still called with null.
                url = SearchEngineManager.getInstance().buildSearchUrl(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            searchAndSaveHistory(url, value);
        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Layout passes while the panel is hidden are ignored, so the bar can't appear over
            // other screens.
            if (!SearchFrame.this.isShown()) {
                return;
            }
            final Rect r = new Rect();
            rootLayout.getWindowVisibleDisplayFrame(r);
            int screenHeight = rootLayout.getRootView().getHeight();

            //获取虚拟按键高度
            int resourceId = rootLayout.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // Root height minus visible bottom minus navigation bar height is the space the
            // keyboard covers. For example, 2400 - 1400 - 120 = 880, which is above 100, so the
            // bar is placed.
            int heightDifference = screenHeight - r.bottom - rootLayout.getResources().getDimensionPixelSize(resourceId);
            if (heightDifference > 100) {
                // A visible bottom equal to the full screen height or width means the frame was
                // not actually shrunk, so no bar is placed.
                if (r.bottom != AppConfig.screenHeight && r.bottom != AppConfig.screenWidth) {
                    // Only the first detection places the bar; later layout passes while the
                    // keyboard stays open leave it alone.
                    if (!quickInputShown) {
                        updateQuickInputMargin();
                        quickInputShown = true;
                    }
                }
            } else if (heightDifference < 100) {
                if (quickInputShown) {
                    quickInputView.setVisibility(View.GONE);
                    quickInputShown = false;
                }
            }
        }
    };
    /**
     * Rerun by onConfigurationChanged after rotation, once the new layout has settled.
     */
    private Runnable delayedQuickInputRunnable = new Runnable() {
        @Override
        public void run() {
            updateQuickInputMargin();
        }
    };
    private ReloadCallback imHideListener = new ReloadCallback() {
        @Override
        public void onInputHidden() {
            //输入法隐藏后，若快捷输入栏仍显示，将其隐藏
            ThreadManager.postOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (quickInputShown) {
                        quickInputView.setVisibility(View.GONE);
                        quickInputShown = false;
                    }
                }
            }, 150L);
        }
    };

    public SearchFrame(Context context) {
        this(context, null);
    }

    public SearchFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs inside the constructor, so the child views exist before init is called, but
        // quickInputView does not.
        setupView();
    }

    /**
     * Only for an address whose host is one of the two compared below; it fills the edit box with
     * the query pulled out of that address. Branches are tried in order and the first match wins.
     */
    private void fillSearchTextFromUrl() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = UrlUtils.getHost(url);
        if (!"m.baidu.com".equals(host) && !"m.hao123.com".equals(host)) {
            return;
        }
        int baiduIndexOf = url.indexOf(BrowserConstants.baiduSearchSuffix);
        int searchIndexOf = url.indexOf(BrowserConstants.wordParam);
        int searchMarkOf = url.indexOf(BrowserConstants.fromQueryKey);
        int searchMark2 = url.indexOf("&");

        int index = url.indexOf(BrowserConstants.baiduWordSearchUrl);

        // The text before baiduSearchSuffix is used as is, without URL decoding.
        if (baiduIndexOf >= 0) {
            String urlAfter = url.substring(0, baiduIndexOf);
            editText.setText(urlAfter);
        } else if (url.contains(BrowserConstants.baiduWordSearchUrl)) {
            // The word runs from the end of baiduWordSearchUrl up to the first "&", and it is
            // taken only when that "&" comes after the match.
            if (index >= 0 && url.length() > index + BrowserConstants.baiduWordSearchUrl.length() && searchMark2 > index) {
                String wordString = url.substring(index + BrowserConstants.baiduWordSearchUrl.length(), searchMark2);
                try {
                    wordString = URLDecoder.decode(wordString, "UTF-8");
                    editText.setText(wordString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if ((url.contains(BrowserConstants.baiduSearchUrlHttp) || url.contains(BrowserConstants.baiduSearchUrlHttps)) && url.contains(BrowserConstants.wordParam)) {
            // The offset of 5 skips five characters from where wordParam begins; everything after
            // that up to the end is decoded.
            if (searchIndexOf >= 0 && url.length() > searchIndexOf + 5) {
                String wordString = url.substring(searchIndexOf + 5, url.length());
                try {
                    wordString = URLDecoder.decode(wordString, "UTF-8");
                    editText.setText(wordString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if ((url.contains(BrowserConstants.sogouUrl) || url.contains(BrowserConstants.sogouUrl)) && url.contains(BrowserConstants.wordParam)) {
            // As above, but the word stops at the first "&", which must come more than five
            // characters after the wordParam match.
            if (searchIndexOf >= 0 && searchMark2 > searchIndexOf + 5) {
                String wordString = url.substring(searchIndexOf + 5, searchMark2);
                try {
                    wordString = URLDecoder.decode(wordString, "UTF-8");
                    editText.setText(wordString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if (searchMarkOf >= 0 && url.length() > searchMarkOf) {
            String urlAfter = url.substring(0, searchMarkOf);
            editText.setText(urlAfter);
        } else if (url.contains(BrowserConstants.baiduFromParam)) {
            // replaceAll treats baiduFromParam as a regular expression.
            String urlAfter = url.replaceAll(BrowserConstants.baiduFromParam, "");
            editText.setText(urlAfter);
        } else {
            editText.setText(url);
        }
    }

    private void setupView() {
        // Inflating first is needed so that findViewById in initChildViews finds the children.
        LayoutInflater.from(getContext()).inflate(R.layout.activity_search, this);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Saved top margins from earlier keyboard placements, read with a default of 0;
        // updateQuickInputMargin writes them back per orientation.
        horizontalTopMargin = ConfigWrapper.getInt(HORIZONTAL_TOP_MARGIN_KEY, 0);
        verticalTopMargin = ConfigWrapper.getInt(VERTICAL_TOP_MARGIN_KEY, 0);
        loadSearchEngines();
        initChildViews();
        bindListeners();
    }

    private void loadSearchEngines() {
        try {
            // If parsing fails, searchEngineLists stays null and the exception is only printed.
            searchEngineLists = JsonUtil.fromJson(ConfigManager.getInstance().getSearchEngineLastList(), SearchEngineLists.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        // The order matters: initChildViews must have assigned rootLayout, searchButton, viewPager
        // and searchResultView first.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        searchButton.setOnClickListener(this);
        // Both the pager and the result list report keyboard hiding to the same listener, which
        // then hides the quick input bar.
        viewPager.setHideImListener(imHideListener);
        searchResultView.setHideImListener(imHideListener);
    }

    private void setupTextWatcher() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so input made only of spaces takes the empty branch.
                String text = String.valueOf(s.toString()).trim();
                if (UrlUtils.isUrl(text)) {
                    searchButton.setText(getContext().getString(R.string.go));
                    clearButton.setVisibility(View.VISIBLE);
                    // While a panel just opened with a URL, the first URL text shows the history
                    // pager instead of suggestions, and searchKey is left unchanged.
                    if (pendingSearch) {
                        pendingSearch = false;
                        SearchFrame.this.showPagerHideResult();
                        return;
                    }
                    searchResultView.search(text, false);
                    searchKey = text;
                } else if (text.length() > 0) {
                    if (pendingSearch) {
                        pendingSearch = false;
                    }
                    // Words are searched with the current engine.
                    searchButton.setText(getContext().getString(R.string.search));
                    searchKey = text;
                    searchResultView.search(text, false);
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    // With empty input, a non-empty hint (the engine name) becomes the key to
                    // search; otherwise the button offers cancel.
                    if (editText.getHint() != null && editText.getHint().length() > 0) {
                        searchButton.setText(getContext().getString(R.string.search));
                        searchKey = editText.getHint().toString();
                    } else {
                        searchButton.setText(getContext().getString(R.string.cancel));
                    }
                    if (pendingSearch) {
                        pendingSearch = false;
                    }
                    searchResultView.clear();
                    SearchFrame.this.showPagerHideResult();
                    clearButton.setVisibility(View.GONE);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Go action is handled and consumed; any other action returns false so
                // the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String buttonText = searchButton.getText().toString();
                    if (buttonText.equals(getContext().getString(R.string.search))) {
                        // This local searchKey shadows the field, so the field is not updated by
                        // this path.
                        String searchKey = editText.getText().toString();
                        if (TextUtils.isEmpty(searchKey) && editText.getHint() != null) {
                            searchKey = editText.getHint().toString();
                        }
                        String url = null;
                        try {
                            url = SearchEngineManager.getInstance().buildSearchUrl(searchKey);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        searchAndSaveHistory(url, searchKey);
                    } else if (buttonText.equals(getContext().getString(R.string.cancel))) {
                        ToastHelper.getInstance().showResId(R.string.edittext_empty_tip);
                        editText.requestFocus();
                    } else if (buttonText.equals(getContext().getString(R.string.go))) {
                        submitInput();
                    }
                    return true;
                }
                return false;
            }
        });

        // url is still null here, so this clears the box and hides the clear button; setText("")
        // also fires the watcher's empty branch.
        updateInputText(false);
    }

    private void initChildViews() {

        rootLayout = this;
        viewPager = findViewById(R.id.viewpager);
        searchResultView = findViewById(R.id.search_result_view);
        searchResultView.bindHistory(historyListener, suggestListener);
        searchResultView.setItemClickListener(resultItemListener);
        engineIconView = findViewById(R.id.icon_change_search_engine);
        // The engine icon is loaded 300 ms later from the stored engine index.
        ThreadManager.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSearchEngine(ConfigManager.getInstance().getSearchEngine());
            }
        }, 300L);
        engineIconView.setOnClickListener(this);

        List<String> titles = new ArrayList<>();
        historySearchView = new HistorySearchView(getContext());
        historySearchView.init(searchEngineSelectListener);
        historyView = new HistoryView(getContext());
        historyView.setup(historyListener,
                null,
                null, 2);

        //viewpager添加分页view，历史搜索与历史访问
        List<View> pageViews = new ArrayList<>();
        titles.add(getContext().getString(R.string.history_search));
        titles.add(getContext().getString(R.string.history_visit));
        pageViews.add(historySearchView);
        pageViews.add(historyView);
        viewPager.setPageViews(pageViews);
        viewPager.setTitles(titles);
        // The page last chosen is restored from config and saved again on each change.
        viewPager.setSelectedPage(ConfigManager.getInstance().getSearchViewPagerIndex());
        viewPager.setOnPageChangedListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ConfigManager.getInstance().setSearchViewPagerIndex(position);
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //搜索框清空按钮
        clearButton = findViewById(R.id.btn_clear);
        clearButton.setOnClickListener(this);

        //搜索button
        searchButton = findViewById(R.id.btn_search);

        //主编辑框
        editText = findViewById(R.id.edit_text);

        setupTextWatcher();

        // Runs last because setNightMode touches every child view found above.
        if (ConfigManager.getInstance().getNightMode()) {
            setNightMode(true);
        }
    }

    private boolean isLandscapeLayout() {
        // A square screen is neither landscape nor portrait, so updateQuickInputMargin then saves
        // no margin.
        return AppConfig.screenWidth > AppConfig.screenHeight;
    }

    private boolean isPortraitLayout() {
        return AppConfig.screenWidth < AppConfig.screenHeight;
    }

    private void searchAndSaveHistory(String url, String searchKey) {
        // The history entry is written before loading, even when url is null.
        HistoryManager.getInstance().addSearchHistory(searchKey);
        loadUrl(url, true);
    }

    private void openUrl(String url) {
        loadUrl(url, false);
    }

    /**
     * urlLoader must have been set through init. Searches pass MODE_SEARCH and plain
     * opens pass 2. The panel always hides without restoring the anchor.
     */
    private void loadUrl(String url, boolean isSearch) {
        if (isSearch) {
            this.urlLoader.onItemChanged(MODE_SEARCH, url, isSearch);
        } else {
            this.urlLoader.onItemChanged(2, url, isSearch);
        }
        hideSelf(false);
    }

    /**
     * Places the quick input bar just above the keyboard. top is the visible bottom minus 40dp
     * minus the navigation bar height. For example, a bottom of 1200 at density 3 with no bar gives
     * 1200 - 120 - 0 = 1080.
     */
    private void updateQuickInputMargin() {
        final Rect r = new Rect();
        rootLayout.getWindowVisibleDisplayFrame(r);
        Rect frame = new Rect();
        // The cast needs the view to be created with an Activity context.
        Activity activity = (Activity) getContext();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        //top是实际显示元素的边界
        int QuickInputPadding = DensityUtils.dp2px(getContext(), 40.0F);
        int navigationBarHeight = com.xuexiang.xui.utils.StatusBarUtils.getNavigationBarHeight(getContext());
        int top = r.bottom - QuickInputPadding - navigationBarHeight;
        LogUtil.logDebug("OnGlobalLayoutListener", "mQuickInputIsShown == " + quickInputShown);
        LogUtil.logDebug("OnGlobalLayoutListener", "topMargin == " + top);
        LogUtil.logDebug("OnGlobalLayoutListener", "mQuickInputView.getTopMargin() == " + quickInputView.getTopMargin());
        // A placement within 10 px of the current one is skipped so the bar's input is not
        // cleared. The layout listener sets quickInputShown only after this call, so from that
        // path this return is never taken. Only the delayed rerun from onConfigurationChanged can reach
        // it.
        if (quickInputShown && Math.abs(quickInputView.getTopMargin() - top) < 10) {
            quickInputView.setVisibility(View.VISIBLE);
            return;
        }
        // Moving the bar also clears whatever was typed into it.
        quickInputView.setTopMargin(top);
        quickInputView.clearInput();
        // The new top is saved under the key for the current orientation.
        if (isPortraitLayout()) {
            ConfigWrapper.putInt(VERTICAL_TOP_MARGIN_KEY, top);
            ConfigWrapper.commit();
            verticalTopMargin = top;
        } else if (isLandscapeLayout()) {
            ConfigWrapper.putInt(HORIZONTAL_TOP_MARGIN_KEY, top);
            ConfigWrapper.commit();
            horizontalTopMargin = top;
        }
    }

    /**
     * 显示分页Pager——主界面，隐藏searchResultView-智能搜索结果界面
     */
    private void showPagerHideResult() {
        searchResultView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    /**
     * 显示搜索栏
     *
     * @param url         url
     * @param isClipBoard 　是否来自剪切板
     */
    private void showWithUrl(String url, boolean isClipBoard) {
        if (anchorView != null) {
            // The anchor is hidden while the panel shows; only hideSelf(true) makes it visible
            // again.
            anchorView.setVisibility(View.GONE);
        }
        this.url = url;
        // Marks the text set next as coming from opening the panel rather than from typing.
        this.pendingSearch = true;
        updateInputText(isClipBoard);
        showAndFocus();
    }

    private void showAndFocus() {
        // toggleSoftInput switches the keyboard state, and then the edit box is focused before the
        // panel becomes visible.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        editText.requestFocus();
        setVisibility(VISIBLE);
    }

    private void refreshInput() {
        updateInputText(false);
    }

    private void updateInputText(boolean isClipBoard) {
        if (url != null) {
            //显示完整的url
            if (!isClipBoard) {
                try {
                    // A URL with search history, or one that is itself a search URL, is not
                    // written into the box; any exception is ignored and the previous text stays.
                    if (!SearchEngineManager.getInstance().hasHistoryFor(url) &&
                            !SearchEngineManager.getInstance().isSearchUrl(url)) {
                        editText.setText(url);
                    }
                } catch (Exception e) {
                }
            }

            // The whole text is selected so the first keystroke replaces it.
            editText.selectAll();
            //url为空串时，显示提示文字，按钮为“搜索”
            if (url.isEmpty()) {
                String engineName = SearchEngineManager.getInstance().getSelectedName();
                if (!TextUtils.isEmpty(engineName)) {
                    editText.setHint(engineName);
                    searchButton.setText(getContext().getString(R.string.search));
                }
                //隐藏搜索框清除按钮
                clearButton.setVisibility(View.GONE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

        } else {//url为空时清空编辑框
            editText.setText("");
            clearButton.setVisibility(View.GONE);
        }
    }


    private ArrayList<ListIconDialog.IconItem> getBuiltinEngineItems() {
        ArrayList<ListIconDialog.IconItem> items = new ArrayList<>();
        for (Map.Entry entry : BrowserConstants.engineIconMap.entrySet()) {
            // Entries need at least two ints: index 1 is a string resource for the title and index
            // 0 is the icon.
            if (entry == null || entry.getValue() == null || ((int[]) entry.getValue()).length < 2) {
                continue;
            }
            // engineDialog must already exist, because IconItem is an inner class of it.
            ListIconDialog.IconItem item = engineDialog.new IconItem(getResources().getString(((int[]) entry.getValue())[1]), ((int[]) entry.getValue())[0]);
            items.add(item);
        }
        return items;
    }

    private ArrayList<ListIconDialog.IconItem> getSearchEngineItems() {
        ArrayList<ListIconDialog.IconItem> items = new ArrayList<>();
        try {
            List<SearchEngineVo> result = SearchEngineManager.getInstance().getEngineList();
            //对搜索引擎排序
            Collections.sort(result);
            for (SearchEngineVo searchEngine : result) {
                if (searchEngine == null || searchEngine.getEngineName() == null) {
                    continue;
                }
                // Needs engineDialog to be set, which showEngineChooser does before calling this.
                ListIconDialog.IconItem item = engineDialog.new IconItem(searchEngine.getEngineName(), searchEngine.getEnginePic());
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }


    private void submitInput() {
        String input = editText.getText().toString();

        if (!input.contains("//")) {
            input = HTTP_PREFIX + input;
        }
        openUrl(input);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 隐藏搜索框
     */
    public void hideSelf(boolean showAddressAnchor) {
        LogUtil.logDebug("showSelf", " === hideSelf---- ");
        // The anchor comes back only when the caller asks for it, as the cancel button does.
        if (showAddressAnchor && anchorView != null) {
            anchorView.setVisibility(View.VISIBLE);
        }
        hideKeyboard();
        setVisibility(GONE);
        searchResultView.clear();
        // Resetting quickInputShown here lets the layout listener place the bar again the next
        // time the panel opens.
        quickInputView.setVisibility(View.GONE);
        quickInputShown = false;
        // The hide callback is posted to the UI thread rather than run inline.
        ThreadManager.runOnUiThread((new Runnable() {
            @Override
            public void run() {
                if (SearchFrame.this.hideListener != null) {
                    SearchFrame.this.hideListener.onSearchPanelHidden();
                }
            }
        }));
    }

    /**
     * Must be called before the panel is shown; loadUrl, hideSelf and the keyboard handling all
     * rely on the two objects stored here.
     */
    public void init(OnItemChangeListener urlLoader, QuickInputController quickInputView) {
        this.urlLoader = urlLoader;
        this.quickInputView = quickInputView;
        quickInputView.setOnSelectListener(quickInputListener);
    }

    public void showEngineChooser(final boolean doSearchAfterEngineChange) {
        engineDialog = new ListIconDialog(getContext());
        // The stored engine index is captured before any change, so a click can be compared with
        // it.
        final int selectedIndex = ConfigManager.getInstance().getSearchEngine();
        engineDialog.setItems(getSearchEngineItems(), selectedIndex);
        engineDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The check mark is shown only when the clicked row matches the stored engine
                // before applySearchEngine runs, so only when the same engine is picked again.
                view.findViewById(R.id.iv_check).setVisibility(ConfigManager.getInstance().getSearchEngine() == i ? View.VISIBLE : View.GONE);
                ConfigManager.getInstance().applySearchEngine(i);
                if (selectedIndex != i) {
                    // After a real change, the last key is searched again with the new engine
                    // through openUrl, which does not add a search history entry.
                    if (doSearchAfterEngineChange && !TextUtils.isEmpty(searchKey)) {
                        try {
                            String url = SearchEngineManager.getInstance().buildSearchUrl(searchKey);
                            openUrl(url);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    StatisticsReporter.onEvent("SearchPanel_Click");
                }

                // The dialog is closed after every click, whether the engine changed or not.
                if (engineDialog.isShowing()) {
                    engineDialog.dismiss();
                }
            }
        });
        engineDialog.show();
    }

    public void setSearchEngine(int engineIndex) {
        try {
            List<SearchEngineVo> result = SearchEngineManager.getInstance().getEngineList();
            // Volley may answer first with a null bitmap while the image is loading, so a null
            // bitmap is skipped; on error the default icon is shown.
            ImageLoaderManager.getInstance().getImageLoader().get(result.get(engineIndex).getEnginePic(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if ((response.getBitmap() != null) && (engineIconView != null)) {
                        engineIconView.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (engineIconView != null) {
                        engineIconView.setImageResource(R.drawable.engin_default_bg);
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    public void onConfigurationChanged() {
        // The bar is hidden at once and placed again 1000 ms later; removing the pending run first
        // means only one rerun fires.
        if (quickInputShown) {
            quickInputView.setVisibility(View.GONE);
            ThreadManager.getMainHandler().removeCallbacks(delayedQuickInputRunnable);
            ThreadManager.getMainHandler().postDelayed(delayedQuickInputRunnable, 1000L);
        }
        // quickInputShown stays true, so the delayed rerun reaches the 10 px check in
        // updateQuickInputMargin.
        quickInputView.hide();
    }



    public void setNightMode(boolean isNightModel) {
        historySearchView.applyTheme(isNightModel);
        historyView.applyNightMode(isNightModel);
        // hotSearchView is assigned nowhere in this class, hence the null check.
        if (hotSearchView != null) {
            hotSearchView.applyTheme(isNightModel);
        }
        searchResultView.applyNightMode(isNightModel);
        if (isNightModel) {
            findViewById(R.id.search_frame_rl).setBackgroundResource(R.color.night_black_26);
            viewPager.setStyle(2);
            searchResultView.findViewById(R.id.view_search_result_rl).setBackgroundResource(R.color.night_black_25);
            engineIconView.setAlpha(NightModeManager.dimAlpha);
            findViewById(R.id.icon_bottom_arrow).setAlpha(NightModeManager.dimAlpha);
            editText.setTextColor(getResources().getColor(R.color.hint_foreground_dark));
            clearButton.setAlpha(NightModeManager.dimAlpha);
        } else {
            // Only the day branch sets the search_frame background.
            findViewById(R.id.search_frame).setBackgroundResource(R.drawable.navigation_top_bg);
            findViewById(R.id.search_frame_rl).setBackgroundResource(R.color.white);
            viewPager.setStyle(1);
            searchResultView.findViewById(R.id.view_search_result_rl).setBackgroundResource(R.color.white);
            engineIconView.setAlpha(NightModeManager.fullAlpha);
            findViewById(R.id.icon_bottom_arrow).setAlpha(NightModeManager.fullAlpha);
            editText.setTextColor(getResources().getColor(R.color.black));
            clearButton.setAlpha(NightModeManager.fullAlpha);


        }
    }

    @Override
    public void onViewAdded(String url, View view) {
        boolean isClipBoard = false;
        String clipText;
        boolean clipChanged;
        try {
            anchorView = view;
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Activity.CLIPBOARD_SERVICE);
            clipText = null;
            // Only plain text, HTML or URI-list clips are read, and the first item's text is
            // passed to extractUrl.
            String clipUrl = UrlUtils.extractUrl(clipboard != null && clipboard.hasPrimaryClip()
                    && (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)
                    || clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)
                    || clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_URILIST))
                    ? clipboard.getPrimaryClip().getItemAt(0).getText().toString() : null);
            if (clipUrl != null) {
                // The last seen clip is kept in config. With "a.com" stored and "b.com" on the
                // clipboard, "b.com" is stored and used, and clipChanged is true.
                String lastClipText = ConfigWrapper.getString("LAST_CLIPBOARD_TEXT", "");
                if (!TextUtils.isEmpty(lastClipText)) {
                    if (!TextUtils.equals(clipUrl, lastClipText)) {
                        ConfigWrapper.putString("LAST_CLIPBOARD_TEXT", clipUrl);
                        ConfigWrapper.commit();
                        clipChanged = true;
                        clipText = clipUrl;
                    } else {
                        clipChanged = false;
                    }
                } else {
                    ConfigWrapper.putString("LAST_CLIPBOARD_TEXT", clipUrl);
                    ConfigWrapper.commit();
                    clipText = clipUrl;
                    clipChanged = false;
                }
            } else {
                clipChanged = false;
            }
        } catch (Exception e) {
            // Any exception, such as a clip item with no text, falls back to the URL the caller
            // passed.
            clipText = url;
            clipChanged = false;
        }

        if (!TextUtils.isEmpty(clipText)) {
            // A new clip is treated as clipboard input, so updateInputText leaves the box text
            // alone.
            isClipBoard = clipChanged;
            url = clipText;
        }
        showWithUrl(url, isClipBoard);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_search) {
            String buttonText = searchButton.getText().toString();
            if (buttonText.equals(getContext().getString(R.string.search))) {
                String downkey = editText.getText().toString();
                String url = null;
                try {
                    // With an empty box the hint is searched instead and reported as a hot search
                    // click; any exception leaves url null, and the search still goes ahead.
                    if (TextUtils.isEmpty(downkey)) {
                        downkey = editText.getHint().toString();
                        SearchEngineManager.getInstance().onQueryChanged("click");
                        StatisticsReporter.onEvent(BrowserConstants.HOT_SEARCH_CLICK);
                    }
                    url = SearchEngineManager.getInstance().buildSearchUrl(downkey);
                } catch (Exception e) {
                }
                StatisticsReporter.onEvent("sug_item_c");
                searchAndSaveHistory(url, downkey);
            } else if (buttonText.equals(getContext().getString(R.string.cancel))) {
                // Cancel restores the anchor view, unlike loadUrl.
                hideSelf(true);
            } else if (buttonText.equals(getContext().getString(R.string.go))) {
                submitInput();
            }
        } else if (view.getId() == R.id.btn_clear) {
            // Clearing the text also fires the watcher, which resets the button label and hides
            // the clear button.
            editText.setText("");
            showPagerHideResult();
        } else if (view.getId() == R.id.icon_change_search_engine) {
            showEngineChooser(false);
        }
    }

    public void setHideListener(ClearListener clearListener) {
        hideListener = clearListener;
    }

    public void setSearchKey(String searchKey) {
        // Sets the key that showEngineChooser searches again after an engine change.
        this.searchKey = searchKey;
    }

}
