/*
 * Shows one suggestion row: title, display URL, a cached site icon and a right-side action icon.
 * bindData starts background highlight tasks for the title and URL against the current keyword.
 * Their results pass two checks before the HTML is posted to the UI thread: the entry must still
 * be bound to this row and the key must match the current keyword. The icon comes from the app
 * files directory under icon, named by the URL's file key, with a default drawable as fallback. A
 * click on the right icon reports the URL to the AddressCallback; any other click on the row goes
 * to the HistoryClickListener.
 */
package com.ellelio.business.search.adapter;

import a.a.b.suggest.AddressCallback;
import a.a.b.suggest.HighlightListener;
import a.a.b.suggest.HighlightTask;
import a.a.b.suggest.model.SuggestEntry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.history.HistoryClickListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.UrlUtils;

public class RecommendItem extends LinearLayout implements View.OnClickListener {

    /**
     * This is the keyword that highlighting runs against. It is also compared with each result's
     * key so that results for an older keyword are dropped.
     */
    private String requestKey;

    private SuggestEntry recommend;
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private ImageView rightIconView;
    private HistoryClickListener listener;
    private AddressCallback iconListener;
    private HighlightTask titleTask;
    private HighlightTask summaryTask;

    public RecommendItem(Context context) {
        this(context, null);
    }

    public RecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.recommend_item, this);
        titleView = findViewById(R.id.common_tv_title);
        summaryView = findViewById(R.id.common_tv_summary);

        iconView = findViewById(R.id.common_img_icon);
        rightIconView = findViewById(R.id.common_img_right);

        rightIconView.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void bindData(SuggestEntry item) {
        recommend = item;

        if (recommend == null)
            return;

        // Title and summary text are set only through the highlight callbacks, so with a null
        // keyword neither view is updated here.
        if (!TextUtils.isEmpty(recommend.title)) {
            String title = recommend.title;
            if (requestKey != null) {
                titleTask = new HighlightTask(title, requestKey, forEntry(recommend, titleCallback));
                ThreadManager.runInBackground(titleTask);
            }
        }

        if (!TextUtils.isEmpty(recommend.url)) {
            String url = UrlUtils.getDisplayUrl(recommend.url);
            if (requestKey != null) {
                summaryTask = new HighlightTask(url, requestKey, forEntry(recommend, summaryCallback));
                ThreadManager.runInBackground(summaryTask);
            }
        }
        Bitmap icon = null;
        String filePath = String.format("%s/%s/%s", getContext().getFilesDir().toString(), "icon", UrlUtils.getFileKey(recommend.url) );
        icon = FileUtils.decodeBitmapFile(filePath);
        if (icon != null) {
            iconView.setImageBitmap(icon);
        } else {
            Drawable defaultDrawable = getResources().getDrawable(R.drawable.icon_default);
            iconView.setImageDrawable(defaultDrawable);
        }

        // Night mode dims the icons and summary and gives the title a medium alpha; otherwise all
        // four use full alpha.
        if (ConfigManager.getInstance().getNightMode()) {
            setBackgroundResource(R.drawable.common_list_row1_nightmode);
            iconView.setAlpha(NightModeManager.dimAlpha);
            rightIconView.setAlpha(NightModeManager.dimAlpha);
            summaryView.setAlpha(NightModeManager.dimAlpha);
            titleView.setAlpha(NightModeManager.mediumAlpha);
        } else {
            setBackgroundResource(R.drawable.common_list_row1);
            iconView.setAlpha(NightModeManager.fullAlpha);
            rightIconView.setAlpha(NightModeManager.fullAlpha);
            summaryView.setAlpha(NightModeManager.fullAlpha);
            titleView.setAlpha(NightModeManager.fullAlpha);
        }
        titleView.setTextColor(getResources().getColorStateList(R.color.common_font_color_selector_2));
    }

    public void setCallbacks(HistoryClickListener listener, AddressCallback iconListener, String keyword) {
        this.listener = listener;
        this.iconListener = iconListener;
        this.requestKey = keyword;
    }

    @Override
    public void onClick(View v) {
        // Both click targets report the URL of the entry currently bound.
        if (v.equals(rightIconView)) {
            iconListener.onResult(recommend.url);
        } else {
            if (listener != null) {
                listener.onClick(recommend.url);
            }
        }
    }

    /**
     * Highlight results are posted to the UI thread, since the views may only be changed there.
     */
    private HighlightListener titleCallback = new HighlightListener() {

        @Override
        public void onHighlighted(String key, final String highlightedText) {
            // A result whose key differs from the current keyword is ignored, so an older query
            // cannot overwrite newer text.
            if (TextUtils.equals(key, requestKey)) {
                if (titleView != null) {
                    ThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            titleView.setText(Html.fromHtml(highlightedText));
                        }
                    });
                }
            }
        }
    };
    private HighlightListener summaryCallback = new HighlightListener() {

        @Override
        public void onHighlighted(String key, final String highlightedText) {
            if (TextUtils.equals(key, requestKey)) {
                if (summaryView != null) {
                    ThreadManager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            summaryView.setText(Html.fromHtml(highlightedText));
                        }
                    });
                }
            }
        }
    };

    /**
     * Wraps a callback so that it fires only while this row still shows the same entry. If the row
     * is rebound to entry B before entry A's task finishes, the identity check drops A's result.
     */
    private HighlightListener forEntry(final SuggestEntry entry, final HighlightListener target) {
        return new HighlightListener() {
            @Override
            public void onHighlighted(String key, String highlightedText) {
                if (entry == recommend) {
                    target.onHighlighted(key, highlightedText);
                }
            }
        };
    }
}
