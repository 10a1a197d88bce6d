/*
 * Keeps one shared manager that moves a web page's full-screen video view into a container inside
 * the activity. While the video is shown, it turns the screen landscape, hides the system bars and
 * keeps the screen on, and it undoes these steps on exit. init must run first with an Activity: it
 * stores the context, layout, container, loading view, insets controller and poster. Until then
 * showCustomView and exitFullScreen leave the layout alone. showCustomView may also load a
 * full-screen video ad that shows itself once loaded, at most once per URL in a row and only when
 * the config allows it. release drops the context and the shared instance and destroys any ad.
 */
package com.ellelio.browser.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.beizi.fusion.FullScreenVideoAd;
import com.beizi.fusion.FullScreenVideoAdListener;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.BitmapLoader;
import a.a.b.identity.DeviceIdentity;

/**
 * 负责管理H5的全屏播放
 * <p>
 */
public class H5FullScreenManager {
    private Context context;
    /**
     * Holds the shared instance. getInstance creates it on first use and release clears it.
     */
    private static H5FullScreenManager TAG = null;
    private RelativeLayout videoLayout;
    private View loadingView;
    private H5FullscreenVideoView videoView;
    private View customView;
    private boolean fullScreenShowing;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Bitmap posterBitmap;
    /**
     * Saved in showCustomView before landscape is forced, and restored in exitFullScreen.
     */
    private int originalOrientation;
    private static String TAG2 = "H5PlayerFullScreenMgr";
    
	// 封面广告界面
    private boolean adLoading = false;
    private boolean adShown = false;
    private FullScreenVideoAd fullScreenAd;

	/**
     * 单例使用
     *
     * @return
     */
    public static H5FullScreenManager getInstance() {
        // After release sets TAG to null, the next call builds a new manager with no context or
        // layout, so init has to run again.
        if (TAG == null) {
            TAG = new H5FullScreenManager();
        }
        return TAG;
    }

    private void loadFullScreenAd() {
    	// Any earlier ad is destroyed before the new one is built, so this field holds at most one
    	// ad object.
    	if (fullScreenAd != null) {
    		fullScreenAd.destroy();
    		fullScreenAd = null;
    	}
    	// The context is cast to Activity when the ad loads, so init must have been given an
    	// Activity.
    	fullScreenAd = new FullScreenVideoAd(context, DeviceIdentity.videoPlacementId, new FullScreenVideoAdListener() {
    		@Override
    		public void onAdClick() {
    		}

    		@Override
    		public void onAdFailed(int arg0) {
    		}

    		@Override
    		public void onAdLoaded() {
    			// The ad is shown as soon as it finishes loading. The null check covers a release
    			// or a newer load that cleared the field in the meantime.
    			if (fullScreenAd != null && fullScreenAd.isLoaded())
    				fullScreenAd.showAd((Activity) context);
			}

			@Override
			public void onAdShown() {
			}

    		@Override
    		public void onAdClosed() {
    		}
    	}, 10000L);
    	
    	fullScreenAd.setAdVersion(1);
    	
        fullScreenAd.loadAd();
    }

    /**
     * 获取当前播放器使用的封面
     *
     * @return
     */
    public Bitmap getPosterBitmap() {
        return posterBitmap;
    }

    /**
     * Before init this returns null; after init each call makes the same view visible again.
     */
    public View getLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return null;
        }
    }

    WindowInsetsControllerCompat insetsController;
    /**
     * Does nothing before init, because the controller is created there.
     */
    public void hideSystemBars() {
		if (insetsController != null) {
			// 隐藏所有系统栏，状态栏、导航栏
			insetsController.hide(WindowInsetsCompat.Type.systemBars());
		}
    }

	/**
     * 判断H5是否全屏播放
     *
     * @return
     */
    public boolean isFullScreen() {
        return fullScreenShowing;
    }

    /**
     * 退出全屏播放
     *
     */
    public void dismissFullScreen() {
        exitFullScreen();
    }

    /**
     * 退出全屏模式
     */
    public void exitFullScreen() {
        // Cleared first, so isFullScreen reports false even when nothing is shown and the method
        // returns early.
        fullScreenShowing = false;
        if (videoLayout != null) {
            // With no view shown, this returns before the trailing reset, so customViewCallback
            // keeps its value.
            if (customView == null) {
                return;
            }
            // The view leaves the container and the layout is hidden before the WebView is told
            // through onCustomViewHidden. Any error from the callback is swallowed, so
            // orientation, bars and the screen flag are still restored.
            videoView.removeVideoView(customView);
            videoLayout.setVisibility(View.INVISIBLE);
            customView = null;
            if (customViewCallback != null) {
                try {
                    customViewCallback.onCustomViewHidden();
                } catch (Throwable e) {
                }
            }
            Activity activity = (Activity) context;
            // 恢复原始屏幕方向
            if (activity != null && activity instanceof Activity) {
                int cur = activity.getRequestedOrientation();
                // The saved orientation is requested only when the current one differs, e.g. saved
                // portrait against the forced landscape.
                if (cur != originalOrientation) {
                    activity.setRequestedOrientation(originalOrientation);
                }
            }
            // 显示状态栏和屏幕导航键
            insetsController.show(WindowInsetsCompat.Type.systemBars());
            // 清除屏幕常亮标记
            if (activity != null) {
            	try {
            		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            	} catch (Throwable e) {
				}
            }
        }
        // Resets the state, so the next showCustomView starts clean.
        fullScreenShowing = false;
        customViewCallback = null;
    }


    public void hideFullScreenVideo() {
        exitFullScreen();
    }

    /**
     * 展示自定义视图（全屏播放）
     *
     * @param view
     * @param callback
     */
    public void showCustomView(View view, final WebChromeClient.CustomViewCallback callback) {
		// The event is reported on every call, duplicates included.
		StatisticsReporter.onEvent("oncustomshow");
    	// 如果当前返回视图不为空，则立即返回，防止该回调多次执行
        if (customView != null) {
            // If a view is already shown, the new caller is told at once that its view is hidden.
            // The new view is dropped and the ad logic is skipped.
            callback.onCustomViewHidden();
            return;
        }
        // Without init nothing is displayed, but the ad logic below still runs.
        if (videoLayout != null) {
        	videoLayout.setVisibility(View.VISIBLE);
        	videoView.addVideoView(view);
        	customView = view;
        	customViewCallback = callback;
        	fullScreenShowing = true;
        	Activity activity = (Activity) context;
        	if (activity != null && activity instanceof Activity) {
        		// 保存当前Activity的原始屏幕方向，例如竖屏
        		originalOrientation = activity.getRequestedOrientation();
        		int curOrientation = originalOrientation;
        		if (curOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        		}
        		// 隐藏状态栏和屏幕导航键
				try {
					// Errors here are swallowed. If hide throws, the keep-screen-on flag is not
					// set.
					insetsController.hide(WindowInsetsCompat.Type.systemBars());
					// 设置屏幕常亮
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} catch (Throwable e) {
				}
			}
        }
        
		try {
			// The ad loads at most once per URL in a row. If the current URL equals
			// DeviceIdentity.lastResponse the method returns, and after a load it stores the URL.
			// Entering full screen twice on the same page therefore loads an ad only the first
			// time.
			if (DeviceIdentity.lastResponse != null) {
				if (DeviceIdentity.lastResponse.equals(TabViewManager.getInstance().getCurrentUrl())) {
					return;
				}
			}
			// The config check comes after the URL check. When ads are disabled, lastResponse is
			// left unchanged.
			if (!ConfigManager.getInstance().isAdVideoFullEnabled()) {
				return;
			}
			loadFullScreenAd();
			DeviceIdentity.lastResponse = TabViewManager.getInstance().getCurrentUrl();
		} catch (Throwable e) {
			// A failure anywhere in the ad path is only reported as a statistics event.
			StatisticsReporter.onEvent("ad_video_exception");
		}
    }
    

    /**
     * 设置videoLayout，用于展示视频播放器的布局
     *
     * @param context
     */
    public void init(Context context) {
        // The first context is kept. Later calls with another activity do not replace it.
        if (this.context == null) {
            this.context = context;
        }
        // Once the layout is found, later calls return here, so the loading view and controller
        // are built only once.
        if (videoLayout != null) {
        	return;
        }
        Activity activity = (Activity) context;
        loadingView = activity.getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The activity's content must contain video_Layout, and inside it a video_container of
        // type H5FullscreenVideoView.
        videoLayout = activity.findViewById(R.id.video_Layout);
        videoView = videoLayout.findViewById(R.id.video_container);
        insetsController = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        // 滑动时临时显示系统栏
        insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        // The empty listener makes the layout clickable, so it consumes taps instead of letting
        // them reach the views beneath it.
        videoLayout.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {

          }
        });
        if (posterBitmap == null) {
        	// The poster is decoded once from the application context and kept for later calls.
        	posterBitmap = BitmapLoader.decodeResource(ForEverApp.getAppContext(), R.drawable.video_poster);
        }
    }

    /**
     * This instance keeps its layout references, but getInstance returns a fresh manager
     * afterwards.
     */
    public void release() {
        context = null;
        TAG = null;
        if (fullScreenAd != null) {
        	fullScreenAd.destroy();
        	fullScreenAd = null;
        }
    }
    
}
