/*
 * Renders one category as a clickable row with a title, a description and an icon, and opens the
 * navigation list for that category when tapped. bind stores the category and fills the texts,
 * then loadIcon shows the icon. It first tries a disk file keyed by the MD5 of the icon URL, and
 * otherwise shows a default image while Volley fetches the URL. A fetched bitmap is shown only if
 * the row still holds the same icon URL, and it is written to disk on a background thread.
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

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ellelio.browser.R;
import com.ellelio.browser.network.ImageLoaderManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.UrlUtils;

public class ClassifyItem extends RelativeLayout implements View.OnClickListener {
    private RecommendCategory item;
    private TextView titleView, describeView;
    private ImageView iconView;

    public ClassifyItem(Context context) {
        this(context, null);
    }

    public ClassifyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        RelativeLayout.inflate(getContext(), R.layout.item_classify, this);
        titleView = findViewById(R.id.tv_title);
        describeView = findViewById(R.id.tv_describe);
        iconView = findViewById(R.id.iv_icon);

        this.setOnClickListener(this);
    }

    private void loadIcon() {
        // The icon URL is taken from the category's description field.
        if (item != null && !TextUtils.isEmpty(item.description)) {
            final String iconUrl = item.description;
            String fileName = SecurityUtil.getMD5(iconUrl);
            String localPath = LogoFileUtil.getLogoPath(fileName);
            // A null bitmap, meaning no file or one that does not decode, falls through to the
            // network fetch.
            Bitmap bitmap = FileUtils.decodeBitmapFile(localPath);
            if (bitmap != null) {
                iconView.setImageBitmap(bitmap);
            } else {
                if (iconView != null) {
                    iconView.setImageResource(R.drawable.logo_default);
                }
                // Give up when the url cannot be parsed or has no host
                try {
                    Uri.parse(iconUrl).getHost().hashCode();
                } catch (Exception e) {
                    return;
                }
                final String url = iconUrl;
                ImageLoaderManager.getInstance().getImageLoader().get(item.description, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(final ImageLoader.ImageContainer container, boolean isImmediate) {
                        if (container.getBitmap() != null) {
                            // The adapter reuses rows, so this view may have been bound to another
                            // category before the response arrives; comparing the captured URL
                            // with the current item keeps a late response from painting the wrong
                            // icon.
                            if (iconView != null && item != null && url.equals(item.description)) {
                                iconView.setImageBitmap(container.getBitmap());
                            }
                        }
                        ThreadManager.runInBackground(new Runnable() {
                            @Override
                            public void run() {
                                String hashLogoName = UrlUtils.getLogoFileName(url);
                                // The second copy is named by the URL's MD5, the same key loadIcon
                                // hashes before looking for a file.
                                FileUtils.saveBitmapAsPng(container.getBitmap(), LogoFileUtil.getLogoDirPath(), hashLogoName);
                                String md5 = SecurityUtil.getMD5(url);
                                FileUtils.saveBitmapAsPng(container.getBitmap(), LogoFileUtil.getLogoDirPath(), md5);
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (iconView != null && item != null && url.equals(item.description)) {
                            iconView.setImageResource(R.drawable.logo_default);
                        }
                    }
                });
            }
        }
    }

    public void bind(RecommendCategory item) {
        // Stored before the null check, so binding null clears the reference but leaves the views
        // as they were.
        this.item = item;

        if (item == null) {
            return;
        }

        if (!TextUtils.isEmpty(item.url)) {
            // The category's url field fills the title view and its title field fills the
            // description view; an empty value blanks the view rather than keeping a previous
            // row's text.
            titleView.setText(this.item.url);
        } else {
            titleView.setText("");
        }
        if (!TextUtils.isEmpty(item.title)) {
            describeView.setText(this.item.title);
        } else {
            describeView.setText("");
        }
        if (!TextUtils.isEmpty(item.description)) {
            loadIcon();
        } else {
            if (iconView != null) {
                iconView.setImageResource(R.drawable.logo_default);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Requires an Activity context; when its layout has the navigation list, that list is
        // shown and given this row's category.
        View view = ((Activity) getContext()).findViewById(R.id.view_navigate_list);
        if (view != null && view instanceof NavigateListView) {
            view.setVisibility(VISIBLE);
            ((NavigateListView) view).setNavigateInfo(item);
        }
    }
}
