/*
 * A list row that shows one recommended site with its title, description, icon and an add toggle.
 * bind stores the LogoItem2, fills the texts, asks LogoManager whether the url is already saved,
 * and then loads the icon. A remote icon is read first from a file named by the MD5 of its image
 * url. Otherwise a default image shows while Volley fetches the image, which is then written back
 * under three names. A tap on the row opens the activity's PreviewView. A tap on the add button
 * saves the logo while under the limit, or opens the preview if the logo is already added.
 */
package com.ellelio.browser.homepage.customlogo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.network.ImageLoaderManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.ToastHelper;
import com.ellelio.browser.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 图标管理界面推荐item
 *
 */
public class RecommendItem extends RelativeLayout implements View.OnClickListener {
    /**
     * The currently bound item, replaced on each bind. Async image callbacks compare its url with
     * the one they started for, so a recycled row is not given a stale icon.
     */
    private LogoItem2 logoInfo;

    private TextView titleView;
    private TextView describeView;
    private ImageView addButton;
    private ImageView iconView;

    /**
     * Mirrors the add button's selected state. It is set from LogoManager in bind and set to true
     * after a successful add.
     */
    private boolean added;
    private String logTag = "RecommendItem";
    /**
     * The icon size from the layout, captured at inflation. Remote items restore it after a local
     * item has shrunk the view to 20dp.
     */
    private int iconWidth;
    private int iconHeight;

    public RecommendItem(Context context) {
        this(context, null);
    }

    public RecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        RecommendItem.inflate(getContext(), R.layout.item_recommend, this);
        // The row's id lets onClick tell a tap on the row from a tap on btn_add.
        this.setId(R.id.item_recommend_root);
        titleView = findViewById(R.id.tv_title);
        describeView = findViewById(R.id.tv_describe);
        addButton = findViewById(R.id.btn_add);
        iconView = findViewById(R.id.iv_icon);
        iconWidth = iconView.getLayoutParams().width;
        iconHeight = iconView.getLayoutParams().height;
        setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Setting even a null listener makes rl_btn clickable, so taps around the add button are
        // consumed there and never reach the row's preview handler.
        findViewById(R.id.rl_btn).setOnClickListener(null);
    }

    /**
     * Returns without touching the icon when there is no item or no url, so the view keeps the
     * image it showed before.
     */
    private void loadIcon() {
        if (logoInfo == null || TextUtils.isEmpty(logoInfo.url)) {
            return;
        }

        if (!logoInfo.isLocal) {
            // Restores the original size, which a local item bound earlier to this view may have
            // changed.
            RelativeLayout.LayoutParams remoteLp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            remoteLp.width = iconWidth;
            remoteLp.height = iconHeight;
            iconView.setLayoutParams(remoteLp);
            // The cache file is keyed by MD5 of img, so the same image url always maps to the
            // same file.
            Bitmap bitmap = FileUtils.decodeBitmapFile(LogoFileUtil.getLogoPath(SecurityUtil.getMD5(logoInfo.img)));
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            } else {
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.logo_default);
                }
                // Captured so the callbacks know which item and image they were started for, even
                // after the row is rebound.
                final String logoKey = logoInfo.url;
                final String imageUrl = logoInfo.img;
                try {
                    // throws when the image url has no host
                    Uri.parse(imageUrl).getHost().hashCode();
                } catch (Exception e) {
                    // With no host, no request is made and the default logo stays.
                    return;
                }
                Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(final Bitmap loadedBitmap) {
                        if (loadedBitmap != null) {
                            if (iconView != null) {
                                // Example: the row is bound to site A, the request starts, and the
                                // row is rebound to B. When A's image arrives, logoKey A no longer
                                // equals B's url, so the image is not shown, though it is still
                                // saved below.
                                if (TextUtils.equals(logoKey, logoInfo.url)) {
                                    iconView.setImageBitmap(loadedBitmap);
                                }
                            }
                            // Writes the PNG off the UI thread under three names: the host of the
                            // site url, the MD5 of the site url, and the MD5 of the image url. The
                            // last is the name the cache lookup above reads, so the next bind
                            // finds the file.
                            ThreadManager.runInBackground(new Runnable() {
                                @Override
                                public void run() {

                                    String host = UrlUtils.getHost(logoKey);
                                    FileUtils.saveBitmapAsPng(loadedBitmap, LogoFileUtil.getLogoDirPath(), host);
                                    LogUtil.logInfo(logTag, "saveBitmapToFile ~~~host~~~  " + host);

                                    String md5 = SecurityUtil.getMD5(logoKey);
                                    FileUtils.saveBitmapAsPng(loadedBitmap, LogoFileUtil.getLogoDirPath(), md5);
                                    LogUtil.logInfo(logTag, "saveBitmapToFile ~~~md5~~~  " + md5);

                                    String md5ImgUrl = SecurityUtil.getMD5(imageUrl);
                                    FileUtils.saveBitmapAsPng(loadedBitmap, LogoFileUtil.getLogoDirPath(), md5ImgUrl);
                                    LogUtil.logInfo(logTag, "saveBitmapToFile ~~~md5~~~  " + md5ImgUrl);
                                }
                            });
                        }
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows the default only if the row still shows the item the request was
                        // made for.
                        if (iconView != null && TextUtils.equals(logoKey, logoInfo.url)) {
                            iconView.setImageResource(R.drawable.logo_default);
                        }
                    }
                };

                // In Volley's ImageRequest, zero max width and height mean no downscaling. RGB_565
                // takes two bytes per pixel and has no alpha.
                Request<Bitmap> bitmapRequest = new ImageRequest(logoInfo.img, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
                RequestQueue requestQueue = ImageLoaderManager.getInstance().getRequestQueue();
                requestQueue.add(bitmapRequest);
            }
        } else {
            // Local items use a fixed 20dp icon read from <filesDir>/icon/<host of url>.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            lp.width = DensityUtils.dp2px(getContext(), 20.0F);
            lp.height = DensityUtils.dp2px(getContext(), 20.0F);
            iconView.setLayoutParams(lp);

            String name = UrlUtils.getHost(logoInfo.url);
            Bitmap bitmap = FileUtils.decodeBitmapFile(String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", name));
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            } else {
                // Local items fall back to icon_default; remote items use logo_default instead.
                iconView.setImageDrawable(getResources().getDrawable(R.drawable.icon_default));
            }
        }
    }

    private void showPreview() {
        // The cast requires the context to be an Activity. Nothing happens if the activity has no
        // preview_view or it is not a PreviewView.
        View previewView = ((Activity) getContext()).findViewById(R.id.preview_view);
        if (previewView != null) {
            if (previewView instanceof PreviewView) {
                previewView.setVisibility(View.VISIBLE);
                ((PreviewView) previewView).loadUrl(logoInfo.url);
            }
        }
    }

    public void bind(LogoItem2 logoinfo) {
        // A null item is stored and the method returns at once, leaving the shown texts and icon
        // as they were.
        logoInfo = logoinfo;
        if (logoInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(logoInfo.title)) {
            titleView.setText(logoInfo.title);
        } else {
            titleView.setText("");
        }

        if (!TextUtils.isEmpty(logoInfo.description)) {
            describeView.setText(logoInfo.description);
        } else {
            describeView.setText("");
        }

        // With an empty url, the added flag and the button state keep their values from the
        // previous bind.
        if (!TextUtils.isEmpty(logoInfo.url)) {
            boolean added = LogoManager.getInstance().isAdded(logoInfo.url);
            if (added) {
                addButton.setSelected(true);
                this.added = true;
            } else {
                this.added = false;
                addButton.setSelected(false);
            }
        }

        loadIcon();
    }

    @Override
    public void onClick(View v) {
        // Drops taps that FastClickUtils reports as too quick after the previous one.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_add: {
                // Once a logo is added, the add button acts as a preview button.
                if (added) {
                    showPreview();
                } else {
                    // Marked before the limit check, so a refused add also counts as having seen
                    // the guide.
                    ConfigManager.getInstance().markEditLogoGuideShown();
                    // When the count has reached LOGO_LIMIT, nothing is saved and only a toast
                    // appears.
                    if (LogoManager.getInstance().getLogoCount() < LogoManager.LOGO_LIMIT) {
                        added = true;
                        addButton.setSelected(true);
                        LogoManager.getInstance().saveLogo(logoInfo.id, logoInfo.title, logoInfo.url);
                        // Only remote items report the statistics event, with the item id as
                        // nav_id.
                        if (!logoInfo.isLocal) {
                            Map<String, String> param = new HashMap<>();
                            param.put("nav_id", String.valueOf(logoInfo.id));
                            StatisticsReporter.onEventWithParams("a1", param);
                        }
                    } else {
                        ToastHelper.getInstance().showResId(R.string.edit_logo_max_tip);
                    }
                }
            }
            break;
            case R.id.item_recommend_root: {
                showPreview();
            }
            break;
        }
    }
}
