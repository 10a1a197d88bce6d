/*
 * A ListView that lists LogoItem2 entries in one of three modes: recommendations (the top-level
 * list or one category), history, or bookmarks. In normal mode, getData shows cached JSON from
 * DataCache when present and otherwise requests it from the server. The cached top-level list is
 * also refreshed by a request afterwards. History and bookmark data are read synchronously from
 * their managers. Network responses are dropped when the mode or category has changed since the
 * request was made. The listener gets complete after each successful display and onError when the
 * current request fails.
 */
package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.appstate.ApiUrls;
import com.ellelio.browser.base.JZBaseAdapter;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.network.RequestManager;
import com.ellelio.browser.utils.DataCache;
import com.ellelio.browser.utils.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 推荐图标栏目
 * 
 */
public class RecommendView extends ListView {
    private static String logTag = "RecommendView";
    public static final int MODE_NORMAL = 0;
    public static final int MODE_HISTORY = 1;
    public static final int MODE_BOOKMARK = 2;

    /**
     * A null category means the top-level recommendation list. Otherwise its id selects both the
     * cache key and the request parameter.
     */
    public RecommendCategory category;
    /**
     * Set to normal by loadCategory and to any value by switchMode. Pending responses check it
     * before applying data.
     */
    private int mode;
    private RecommendLoadListener completeListener;

    /**
     * The list currently given to the adapter. Each load replaces it, and it is emptied in place
     * before reloads.
     */
    private List<LogoItem2> logos;
    private DataCache cache;

    private JZBaseAdapter<LogoItem2>adapter;

    public RecommendView(Context context) {
        this(context, null);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalScrollBarEnabled(false);
        setDivider(getResources().getDrawable(R.color.black12));
        setDividerHeight(1);
    }

    /**
     * Has the same effect as setComplete; whichever is called last wins.
     */
    public void setLoadListener(RecommendLoadListener complete) {
        this.completeListener = complete;
    }

    public void refresh() {
        // Reloads the top-level recommendations, because the category is null.
        loadCategory(null);
    }

    /**
     * Forces normal mode and creates the adapter on first use. It then empties the current rows at
     * once, so old entries vanish before new data arrives.
     */
    public void loadCategory(RecommendCategory category) {
        mode = MODE_NORMAL;

        if (adapter == null) {
            adapter = new RecommendAdapter(this.getContext());
            this.setAdapter(adapter);
        }

        if (logos != null) {
            logos.clear(); 
            adapter.updateData(logos);
        }

        this.category = category;
        getData();
    }

    /**
     * Returns getData's result for history or bookmark mode, which is true when that list is
     * empty. For any other value it only stores the mode and returns false, loading nothing.
     */
    public boolean switchMode(int mode) {
        this.mode = mode;
        if (mode == MODE_HISTORY || mode == MODE_BOOKMARK) {
            if (adapter == null) {
                adapter = new RecommendAdapter(this.getContext());
                this.setAdapter(adapter);
        
            }
            if (logos != null) {
                logos.clear();           
                adapter.updateData(logos);
            }
            return getData();
        }
        return false;
    }

    /**
     * The result matters only in history and bookmark mode, where true means there is nothing to
     * show. Normal mode always returns false.
     */
    private boolean getData() {
        if (mode == MODE_HISTORY) {
            return getHistoryData();
        } else if (mode == MODE_BOOKMARK) {
            return getBookmarkData();
        }

        // If DataCache cannot be obtained, the data comes only from the network.
        try {
            cache = DataCache.getInstance(ForEverApp.getAppContext());
        } catch (Throwable t) {
            cache = null;
            requestRecommend(false);
            return false;
        }

        if (category == null) {
            if (cache.getJsonArray("RecommendListJSONArray") != null) {
                getCacheRecommendData();
            } else {
                requestRecommend(false);
            }
        } else {
            // Example: a category with id 7 uses the cache key "c7".
            String cid = "c" + Long.toString(category.id);
            if (cache.getJsonArray(cid) != null) {
                loadCachedCategory(cid);
            } else {
                requestRecommend(false);
            }
        }
        return false;
    }

    /**
     * Shows the cached list on the UI thread, then requests with clear set so that fresh data
     * replaces it.
     */
    private void getCacheRecommendData() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If the cache yields null, the adapter keeps its emptied data, but complete is
                // still called and the view is shown.
                logos = LogoCache.getCachedRecommendItems();
                if (logos != null) {
                    if (adapter != null) {
                      
                        adapter.updateData(logos);
                    }
                }

                if (completeListener != null) {
                    completeListener.complete();
                }

                RecommendView.this.setVisibility(View.VISIBLE);
            }
        });

        requestRecommend(true);
    }

    private boolean getHistoryData() {
        List<LogoItem2> list = HistoryManager.getInstance().queryHistoryToLogoInfo(100, true);
        logos = list;
        // Returns true when the list is null, the adapter is missing, or the list is empty; for
        // example, zero history rows gives true.
        if (logos != null) {
            if (adapter != null) {
               
                adapter.updateData(logos);
                if (logos != null) {
                    if (logos.size() > 0) {
                
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private boolean getBookmarkData() {
        List<LogoItem2> list = BookmarkManager.getInstance().queryBookmarkToLogoInfo();
        logos = list;
        if (logos != null) {
            if (adapter != null) {
                
                adapter.updateData(logos);
                if (logos != null) {
                    if (logos.size() > 0) {
                     
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Unlike the top-level list, a cached category is not followed by a refresh request.
     */
    private void loadCachedCategory(String cid) {

        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logos = LogoCache.getCachedItems(cid);
                if (logos != null) {
                    if (adapter != null) {
                   
                        adapter.updateData(logos);
                    }
                }

                if (completeListener != null) {
                    completeListener.complete();
                }

                RecommendView.this.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setComplete(RecommendLoadListener complete) {
        this.completeListener = complete;
    }

    public void requestRecommend(final boolean clear) {

        // The same suffix goes into the query string and is passed to the parser.
        String cv = ApiUrls.randomSuffix();
        String url = "https://api.portal.example/website/listdata?" + "cv" + "=" + cv;
        // Example: category id 7 requests listdata?cv=<cv>&id=7; with no category,
        // recommendList?cv=<cv> is used.
        if (category != null) {
            url = url + "&id=" + category.id;
            LogUtil.logDebug(logTag, "分类 id ----- " + url);
        } else {
            url = "https://api.portal.example/website/recommendList?cv=" + cv;
            LogUtil.logDebug(logTag, "推荐 ----- " + url);
        }

        final String suffix = cv;
        // Snapshot used to drop stale responses. If loadCategory(B) runs before A's response
        // arrives, category no longer equals A (compared by reference), so the response is
        // ignored.
        final RecommendCategory requested = category;
        JsonObjectRequest request = new JsonObjectRequest(url,
                null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject json) {
                        if (json != null && mode == MODE_NORMAL && category == requested) {
                            // Empties the list shown from the cache before the parsed list takes
                            // its place.
                            if (clear && logos != null) {                               
                                   logos.clear();
                    
                            }

                            // Parses the response as category items or as the top-level list,
                            // depending on the category, and the result becomes the new logos
                            // list.
                            if (category != null) {
                                logos = LogoCache.parseItemsResponse(json
                                        .toString(), suffix, category.id);
                            } else {
                                logos = LogoCache.parseRecommendResponse(json
                                        .toString(), suffix);
                            }

                            if (logos != null) {
                                if (adapter != null) {
                               
                                    adapter.updateData(logos);
                                }
                            }

                            if (completeListener != null) {
                                completeListener.complete();
                            }

                         RecommendView.this.setVisibility(View.VISIBLE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure of the request still current, the rows are cleared only when a
                        // listener is set. Without one the current rows stay.
                        if (completeListener != null && mode == MODE_NORMAL && category == requested) {
                            completeListener.onError();
                            if (logos != null) {
                                if (adapter != null) {
                                    
                                       logos.clear();
                                  
                                    adapter.updateData(logos);
                                }
                            }
                        }
                    }
               
                }
                );

        RequestManager.addRequest(request, "rec request");
    }
}
