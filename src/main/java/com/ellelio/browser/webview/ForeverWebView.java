/*
 * Wraps one Android WebView behind the WebViewWrapper interface, forwarding calls only while the
 * view exists and is not destroyed, and otherwise returning a neutral value such as false, 0, null
 * or an empty string. The constructor builds an anonymous WebView subclass that turns raw touches
 * into callbacks: touch start, pointer position, gesture down and up, and horizontal swipes that
 * go back or forward. When a finger lifts, a delayed task compares the scroll offset with the one
 * saved at touch-down to report scroll direction. A Handler polls until scrolling settles, and
 * separately checks every 200 ms whether a visible page sits at the top. destroy() detaches and
 * tears down the view, and the subclass's destroy() sets the flag that every guard reads.
 */
package com.ellelio.browser.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.listener.EventCallback;
import com.ellelio.browser.listener.GestureListener;
import com.ellelio.browser.listener.ScrollCallback;
import com.ellelio.browser.listener.ScrollListener;
import com.ellelio.browser.listener.WebViewWrapper;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.LogUtil;

import java.util.Map;

public class ForeverWebView implements WebViewWrapper {

    /** 滚动事件的延迟间隔 */
    private static final int SCROLL_POLL_DELAY = 10;
    /**
     * Message codes for scrollHandler; each loop re-posts itself under the same code.
     */
    private static final int MSG_SCROLL_POLL = 1000;
    private static final int MSG_IDLE_CHECK = 1001;
    /**
     * Period in ms of the MSG_IDLE_CHECK loop, also used as the delay of its first run from the
     * constructor.
     */
    private static final int CHECK_INTERVAL = 200;
    /**
     * Delay in ms between ACTION_UP and handleScrollNavigation, so the comparison reads the scroll
     * offset a little after the finger lifts rather than at the same instant.
     */
    private static final int TOUCH_DELAY = 30;
    /**
     * In this mode a horizontal drag starting anywhere counts as a swipe. In mode 1 it must start
     * within AppConfig.swipeEdgeWidth px of the left or right edge.
     */
    public static final int GESTURE_MODE_ANYWHERE = 2;
    /**
     * Set on every ACTION_DOWN by the WebView subclass. Read by handleScrollNavigation to decide
     * the scroll direction.
     */
    private float startScrollY;
    // MSG_SCROLL_POLL repeats until the scroll position settles; MSG_IDLE_CHECK keeps reporting when the page is at the top
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both loops stop for good here, since nothing re-posts a message after this return.
            if (webView == null || destroyed) {
                return;
            }
            // Polling ends only when two reads 10 ms apart match. For example, with lastScrollY at
            // 0, reads of 300, 340 and 340 post two more polls and then call onScrollChanged once.
            if (msg.what == MSG_SCROLL_POLL) {
                int currentY = webView.getScrollY();
                if (lastScrollY != currentY) {
                    lastScrollY = currentY;
                    scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_POLL), SCROLL_POLL_DELAY);
                } else {
                    navigationCallback.onScrollChanged();
                }
            } else if (msg.what == MSG_IDLE_CHECK) {
                // Only a page on screen reports; a tab's page behind the home page or another tab
                // stays quiet.
                if (webView.getScrollY() == 0 && webView.isShown()) {
                    navigationCallback.onScrollTop();
                }
                // Re-posted whether or not the callback fired, so the check repeats every
                // CHECK_INTERVAL ms until destroy removes all messages or the view is gone.
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_IDLE_CHECK), CHECK_INTERVAL);
            }
        }
    };
    /**
     * Null after destroy(). getView() is the only accessor that returns it without the guard.
     */
    private WebView webView;
    /**
     * Static, so all instances share it, and it holds the application context from the most recent
     * constructor call.
     */
    private static Context appContext;
    private EventCallback tapCallback;
    /**
     * Last offset seen by the MSG_SCROLL_POLL loop. It starts at 0 and carries over from one touch
     * to the next.
     */
    private int lastScrollY;
    private boolean mUnusedFlag;
    private ScrollCallback pointerCallback;
    private ScrollListener navigationCallback;
    /**
     * Text zoom in percent, 100 by default. loadUrl re-applies it after each load so a new page
     * keeps the chosen size.
     */
    private int textZoom = 100;
    private GestureListener gestureCallback;
    private View.OnLongClickListener longClickListener;
    /**
     * Set only by the WebView subclass's destroy(). Every forwarding method checks it together
     * with webView == null.
     */
    private boolean destroyed = false;
    private static String sPendingUrl;

    /**
     * Leaves webView null, so every guarded method returns its neutral value and no touch or
     * scroll loop is started.
     */
    public ForeverWebView() {
    }

    public static String concat(String str1, String str2) {
        return str1 + str2;
    }


    /**
     * Compares the current offset with startScrollY from the last ACTION_DOWN. A larger offset
     * reports onScrollDown, for example 120 against 40, and a smaller one reports onScrollUp; both
     * return true. Equal values report nothing and return false.
     */
    private boolean handleScrollNavigation() {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        float currentY = this.webView.getScrollY();
        float startY = this.startScrollY;
        if (currentY > startY) {
            this.navigationCallback.onScrollDown();
            return true;
        } else if (currentY < startY) {
            this.navigationCallback.onScrollUp();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void stopLoading() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.stopLoading();
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.setDownloadListener(listener);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.removeJavascriptInterface(name);
    }

    @Override
    public void clearFormData() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.clearFormData();
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.setWebViewClient(client);
    }

    @Override
    public boolean zoomOut() {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.zoomOut();
    }

    /**
     * Calls the static WebView method, so it works without a view, even after destroy.
     */
    @Override
    public String findAddress(String url) {
        return WebView.findAddress(url);
    }

    @Override
    public void clearHistory() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.clearHistory();
    }

    @Override
    public void clearCache(boolean enabled) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.clearCache(enabled);
    }

    /**
     * Returns 0 when the view is gone, the same value as a page with no content yet.
     */
    @Override
    public int getContentHeight() {
        if (this.webView == null || this.destroyed) {
            return 0;
        }
        return this.webView.getContentHeight();
    }

    @Override
    public void saveWebArchive(String url) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.saveWebArchive(url);
    }

    @Override
    public void goBack() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.goBack();
    }

    /**
     * Returns a copy of the back/forward list, which later navigation does not change; returns
     * null when the view is gone.
     */
    @Override
    public WebBackForwardList getHistory() {
        if (this.webView == null || this.destroyed) {
            return null;
        }
        return this.webView.copyBackForwardList();
    }

    @Override
    public void goForward() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.goForward();
    }

    @Override
    public void reload() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.reload();
    }

    /**
     * Clears navigationCallback and all pending scroll messages first, so neither loop runs during
     * teardown. The view is detached from its parent before WebView.destroy(), which the subclass
     * override turns into destroyed = true. webView is nulled last, so a second call stops at the
     * guard.
     */
    @Override
    public void destroy() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.navigationCallback = null;
        this.scrollHandler.removeCallbacksAndMessages(null);
        ViewGroup container = (ViewGroup) this.webView.getParent();
        if (container != null) {
            container.removeView(this.webView);
        }
        this.webView.stopLoading();
        this.webView.getSettings().setJavaScriptEnabled(false);
        this.webView.clearHistory();
        this.webView.clearView();
        this.webView.removeAllViews();
        this.webView.destroy();
        this.webView = null;
    }

    /**
     * Key events are handed straight to the view; false means nothing consumed them, including
     * when the view is gone.
     */
    @Override
    public boolean dispatchKeyEvent(android.view.KeyEvent event) {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.dispatchKeyEvent(event);
    }

    /**
     * Stores the value so loadUrl can re-apply it. Nothing is stored when the view is gone.
     */
    @Override
    public void setZoomLevel(int textZoom) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.textZoom = textZoom;
        this.webView.getSettings().setTextZoom(this.textZoom);
    }

    @Override
    public void loadUrlWithHeaders(String url, Map<String, String> headers) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.loadUrl(url, headers);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.setBackgroundColor(color);
    }

    @Override
    public float getScale() {
        if (this.webView == null || this.destroyed) {
            return 0.0f;
        }
        return this.webView.getScale();
    }

    @Override
    public String getTitle() {
        if (this.webView == null || this.destroyed) {
            return "";
        }
        return this.webView.getTitle();
    }

    @Override
    public String getUrl() {
        if (this.webView == null || this.destroyed) {
            return "";
        }
        return this.webView.getUrl();
    }

    /**
     * Returns the field as is, which is null after destroy or with the no-argument constructor.
     */
    @Override
    public View getView() {
        return this.webView;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.loadData(data, mimeType, encoding);
    }

    /**
     * Returns null when the view is gone, so a caller that chains settings calls must check the
     * result first.
     */
    @Override
    public WebSettings getWebSettings() {
        if (this.webView == null || this.destroyed) {
            return null;
        }
        return this.webView.getSettings();
    }

    @Override
    public boolean canGoBack() {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.canGoBack();
    }

    /**
     * Posts to the UI thread and runs the script jsName(bridgeName). On API 19 and above it uses
     * evaluateJavascript and logs the result at debug level; older versions fall back to a
     * javascript: URL. Any Throwable thrown inside the task is caught and ignored.
     */
    @Override
    public void addJsBridge(final String jsName, final String bridgeName) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= 19) {
                        ForeverWebView.this.webView.evaluateJavascript(jsName + "(" + bridgeName + ")", new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                LogUtil.logDebug("evaluateCallbackJavascript", "zonReceive:" + value.toString());
                            }
                        });
                    } else {
                        ForeverWebView.this.webView.loadUrl("javascript:" + jsName + "(" + bridgeName + ")");
                    }
                } catch (Throwable th) {
                }
            }
        });
    }

    @Override
    public void goBackOrForward(int steps) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.goBackOrForward(steps);
    }

    /**
     * Re-applies textZoom after every load.
     */
    @Override
    public void loadUrl(String url) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.loadUrl(url);
        this.webView.getSettings().setTextZoom(this.textZoom);
    }

    @Override
    public void clearMatches() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.clearMatches();
    }

    @Override
    public boolean canGoBackOrForward(int step) {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.canGoBackOrForward(step);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.postUrl(url, postData);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.onPause();
    }

    @Override
    public void onResume() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.onResume();
    }

    @Override
    public void documentHasImages(Message message) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.documentHasImages(message);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void findAllAsync(String find) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.findAllAsync(find);
    }

    @Override
    public boolean zoomIn() {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.zoomIn();
    }

    @Override
    public void clearView() {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.clearView();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean canGoForward() {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.canGoForward();
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.setWebChromeClient(client);
    }

    @Override
    public void saveWebArchive(String archivePath, boolean autoname, ValueCallback<String> resultCallback) {
        if (this.webView == null || this.destroyed) {
            return;
        }
        this.webView.saveWebArchive(archivePath, autoname, resultCallback);
    }

    @Override
    public String getOriginalUrl() {
        if (this.webView == null || this.destroyed) {
            return "";
        }
        return this.webView.getOriginalUrl();
    }

    @Override
    public boolean canZoomIn() {
        if (this.webView == null || this.destroyed) {
            return false;
        }
        return this.webView.canZoomIn();
    }

    /**
     * Stores the callbacks and builds the WebView subclass, whose onTouchEvent handles the touch
     * gestures. Finally it starts the idle-check loop.
     */
    public ForeverWebView(Context context, ScrollListener navigationCallback, View.OnLongClickListener longClickListener, ScrollCallback pointerCallback, GestureListener gestureCallback, EventCallback tapCallback) {
        appContext = context.getApplicationContext();
        this.pointerCallback = pointerCallback;
        this.navigationCallback = navigationCallback;
        this.longClickListener = longClickListener;
        this.gestureCallback = gestureCallback;
        this.tapCallback = tapCallback;
        this.destroyed = false;
        // The subclass keeps its own down point and tap state, and shares startScrollY with the
        // outer class.
        this.webView = new WebView(context) {
            // touchDown* holds the ACTION_DOWN point, which swipe distances are measured from.
            // press* follows the latest move point and is used for tap detection.
            private float touchDownX, touchDownY;
            private float pressX, pressY;
            private boolean isTap;
            // isTap stays true until the finger moves 5 dp in one step. pressTime is the
            // ACTION_DOWN time in ms.
            private long pressTime;

            // A NullPointerException from the load is caught, so the call returns without loading
            // instead of throwing.
            @Override
            public void loadUrl(String url) {
                try {
                    super.loadUrl(url);
                } catch (NullPointerException e) {
                }
            }

            @Override // android.view.View
            public void setOverScrollMode(int i) {
                try {
                    super.setOverScrollMode(i);
                } catch (Throwable th) {
                }
            }

            // Whoever calls WebView.destroy(), the outer destroy() included, sets the outer
            // destroyed flag here.
            @Override
            public void destroy() {
                super.destroy();
                ForeverWebView.this.destroyed = true;
            }

            // Only DOWN, MOVE and UP get custom handling. getAction() keeps the pointer index
            // bits, so a secondary pointer's down or up, and CANCEL, take the default branch
            // straight to WebView.
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        return onTouchDown(event);
                    case MotionEvent.ACTION_MOVE:
                        return onTouchMove(event);
                    case MotionEvent.ACTION_UP:
                        return onTouchUp(event);
                    default:
                        return super.onTouchEvent(event);
                }
            }

            // startScrollY must be saved here for the delayed direction check after ACTION_UP. The
            // pointer callback gets y shifted by the view's top on screen: y 50 in a view whose
            // top is at screen y 200 gives 250.
            private boolean onTouchDown(MotionEvent event) {
                ForeverWebView.this.tapCallback.onTouchStart();
                pressX = event.getX();
                pressY = event.getY();
                isTap = true;
                pressTime = System.currentTimeMillis();
                startScrollY = webView.getScrollY();
                int[] location = new int[2];
                webView.getLocationOnScreen(location);
                pointerCallback.onPointerDown(event.getX(), event.getY() + location[1]);
                touchDownX = event.getX();
                touchDownY = event.getY();
                gestureCallback.onGestureDown(touchDownX, touchDownY);
                ConfigManager.getInstance().notifyHideIm();
                return super.onTouchEvent(event);
            }


            // A move of 5 dp or more on either axis, measured since the previous event, ends the
            // tap. dX and dY are measured from the ACTION_DOWN point, not from the previous event.
            private boolean onTouchMove(MotionEvent event) {
                float curX = event.getX();
                float curY = event.getY();
                if (isTap && (Math.abs(pressX - curX) >= DensityUtils.dp2px(webView.getContext(), 5.0f) || Math.abs(pressY - curY) >= DensityUtils.dp2px(webView.getContext(), 5.0f))) {
                    isTap = false;
                }
                pressX = curX;
                pressY = curY;
                float dX = curX - touchDownX;
                float dY = curY - touchDownY;
                // Mode 2 takes a swipe from anywhere once horizontal travel passes touchSlop and
                // exceeds vertical travel. A right drag goes back; a left drag goes forward only
                // if the current tab can go forward. With a slop of 10 px, dX 30 and dY 12
                // triggers swipeBack, but dX 30 and dY 40 does not. Any mode other than 1 or 2
                // leaves moves to WebView.
                int mode = ConfigManager.getInstance().getSlidingBackForward();
                if (mode == GESTURE_MODE_ANYWHERE) {
                    if (dX > 0.0f && Math.abs(dX) > AppConfig.touchSlop && Math.abs(dX) > Math.abs(dY)) {
                        swipeBack(event);
                        return true;
                    }
                    if (dX < 0.0f && Math.abs(dX) > AppConfig.touchSlop && Math.abs(dX) > Math.abs(dY) && TabViewManager.getInstance().getCurrentTab().canGoForward()) {
                        swipeForward(event);
                        return true;
                    }
                } else if (mode == 1) {
                    // In mode 1 the start edge decides, not the drag direction: a start near the
                    // left edge goes back, and one near the right edge goes forward. Vertical
                    // travel is not checked. Returning true keeps this MOVE from WebView.
                    if (touchDownX < AppConfig.swipeEdgeWidth && Math.abs(dX) > AppConfig.touchSlop) {
                        swipeBack(event);
                        return true;
                    }
                    if (webView.getWidth() - touchDownX < AppConfig.swipeEdgeWidth && Math.abs(dX) > AppConfig.touchSlop && TabViewManager.getInstance().getCurrentTab().canGoForward()) {
                        swipeForward(event);
                        return true;
                    }
                }
                return super.onTouchEvent(event);
            }


            // Schedules the direction check after TOUCH_DELAY. It then restarts the settle poll,
            // first removing any pending poll so only one chain runs.
            private boolean onTouchUp(MotionEvent event) {
                long now = System.currentTimeMillis();
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleScrollNavigation();
                    }
                }, TOUCH_DELAY);
                scrollHandler.removeMessages(MSG_SCROLL_POLL);
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(MSG_SCROLL_POLL), SCROLL_POLL_DELAY);
                gestureCallback.onGestureUp(event.getX(), event.getY());
                touchDownX = 0;
                // A tap held 1 s or longer is consumed here, so WebView never sees that UP. For
                // example, a 1200 ms press with no 5 dp move returns true. A shorter tap or a drag
                // goes on to WebView.
                if (isTap && now - pressTime < 1000) {
                    isTap = false;
                } else if (isTap) {
                    isTap = false;
                    return true;
                } else {
                    isTap = false;
                }
                return super.onTouchEvent(event);
            }

            // Reports the horizontal distance from the down point. It then passes a CANCEL copy of
            // this event through onTouchEvent; the copy takes the default branch, so WebView drops
            // the drag it had started. Shifting the action index left by 8 keeps the pointer index
            // in the action bits, and the copy is recycled afterwards.
            private void swipeBack(MotionEvent event) {
                gestureCallback.onSwipeBack(Math.abs(event.getX() - touchDownX));
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction((event.getActionIndex() << 8) | MotionEvent.ACTION_CANCEL);
                onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }

            // Works the same way as swipeBack but reports onSwipeForward.
            private void swipeForward(MotionEvent event) {
                gestureCallback.onSwipeForward(Math.abs(event.getX() - touchDownX));
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction((event.getActionIndex() << 8) | MotionEvent.ACTION_CANCEL);
                onTouchEvent(cancelEvent);
                cancelEvent.recycle();
            }
        };
        // Third-party cookies are enabled per WebView, and this CookieManager method exists only
        // from API 21.
        this.webView.setOnLongClickListener(longClickListener);
        this.webView.setAlwaysDrawnWithCacheEnabled(true);
        this.webView.setAnimationCacheEnabled(true);
        this.webView.setScrollbarFadingEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
        }
        // Starts the idle-check loop, which runs until destroy removes all messages.
        this.scrollHandler.sendMessageDelayed(this.scrollHandler.obtainMessage(MSG_IDLE_CHECK), CHECK_INTERVAL);
    }


}
