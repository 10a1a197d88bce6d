/*
 * Launch screen that switches the window to full screen and then takes one of three paths. Until
 * consent is recorded, it shows a consent dialog with clickable user-agreement and privacy-policy
 * titles. After consent, depending on the ad setting, it either goes straight to BrowserActivity
 * or loads a splash ad into adsFl. An ad load failure opens the browser at once. The ad closing
 * and the activity resuming share the adDismissed flag, so the browser opens on the second of
 * those events. goToBrowser forwards a copy of the launch intent to BrowserActivity and finishes
 * this screen.
 */
package com.ellelio.browser.activity;

import a.a.b.identity.DeviceIdentity;
import lib.support.common.identity.ScreenUtils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.setting.PrivacyActivity;

/**
 * 闪屏页面
 */
public class SplashActivity extends Activity {

    private static String TAG = "SplashActivity";

    /**
     * 全屏标记
     */
    private boolean fullScreenEnabled = true;

    /**
     * Clone of the launch intent made in onCreate; goToBrowser retargets and extends this copy,
     * not the activity's own intent.
     */
    private Intent intent;
    private Context context;

    // 广告关闭与页面恢复交替置位，第二次触发时进入浏览器
    public boolean adDismissed = false;
    private FrameLayout adContainer;
    private SplashAd splashAd;
    private int adTimeoutMillis = 5000;

    /**
     * Creates the ad with its listener and starts loading; control returns through callbacks. A
     * successful load shows the ad in adContainer, a failure goes straight to the browser, and a
     * close goes through onSplashFinished. The remaining callbacks do nothing.
     */
    private void loadSplashAd() {
        splashAd = new SplashAd(this, null, DeviceIdentity.adUnitId, new AdListener() {

            @Override
            public void onAdShown() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                //加载广告失败进入应用
                goToBrowser();
            }

            @Override
            public void onAdClosed() {
                // A close counts as one of the two events onSplashFinished waits for; the other is
                // a resume.
                onSplashFinished();
            }

            @Override
            public void onAdLoaded() {
                // splashAd is assigned only after the constructor returns, so this check keeps
                // show from running on a null field.
                if (splashAd != null) {
                    splashAd.show(adContainer);
                }

            }

            @Override
            public void onAdTick(long l) {
            }

            @Override
            public void onAdClicked() {
            }
        }, adTimeoutMillis);

        // The height passed is the screen height less 100, truncated to int.
        splashAd.loadAd(ScreenUtils.getScreenWidth(this), (int) (ScreenUtils.getScreenHeight(this) - 100.0F));

    }

    /**
     * Keeps the launch intent's action, data and extras but points it at BrowserActivity. Unless
     * the action is ACTION_WEB_SEARCH, the data URI is also copied as a string under the goto
     * extra, so any launch carrying a URI passes its text along. The new activity starts without a
     * transition animation, and the splash finishes.
     */
    private void goToBrowser() {
        intent.setClass(SplashActivity.this, BrowserActivity.class);

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)
                || !action.equals(Intent.ACTION_WEB_SEARCH)) {
            Uri d = intent.getData();
            if (d != null) {
                intent.putExtra("com.ellelio.browser.BrowserActivity.goto", d.toString());
            }
        }

        startActivity(intent);
        overridePendingTransition(0, 0);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        finish();
    }

    /**
     * From API 19, sticky immersive flags hide both bars and lay content out behind them. Older
     * versions lack sticky immersive, so LOW_PROFILE is added instead.
     */
    private void setupImmersiveMode() {
        int flags;  //该flag是导航栏和状态栏都隐藏，全屏

        if (Build.VERSION.SDK_INT >= 19) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // sticky
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                    // *************隐藏虚拟按键面板*************
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar

        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        Window window = this.getWindow();

        window.getDecorView().setSystemUiVisibility(flags);
        // Each system UI visibility change, such as a swipe that reveals the bars, goes through
        // onUiVisibilityChanged, which re-applies the flags.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        onUiVisibilityChanged();
                    }
                });
        // From API 28, the window may also extend into the short-edge display cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }



    /**
     * 广告结束
     */
    private void onSplashFinished() {
        // Two-step gate: the first caller only sets adDismissed, and the second opens the browser.
        // In the normal case, the first onResume sets the flag true, so when the ad closes the
        // browser opens. If the ad is clicked away, onPause clears the flag, the close then sets
        // it true, and the next onResume opens the browser.
        if (adDismissed) {
            goToBrowser();
        } else {
            adDismissed = true;
        }
    }

    /**
     * fullScreenEnabled starts true and is never reassigned in this class, so the immersive branch
     * is the one taken here.
     */
    private void onUiVisibilityChanged() {
        if (!fullScreenEnabled) {
            setupLayoutFullscreen();
        } else {
            setupImmersiveMode();
        }
    }

    /**
     * Builds the consent text and shows a CommonDialog that can be answered only with its buttons.
     * Deny ends the process; continue records consent, calls onPrivacyAgreed, and then proceeds
     * exactly as onCreate does after consent.
     */
    private void showPrivacyDialog() {
        // Four separate span objects are needed because setting one span object twice on a
        // Spannable moves it instead of copying it. span1 and span3 open PrivacyActivity with type
        // user, span2 and span4 with type privacy.
        ClickableSpan span1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "user");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.toast_txt_color));
                //设置下划线失效
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan span2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "privacy");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.toast_txt_color));
                //设置下划线失效
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan span3 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "user");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.toast_txt_color));
                //设置下划线失效
                ds.setUnderlineText(false);
            }

        };

        ClickableSpan span4 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "privacy");
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.toast_txt_color));
                //设置下划线失效
                ds.setUnderlineText(false);
            }

        };

        // When AppConfig.retryCount equals 6, a longer text is used in which both titles appear
        // twice. Otherwise a shorter text with each title once is used, and only span1 and span2
        // are attached.
        if (AppConfig.retryCount == 6) {
            SpannableStringBuilder content = new SpannableStringBuilder();
            content.append("久久浏览器非常重视您的个人信息安全和隐私保护。我们在");
            content.append("《用户协议》");
            content.append("和");
            content.append("《隐私政策》");
            content.append("中描述了我们如何收集使用、存储和分享用户的个人信息，这些内容包括但不限于：我们收集的信息范围、使用用途；我们如何保护用户的个人信息安全；您对您的个人信息享有的权利等。如果您继续使用我们的服务，表明您理解并接受我们");
            content.append("《用户协议》");
            content.append("和");
            content.append("《隐私政策》");
            content.append("的全部内容。");
            // Each title is 6 characters including its brackets, so [start, start+6) covers it.
            // Each search begins at the previous match, so start3 skips the first user-agreement
            // title, which lies before start2, and lands on the second one.
            int start = content.toString().indexOf("《用户协议》");
            content.setSpan(span1, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //参数SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包含

            int start2 = content.toString().indexOf("《隐私政策》", start);
            content.setSpan(span2, start2, start2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //参数SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包含

            int start3 = content.toString().indexOf("《用户协议》", start2);
            content.setSpan(span3, start3, start3 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //参数SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包含

            int start4 = content.toString().indexOf("《隐私政策》", start3);
            content.setSpan(span4, start4, start4 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //参数SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包含
            final CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(getString(R.string.splash_privacy_title));
            dialog.setContentSpannable(content);
            // Only the deny (left) and continue (OK) buttons are used; the right button is hidden.
            dialog.setButtonVisible(R.id.common_btn_right,false);
            dialog.setLeftButton(getString(R.string.splash_privacy_deny), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refusal ends the app immediately: the process is killed and System.exit runs
                    // as well.
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            dialog.setOkButton(getString(R.string.splash_privacy_continue), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Once stored, later launches skip this dialog in onCreate.
                    ConfigManager.getInstance().setPrivacyShown(true);
                    ForEverApp.getInstance().onPrivacyAgreed();
                    if (!ConfigManager.getInstance().isAdSplashEnabled()) {
                        //跳过开屏广告
                        goToBrowser();
                    } else {
                        //加载广告
                        loadSplashAd();
                    }

                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 点击返回键不能跳转到前一个界面

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                    // Consuming back means the dialog cannot be dismissed without choosing a
                    // button; other keys keep default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;

                    }
                    return false;
                }
            });
            dialog.show();
        }else{
            SpannableStringBuilder content = new SpannableStringBuilder();
            content.append("本个人信息保护指引将通过");
            content.append("《用户协议》");
            content.append("和");
            content.append("《隐私政策》");
            content.append("帮助您了解我们如何收集、处理个人信息。为了给您提供更好的服务，我们向您申请以下权限和信息：我们可能会申请系统设备权限、国际移动设备识别码、网络设备硬件地址、日志信息等，用于识别设备和安全风控，并申请存储权限，用于下载和缓存相关文件。上诉权限以及摄像头、相册（存储）等权限均不会默认或强制开启。您有权拒绝开启。");
            // Same span logic as above, with a single occurrence of each title.
            int start = content.toString().indexOf("《用户协议》");
            content.setSpan(span1, start, start + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //参数SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包含

            int start2 = content.toString().indexOf("《隐私政策》", start);
            content.setSpan(span2, start2, start2 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //参数SPAN_EXCLUSIVE_EXCLUSIVE表示前后都不包含


            final CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle(getString(R.string.splash_privacy_title));
            dialog.setContentSpannable(content);
            dialog.setButtonVisible(R.id.common_btn_right,false);
            dialog.setLeftButton(getString(R.string.splash_privacy_deny), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                }
            });
            dialog.setOkButton(getString(R.string.splash_privacy_continue), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    ConfigManager.getInstance().setPrivacyShown(true);
                    ForEverApp.getInstance().onPrivacyAgreed();
                    if (!ConfigManager.getInstance().isAdSplashEnabled()) {
                        //跳过开屏广告
                        goToBrowser();
                    } else {
                        //加载广告
                        loadSplashAd();
                    }
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() { // 点击返回键不能跳转到前一个界面

                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;

                    }
                    return false;
                }
            });
            dialog.show();
        }
    }


    /**
     * 设置稳定布局标志
     */
    private void setupLayoutFullscreen() {
        // Keeps only the stable-layout flag and re-registers the listener, so later visibility
        // changes still route back through onUiVisibilityChanged.
        Window window = this.getWindow();
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        onUiVisibilityChanged();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = this;

        // Cloning lets goToBrowser change the class and add extras without touching getIntent().
        intent = (Intent) this.getIntent().clone();
        adContainer = this.findViewById(R.id.adsFl);

        if (fullScreenEnabled) {
            setupImmersiveMode();
        }

        // Counts launches up to 6: a stored 5 becomes 6 and is saved, while 6 stays 6 and is not
        // rewritten.
        int times = ConfigManager.getInstance().getOpenTimes();
        if (times < 6) {
            times++;
            ConfigManager.getInstance().setOpenTimes(times);
        }

        // Consent comes first: until it is recorded, the dialog decides what follows. Afterwards
        // the ad setting alone chooses between the ad and a direct start of the browser.
        if (!ConfigManager.getInstance().isPrivacyShown()) {
            showPrivacyDialog();
        } else {
            if (!ConfigManager.getInstance().isAdSplashEnabled()) {
                //跳过开屏广告
                goToBrowser();
            } else {
                //加载广告
                loadSplashAd();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home key events that reach this activity are consumed, so these keys do not
        // leave the splash; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag means an ad close that happens while paused only arms it, and the
        // browser then opens on the next onResume.
        adDismissed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume arms the flag; a later resume with the flag armed completes the splash
        // through onSplashFinished.
        if (adDismissed) {
            onSplashFinished();
        }else{
            adDismissed = true;
        }
    }
}
