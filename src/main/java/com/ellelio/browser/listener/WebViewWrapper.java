package com.ellelio.browser.listener;

import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.Map;

/**
 * A tab's web page: the WebView calls a tab makes, each under the WebView's own name.
 */
public interface WebViewWrapper {
    void stopLoading();

    void setDownloadListener(DownloadListener listener);

    void removeJavascriptInterface(String name);

    void clearFormData();

    void setWebViewClient(WebViewClient client);

    boolean zoomOut();

    String findAddress(String url);

    void clearHistory();

    void clearCache(boolean enabled);

    int getContentHeight();

    void saveWebArchive(String url);

    void goBack();

    WebBackForwardList getHistory();

    void goForward();

    void reload();

    void destroy();

    boolean dispatchKeyEvent(KeyEvent event);

    void setZoomLevel(int textZoom);

    void loadUrlWithHeaders(String url, Map<String, String> headers);

    void setBackgroundColor(int color);

    float getScale();

    String getTitle();

    String getUrl();

    View getView();

    void loadData(String data, String mimeType, String encoding);

    WebSettings getWebSettings();

    boolean canGoBack();

    void addJsBridge(String jsName, String bridgeName);

    void goBackOrForward(int steps);

    void loadUrl(String url);

    void clearMatches();

    boolean canGoBackOrForward(int step);

    void postUrl(String url, byte[] postData);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean onKeyUp(int keyCode, KeyEvent event);

    void onPause();

    void onResume();

    void documentHasImages(Message message);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void findAllAsync(String find);

    boolean zoomIn();

    void clearView();

    void addJavascriptInterface(Object object, String name);

    boolean canGoForward();

    void setWebChromeClient(WebChromeClient client);

    void saveWebArchive(String archivePath, boolean autoname, ValueCallback<String> resultCallback);

    String getOriginalUrl();

    boolean canZoomIn();
}
