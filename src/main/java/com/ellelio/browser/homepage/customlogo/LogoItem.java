/*
 * Homepage shortcut tile that shows a logo above a title, and on touch either hands its url to
 * TabViewManager or asks the edit delegate to lay out the edit frame. setItem picks the image
 * source: a cached icon file, a site icon fetched with a referer, a stored logo from LogoManager,
 * or a logo fetched from the image server by a hash of the host, with a letter bitmap from the
 * title's initial word as fallback. Successful fetches are saved in the background and shown on
 * the UI thread only if the tile still holds the same url. setGridViews and setEditLogoDelegate
 * must be called before a click on the add tile or a long press.
 */
package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.listener.FrameController;
import com.ellelio.browser.network.ImageLoaderManager;
import com.ellelio.browser.network.LogoImageRequest;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.LetterBitmaps;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.StringUtils;
import com.ellelio.browser.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class LogoItem extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Bound data; the show tasks compare its url with the one they fetched, so results for a url
     * the tile no longer holds are skipped.
     */
    LogoItem2 item;
    /**
     * The logo is drawn as this view's top compound drawable, sized to HomeLogoView.getIconPxSize
     * on both sides.
     */
    TextView logoView;
    private HomeLogoView logoGrid;
    private FrameLayout gridContainer;
    private FrameController editDelegate;
    private TextView titleView;
    /**
     * Letter bitmap made by loadLogo when no drawn logo exists, reused by its error handler so it
     * is not drawn twice.
     */
    private Bitmap cachedBitmap;

    public LogoItem(Context context) {
        this(context, null);
    }

    public LogoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_logo_home, this);
        logoView = findViewById(R.id.real_logo);
        titleView = findViewById(R.id.tv_logo);

        Drawable drawable = ForEverApp.getAppContext().getResources().getDrawable(R.drawable.logo_homepage_selector);
        // Compound drawables need explicit bounds; the selector gets the same square size as the
        // logos.
        drawable.setBounds(0, 0, HomeLogoView.getIconPxSize(), HomeLogoView.getIconPxSize());
        titleView.setCompoundDrawables(null, drawable, null, null);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    /**
     * 查询超链logo接口
     */
    private void loadLogo() {
        //这样可以支持接口拿不到logo的时候选取一定的颜色来让Logo默认显示
        if (logoView != null) {
            // Shows something at once, a saved drawn logo if LogoManager has one or else a new
            // letter bitmap, before the network request is made.
            Bitmap draw_logo = LogoManager.getInstance().loadDrawBitmap(item);
            if (draw_logo != null) {
                setBitmapToLogoView(draw_logo);
            } else {
                String word = StringUtils.getInitialWord(item.title);
                Bitmap default_logo = LetterBitmaps.createBitmap(word);
                cachedBitmap = default_logo;
                setBitmapToLogoView(default_logo);
            }
        }
        final String url = item.url;
        final String host = UrlUtils.getHost(url);
        // A url with no host cannot be looked up on the image server, so the letter logo is drawn,
        // saved and shown instead.
        if (TextUtils.isEmpty(host)) {
            setDefaultLogo(url);
            return;
        }
        // The host is lowercased before hashing, so hosts that differ only in case request the
        // same image file.
        final String md5Host = SecurityUtil.getMD5(host.toLowerCase());
        String requestUrl = AppConfig.imageBaseUrl + md5Host + ".png";
        // Width and height 0 ask Volley for the image unscaled; RGB_565 uses 2 bytes per pixel
        // instead of 4.
        ImageRequest imageRequest = new ImageRequest(requestUrl,
                new BitmapListener(this, md5Host, url), 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (logoView == null) {
                            return;
                        }
                        // If a drawn logo is already saved, a failed request needs nothing more.
                        Bitmap bitmap = LogoManager.getInstance().loadDrawBitmap(item);
                        if (bitmap != null) {
                            return;
                        }
                        // A letter bitmap already shown by this call is saved as the drawn logo
                        // without redrawing; otherwise one is created, saved and shown.
                        if (cachedBitmap != null) {
                            String word = StringUtils.getInitialWord(item.title);
                            LogoFileUtil.saveLogoBitmap("logo_draw", url, word, cachedBitmap);
                        } else {
                            String word = StringUtils.getInitialWord(item.title);
                            final Bitmap defaultLogo = LetterBitmaps.createBitmap(word);
                            LogoFileUtil.saveLogoBitmap("logo_draw", url, word, defaultLogo);
                            setBitmapToLogoView(defaultLogo);
                        }

                    }
                }
        );
        ImageLoaderManager.getInstance().getRequestQueue().add(imageRequest);
    }

    private void loadSiteIcon() {
        // The default logo is shown at once and replaced when the icon arrives or the error
        // handler runs.
        if (logoView != null) {
            Drawable drawable = ForEverApp.getAppContext().getResources().getDrawable(R.drawable.logo_default);
            drawable.setBounds(0, 0, HomeLogoView.getIconPxSize(), HomeLogoView.getIconPxSize());
            logoView.setCompoundDrawables(null, drawable, null, null);
        }
        final String url = item.url;
        String icon_url = item.iconUrl;
        String referer = item.referer;
        // Without a referer no request is made, so the default logo stays.
        if(TextUtils.isEmpty(referer)){
            return;
        }
        // an icon url that cannot be parsed or has no host is skipped
        try {
            String host = Uri.parse(item.iconUrl).getHost();
            // Calling hashCode on a null host throws, which turns a missing host into the early
            // return.
            host.hashCode();
        }catch (Exception e){
            return;
        }

        // The referer is passed as the last argument; size and pixel settings match those in
        // loadLogo.
        LogoImageRequest imageRequest = new LogoImageRequest(icon_url,
                new FaviconListener(this, url, icon_url), 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure a saved drawn logo is preferred, else a letter bitmap; either one is
                // saved again as logo_draw and shown.
                Bitmap bitmap = LogoManager.getInstance().loadDrawBitmap(item);
                if (bitmap == null) {
                    String word = StringUtils.getInitialWord(item.title);
                    bitmap = LetterBitmaps.createBitmap(word);
                }
                /**
                 * 作为兜底
                 */
                String word = StringUtils.getInitialWord(item.title);
                LogoFileUtil.saveLogoBitmap("logo_draw", url, word, bitmap);

                BitmapDrawable d = new BitmapDrawable(bitmap);
                d.setBounds(0, 0, HomeLogoView.getIconPxSize(), HomeLogoView.getIconPxSize());
                logoView.setCompoundDrawables(null, d, null, null);
            }
        }, referer);


        ImageLoaderManager.getInstance().getRequestQueue().add(imageRequest);
    }

    /**
     * 记录点击首页精选
     */
    private void reportNavigation(LogoItem2 item) {
        // nav_id is the item id when it is positive, else the url's host; with neither, the event
        // is sent with no params.
        Map<String, String> params = new HashMap<String, String>();
        long id = item.id;
        if (id > 0) {
            params.put("nav_id", String.valueOf(item.id));
        } else {
            if (!TextUtils.isEmpty(item.url)) {
                String host = UrlUtils.getHost(item.url);
                params.put("nav_id", host);
            }
        }
        StatisticsReporter.onEventWithParams("nav_l", params);
    }

    /**
     * Also called from the async show tasks, and each call sets alpha again from the current night
     * mode setting.
     */
    final void setBitmapToLogoView(Bitmap bitmap) {
        BitmapDrawable d = new BitmapDrawable(bitmap);
        d.setBounds(0, 0, HomeLogoView.getIconPxSize(), HomeLogoView.getIconPxSize());
        logoView.setCompoundDrawables(null, d, null, null);
        boolean night_mode = ConfigManager.getInstance().getNightMode();
        if (night_mode) {
            logoView.setAlpha(NightModeManager.dimAlpha);
        } else {
            logoView.setAlpha(NightModeManager.fullAlpha);
        }
    }

    public void setItem(LogoItem2 item) {
        this.item = item;
        // A null item is stored and nothing else changes, so the previous title and logo stay
        // visible.
        if (item == null) {
            return;
        }
        if (!TextUtils.isEmpty(item.title)) {
            this.titleView.setText(this.item.title);
        }
        // Items with a positive id, or with no url, take the icon and stored logo route; the rest
        // use LogoManager and then loadLogo.
        if (item.id > 0 || TextUtils.isEmpty(item.url)) {
            if (!TextUtils.isEmpty(this.item.iconUrl)) {
                String md5 = SecurityUtil.getMD5(this.item.iconUrl);
                // The cached icon is read from LogoFileUtil's logo dir under the getMD5 of the
                // icon url, the same name SaveFaviconTask writes.
                Bitmap bitmap = FileUtils.decodeBitmapFile(LogoFileUtil.getLogoDirPath() + md5);
                if (bitmap != null) {
                    setBitmapToLogoView(bitmap);
                } else {
                    loadSiteIcon();
                }
            } else if (!TextUtils.isEmpty(item.url)) {
                setBitmapToLogoView(LogoManager.getInstance().loadLogoBitmapOrDefault(item.url));
            } else if (item.title.equals("添加")) {
                final Drawable bg = ForEverApp.getAppContext().getResources().getDrawable(R.drawable.edit_logo_add);
                bg.setBounds(0, 0, HomeLogoView.getIconPxSize(), HomeLogoView.getIconPxSize());
                logoView.setCompoundDrawables(null, bg, null, null);
            }
        } else {
            Bitmap bitmap = LogoManager.getInstance().loadLogoBitmap(item.url);
            if (bitmap != null) {
                setBitmapToLogoView(bitmap);
            } else {
                loadLogo();
            }
        }
    }

    /**
     * 夜间模式调节
     */
    public void setDimmed(boolean dimed) {
        // Only alpha changes here; the next setBitmapToLogoView reads night mode again.
        if (dimed) {
            logoView.setAlpha(NightModeManager.dimAlpha);
        } else {
            logoView.setAlpha(NightModeManager.fullAlpha);
        }
    }


    public void setGridViews(FrameLayout gridContainer, HomeLogoView logoGrid) {
        this.gridContainer = gridContainer;
        this.logoGrid = logoGrid;
    }

    @Override
    public void onClick(View v) {
        /**
         * 点击添加，需要判断一下时候可以插入
         */
        if (item.title.equals("添加")) {
            // One array holds two screen positions: the grid's y is kept first, then the
            // container's y overwrites it. Example: grid at y 900 and container at y 300 pass 600
            // and 300.
            int[] containerLoction = new int[2];
            this.logoGrid.getLocationOnScreen(containerLoction);
            int mRootRemainHeight = containerLoction[1];
            this.gridContainer.getLocationOnScreen(containerLoction);

            LogUtil.logInfo("TEST", "grid height:" + mRootRemainHeight);
            LogUtil.logInfo("TEST", "mEditLogoDelegate:" + (this.editDelegate == null));
            int logoCount = LogoManager.getInstance().getLogoCount();
            // Only the last layoutFrame flag differs: false when the count equals
            // LogoManager.LOGO_LIMIT, true otherwise.
            if (logoCount == LogoManager.LOGO_LIMIT) {
                this.editDelegate.layoutFrame(mRootRemainHeight - containerLoction[1], containerLoction[1], gridContainer, false, false);
            } else {
                this.editDelegate.layoutFrame(mRootRemainHeight - containerLoction[1], containerLoction[1], gridContainer, false, true);
            }
        } else {
            final String url = item.url;
            // Any other item is reported to statistics first, then its url is handed to
            // TabViewManager.
            reportNavigation(item);
            TabViewManager.getInstance().jsShowContent(url, null);
            ConfigManager.getInstance().notifyHideIm();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // long press puts the logo grid into edit mode
        int[] containerLoction = new int[2];
        this.logoGrid.getLocationOnScreen(containerLoction);
        int mRootRemainHeight = containerLoction[1];
        LogUtil.logInfo("TEST", "grid height:" + mRootRemainHeight);
        LogUtil.logInfo("TEST", "mEditLogoDelegate:" + (this.editDelegate == null));
        // Unlike the add tile, the container's position is never read, so the grid's y is passed
        // twice. Example: grid at y 900 passes 900 and 900.
        this.editDelegate.layoutFrame(mRootRemainHeight, containerLoction[1], this.gridContainer, false, false);

        // Flags the long press on the grid; returning true consumes the event, so onClick does not
        // also run.
        this.logoGrid.setIsLogoLongClick(true);
        return true;
    }

    /**
     * Draws, saves as logo_draw and shows the letter logo for the item's title, so item must be
     * set first.
     */
    protected void setDefaultLogo(String url) {
        String word = StringUtils.getInitialWord(item.title);
        Bitmap bitmap = LetterBitmaps.createBitmap(word);
        LogoFileUtil.saveLogoBitmap("logo_draw", url, word, bitmap);
        setBitmapToLogoView(bitmap);
    }

    public void setEditLogoDelegate(FrameController editDelegate) {
        this.editDelegate = editDelegate;
    }
}
