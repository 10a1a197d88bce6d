/*
 * Hosts a full-screen panel with three tabs for adding sites: recommended sites, site categories
 * and a custom entry page. The constructor builds the views and the pager. show sets up the pages'
 * contents on its first call, then asks the recommend and category pages to load data each time
 * the panel is shown. Closing, either by the back button or by the custom page after an add, goes
 * through onTick. onTick hides the panel, restores the view given to setHideView and, in add-logo
 * mode, notifies the listener from setEditLogoView.
 */
package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonTabViewPager;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.listener.CloseCallback;
import com.ellelio.browser.listener.TickListener;
import com.ellelio.browser.utils.NetworkUtils;
import com.ellelio.browser.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomNaviView extends RelativeLayout implements TickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener {

    private ScrollView recommendScroll;
    private ScrollView classifyScroll;

    private CommonTitleBar titleBar;
    private ClassifyView classifyView;
    private RecommendView recommendView;
    private CommonTabViewPager tabPager;
    private CustomUrlAddView urlAddView;

    private View hideView;

    private View recommendImportBar;
    private View classifyImportBar;
    private View classifyRefreshBar;

    private View classifyContainer;
    private View recommendContainer;

    private CloseCallback editLogoListener;

    /**
     * Set from outside through setmIsAddLogo; onTick reports the close to editLogoListener only
     * while this is true and then resets it, so the close is reported once per time the mode is
     * turned on.
     */
    private boolean addLogoMode = false;
    /**
     * Guards loadPages so the adapter and the custom page's listeners are set up only on the first
     * show.
     */
    private boolean initialized;

    public CustomNaviView(Context context) {
        this(context, null);
    }

    public CustomNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void createClassifyPage() {
        classifyContainer = inflate(getContext(), R.layout.view_classify, null);
        classifyView = classifyContainer.findViewById(R.id.classify_list);
        classifyImportBar = classifyContainer.findViewById(R.id.import_bookmark_rl);
        classifyScroll = classifyContainer.findViewById(R.id.scrollview_classify);
        classifyRefreshBar = classifyContainer.findViewById(R.id.import_bookmark_rl);

        // The import bar and scroll container act as an error panel: onError shows them and turns
        // the bar into a retry button, complete hides both.
        classifyView.setComplete(new RecommendLoadListener() {

            @Override
            public void onError() {
                classifyImportBar.setVisibility(VISIBLE);
                classifyRefreshBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries only with a network connection; otherwise a no-network toast is
                        // shown.
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            classifyView.loadData();
                        } else {
                            ToastHelper.getInstance().showResId(R.string.no_network_refresh_toast);
                        }
                    }
                });
                classifyScroll.setVisibility(VISIBLE);
            }

            @Override
            public void complete() {
                classifyImportBar.setVisibility(GONE);
                classifyScroll.setVisibility(GONE);
            }
        });
    }

    private void loadPages() {
        recommendView.refresh();
        // Must precede classifyView.loadData in show, since data arriving before the adapter
        // exists is not displayed.
        classifyView.initAdapter();
        // Makes this view the custom page's TickListener, so an add that passes validation closes
        // the panel through onTick.
        urlAddView.init(this);

        initialized = true;
    }

    private void createRecommendPage() {
        recommendContainer = inflate(getContext(), R.layout.view_recommend, null);
        recommendView = recommendContainer.findViewById(R.id.recommend_list);
        recommendImportBar = recommendContainer.findViewById(R.id.import_bookmark_rl);
        recommendScroll = recommendContainer.findViewById(R.id.scrollview_recomm);
        recommendView.setComplete(new RecommendLoadListener() {
            @Override
            public void onError() {
                recommendImportBar.setVisibility(VISIBLE);
                recommendImportBar.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            recommendView.refresh();
                        } else {
                            ToastHelper.getInstance().showResId(R.string.no_network_refresh_toast);
                        }
                    }
                });

                recommendScroll.setVisibility(VISIBLE);
            }

            @Override
            public void complete() {
                recommendImportBar.setVisibility(GONE);
                recommendScroll.setVisibility(GONE);
            }
        });
    }

    private void setupPager() {
        tabPager = findViewById(R.id.vp_custom_navi);
        tabPager.setStyle(1);
        List<String> titles = new ArrayList<>();
        titles.add(getContext().getString(R.string.url_recommendation));
        titles.add(getContext().getString(R.string.url_classify));
        titles.add(getContext().getString(R.string.url_custom));

        tabPager.setTitles(titles);

        List<View> views = new ArrayList<>();
        // The order of these views must match the titles above: recommendation, classification,
        // custom.
        views.add(recommendContainer);
        views.add(classifyContainer);
        views.add(urlAddView);

        tabPager.setPageViews(views);
    }

    private void setupViews() {
        inflate(getContext(), R.layout.view_vp_custom_navigation, this);

        titleBar = findViewById(R.id.custom_navi_title_bar);
        titleBar.setOnBackListener(this);
        titleBar.setTitle(R.string.url_add);

        createRecommendPage();
        createClassifyPage();

        // Created before setupPager because the pager's page list includes it.
        urlAddView = new CustomUrlAddView(getContext());

        setupPager();

        tabPager.setOnPageChangedListener(this);
    }

    @Override
    public void onTick() {
        setVisibility(GONE);
        urlAddView.hideKeyboard();
        if (hideView != null) {
            hideView.setVisibility(VISIBLE);
        }
        if (addLogoMode) {
            // editLogoListener must already be set whenever add-logo mode is on, as it is called
            // here without a null check.
            editLogoListener.onClose();
            addLogoMode = false;
        }
    }

    public void init() {
        setupViews();
    }

    public boolean isAddLogoMode() {
        return addLogoMode;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_img_back) {
            onTick();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Switching tabs hides any keyboard left open by the custom page.
        urlAddView.hideKeyboard();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void show() {
        if (!initialized) {
            // The constructor only builds views; the first show does the one-time setup that the
            // loads below depend on.
            loadPages();
        }

        setVisibility(VISIBLE);

        recommendView.loadCategory(null);
        classifyView.loadData();
    }

    public void setTitleBarEnabled(boolean enabled) {
        titleBar.setTitleBarEnabled(enabled);
    }

    public void setEditLogoView(CloseCallback listener) {
        this.editLogoListener = listener;
    }

    public void setHideView(View view) {
        this.hideView = view;
    }

    public void setmIsAddLogo(boolean mode) {
        this.addLogoMode = mode;
    }
}
