/*
 * loadUrl wires page progress to the progress bar and page titles to the title bar before loading.
 * hide and the title bar's back button run the same teardown that detaches, stops and destroys the
 * WebView, clears the field and then posts a keyboard hide. Another loadUrl should come only after
 * a teardown, because it replaces the field without destroying the WebView already there.
 */
package com.ellelio.browser.homepage.customlogo;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.utils.FastClickUtils;

import java.lang.reflect.Method;

/**
 * Shows a page in a WebView that is created on each loadUrl and torn down by back or
 * hide.
 */
public class PreviewView extends RelativeLayout implements View.OnClickListener {
    /**
     * Non-null only between loadUrl and the next teardown; both teardown paths check it for null.
     */
    private WebView webView;
    private CommonTitleBar titleBar;
    private RelativeLayout webContainer;
    private ProgressBar progressBar;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_preview, this);
        titleBar = findViewById(R.id.preview_title_bar);
        titleBar.setOnBackListener(this);
        webContainer = findViewById(R.id.preview_container);
        progressBar = findViewById(R.id.preview_progress);
        
        setOnClickListener(this);
    }
    
    /**
     * setPageCacheCapacity is reached by reflection and asked for 5; if the lookup or the call
     * fails, the exception is swallowed and the cache stays at its default.
     */
    private void setPageCache(WebSettings settings) {
        try {

            Method method = WebSettings.class.getMethod("setPageCacheCapacity",
                    new Class[] { int.class });
            method.invoke(settings, 5);
        } catch (Exception e) {
        }
    }
    
    public void hideKeyboard() {
        // Posted to the view's message queue, so it runs after this call returns; the casts need
        // the context to be an Activity.
        post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null && ((Activity)getContext()).getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(((Activity)getContext()).getCurrentFocus().getWindowToken(), 0);
                }
            }
        });
    }
    
    public void hide() {
        // A second hide within the interval FastClickUtils checks is ignored, and the view is left
        // as it is.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        
        setVisibility(View.GONE);
        // With no WebView loaded this only hides the view. The view is detached and
        // stopped before destroy.
        if (webView == null) {
            return;
        }
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ViewGroup p = (ViewGroup) parent;
            p.removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
        // Cleared so that a later hide or back press only hides the view.
        webView = null;

        hideKeyboard();
    }
    
    public void loadUrl(String url) {
        // A WebView from an earlier call is replaced here without teardown, so hide or back should
        // come first.
        webView = new WebView(getContext());
        webContainer.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets links load inside this same WebView.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // At 100 the bar is hidden, and any lower value shows it again, so a new
                // navigation brings it back.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else
                    progressBar.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Empty titles are skipped so the bar keeps its earlier text.
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setGeolocationEnabled(true);
        // setRenderPriority is only tried below API 18, and any failure is ignored.
        if (Build.VERSION.SDK_INT < 18) {
            try {
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            } catch (Exception e) {
            }
        }
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        setPageCache(settings);

        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.loadUrl(url);
    }
    
    public void setTitleBarEnabled(boolean enabled) {
        titleBar.setTitleBarEnabled(enabled);
    }
    
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
        case R.id.common_img_back:
        {
            // Same teardown as hide, but without the fast double click check.
            setVisibility(View.GONE);
            if (webView == null) {
                return;
            }
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ViewGroup p = (ViewGroup) parent;
                p.removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
            
            hideKeyboard();
        }
            break;
        default:
            break;
        }
    }

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }
}
