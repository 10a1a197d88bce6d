/*
 * Panel that shows either a recommendation category or the history or favorites list through one
 * RecommendView. The title bar's back button hides the panel, RecommendView load results toggle
 * the import-bookmark row, and setCategory shows an empty-state image when switchMode returns
 * true. The setters use the views found in initView, which the constructors call.
 */
package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonTitleBar;

public class NavigateListView extends RelativeLayout implements View.OnClickListener {

    private CommonTitleBar titleBar;
    private RecommendView recommendList;
    /**
     * Last category passed to setNavigateInfo; its url is shown as the title.
     */
    private RecommendCategory navigateInfo;
    private View importBookmarkLayout;
    private ImageView emptyView;
    
    public NavigateListView(Context context) {
        this(context, null);
    }
    
    public NavigateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
        inflate(getContext(), R.layout.view_navigate_list, this);
        
        titleBar = findViewById(R.id.navi_list_title_bar);
        titleBar.setOnBackListener(this);
        
        recommendList = findViewById(R.id.classify_recommend_list);
        importBookmarkLayout = findViewById(R.id.import_bookmark_rl);
        emptyView = findViewById(R.id.list_empty_view);
        // A failed load shows the import-bookmark row, and a completed one hides it.
        recommendList.setComplete(new RecommendLoadListener() {
            @Override
            public void onError() {
                importBookmarkLayout.setVisibility(View.VISIBLE);
            }
            
            @Override
            public void complete() {
                importBookmarkLayout.setVisibility(View.GONE);
            }
        });
        
        setBackgroundColor(getResources().getColor(R.color.session_line_bg));
    }
    
    public void setTitleBarEnabled(boolean enabled) {
        titleBar.setTitleBarEnabled(enabled);
    }
    
    /**
     * 1 titles the panel history and 2 favorites; other values keep the current title but still go
     * to switchMode. Example: category 2 with an empty result shows the bookmark empty icon, any
     * other code the history icon.
     */
    public void setCategory(int category) {
        if (category == 1) {
            titleBar.setTitle(getResources().getString(R.string.history));
        } else if (category == 2) {
            titleBar.setTitle(getResources().getString(R.string.favorite));
        }
        boolean showEmpty = recommendList.switchMode(category);
        if (showEmpty) {
            if (category == 2) {
                emptyView.setImageResource(R.drawable.empty_icon_bookmark);
            } else {
                emptyView.setImageResource(R.drawable.empty_icon_history);
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    
    public void setNavigateInfo(RecommendCategory navigateInfo) {
        // Hidden first because an earlier setCategory may have left the empty image showing.
        emptyView.setVisibility(View.GONE);
        this.navigateInfo = navigateInfo;
        if (navigateInfo != null && !TextUtils.isEmpty(navigateInfo.url)) {
            titleBar.setTitle(navigateInfo.url);
        } else {
            titleBar.setTitle("");
        }
        recommendList.loadCategory(this.navigateInfo);
    }
    
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
        case R.id.common_img_back:
            // Back only hides the panel; the loaded list is kept.
            setVisibility(View.GONE);
            break;
        }
    }

}
