/*
 * Fills a fixed grid of link groups on the home page from two parallel hard-coded arrays, one of
 * titles and one of urls. inflateLayout must run before initLifeItems, because the group views it
 * looks up are children of the inflated layout. initLifeItems gathers the five group views in
 * order, and bindGroups slices both arrays into runs of six. bindGroup then writes each run into a
 * group's title and five link views, and each link opens its url through TabViewManager.
 */
package com.ellelio.browser.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NavigateTabView extends LinearLayout {

    /**
     * Must match both the six views bindGroup fills (one title plus five links) and the stride of
     * both arrays.
     */
    private static final int itemsPerGroup = 6;

    /**
     * Every sixth entry, starting at index 0, is an empty placeholder lined up with a group title,
     * which bindGroup never makes clickable. The array is built when the class loads, so the
     * application context must already exist when this class is first used.
     */
    private static final String[] urls = { "",
            ForEverApp.getAppContext().getString(R.string.url_tencent_news),
            ForEverApp.getAppContext().getString(R.string.url_sohu),
            ForEverApp.getAppContext().getString(R.string.url_sina),
            "http://m.people.cn/",
            "http://m.cctv.com/",
            "", ForEverApp.getAppContext().getString(R.string.url_sohu_video),
            ForEverApp.getAppContext().getString(R.string.url_iqiyi),
            ForEverApp.getAppContext().getString(R.string.url_youku_video),
            "https://m.tudou.com",
            "http://m.v.baidu.com", "",
            ForEverApp.getAppContext().getString(R.string.url_ifeng_junshi),
            ForEverApp.getAppContext().getString(R.string.url_tiexue),
            ForEverApp.getAppContext().getString(R.string.url_huanqiu),
            "https://3g.china.com/",
            "https://www.81.cn", "",
            "https://m.ctrip.com/",
            "https://www.qunar.com/",
            "https://m.mafengwo.cn/",
            "https://m.ly.com/",
            "https://m.qyer.com/", "",
            "http://m.jiayuan.com/",
            "https://m.baihe.com/",
            "https://m.weibo.cn/",
            "https://www.zhenai.com",
            "http://activity.renren.com/",  };

    /**
     * Parallel to urls: both have 30 entries and share each index. Five groups of six use all of
     * them, so adding a group needs six more entries in both arrays, or bindGroups reads past the
     * end.
     */
    private static final String[] titles = { "新闻", "腾讯", "搜狐", "新浪", "人民",
            "央视", "视频", "搜狐", "爱奇艺", "优酷",
            "土豆", "百度", "军事", "凤凰", "铁血",
            "环球", "中华", "军网", "旅游", "携程",
            "去哪儿", "马蜂窝", "同程", "穷游", "社交",
            "佳缘", "百合", "微博", "珍爱网", "人人网" };

    public NavigateTabView(Context context) {
        this(context, null);
    }

    public NavigateTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call once, before initLifeItems; inflating again would attach a second copy of the layout to
     * this view.
     */
    public void inflateLayout() {
        this.setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_navigate_life, this);
    }

    /**
     * Captures the url string itself, so the lists reused by bindGroups can be cleared afterwards
     * without changing any bound click.
     */
    private class UrlClickListener implements OnClickListener {

        private String url;

        public UrlClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            TabViewManager.getInstance().jsShowContent(url, null);
        }

    }

    /**
     * Expects six entries in each list, with index 0 as the group title.
     */
    private void bindGroup(ViewGroup group, List<String> urls, List<String> titles) {
        // On narrow screens the group is pinned to 300dp wide. For example, at density 2 a 640px
        // screen is below 660px (330dp), so the group gets 600px. The group's layout params must
        // be LinearLayout.LayoutParams for the cast to work.
        if (AppConfig.screenWidth < DensityUtils.dp2px(getContext(), 330.0F)) {
            LinearLayout.LayoutParams params = (LayoutParams) group.getLayoutParams();
            params.width = DensityUtils.dp2px(getContext(), 300.0F);
            group.setLayoutParams(params);
        }
        TextView title = group.findViewById(R.id.navigate_item_title);
        TextView item2 = group.findViewById(R.id.navigate_item2);
        TextView item3 = group.findViewById(R.id.navigate_item3);
        TextView item4 = group.findViewById(R.id.navigate_item4);
        TextView item5 = group.findViewById(R.id.navigate_item5);
        TextView item6 = group.findViewById(R.id.navigate_item6);
        title.setText(titles.get(0));
        item2.setText(titles.get(1));
        item3.setText(titles.get(2));
        item4.setText(titles.get(3));
        item5.setText(titles.get(4));
        item6.setText(titles.get(5));
        item2.setOnClickListener(new UrlClickListener(urls.get(1)));
        item3.setOnClickListener(new UrlClickListener(urls.get(2)));
        item4.setOnClickListener(new UrlClickListener(urls.get(3)));
        item5.setOnClickListener(new UrlClickListener(urls.get(4)));
        item6.setOnClickListener(new UrlClickListener(urls.get(5)));
    }

    // Each group takes the next six entries; the first one is the group title.
    private void bindGroups(List<ViewGroup> groups) {
        List<String> curTitles = new ArrayList<String>();
        List<String> curUrls = new ArrayList<String>();
        int offset = 0;
        for (int i = 0; i < groups.size(); i++) {
            // The same two lists are refilled for every group, which works because bindGroup
            // copies the values out before it returns.
            curTitles.clear();
            curUrls.clear();
            for (int j = 0; j < itemsPerGroup; j++) {
                curUrls.add(urls[offset + j]);
                curTitles.add(titles[offset + j]);
            }
            // Group i reads indices 6i to 6i+5; for example, the third group (i = 2) reads 12 to
            // 17.
            offset += itemsPerGroup;
            bindGroup(groups.get(i), curUrls, curTitles);
        }
    }

    /**
     * The order here decides which slice each view gets: life_item1 gets indices 0 to 5 and
     * life_item5 gets 24 to 29.
     */
    public void initLifeItems() {
        ViewGroup group1 = findViewById(R.id.life_item1);
        ViewGroup group2 = findViewById(R.id.life_item2);
        ViewGroup group3 = findViewById(R.id.life_item3);
        ViewGroup group4 = findViewById(R.id.life_item4);
        ViewGroup group5 = findViewById(R.id.life_item5);

        List<ViewGroup> groups = new ArrayList<ViewGroup>();
        groups.add(group1);
        groups.add(group2);
        groups.add(group3);
        groups.add(group4);
        groups.add(group5);
        bindGroups(groups);
    }
}
