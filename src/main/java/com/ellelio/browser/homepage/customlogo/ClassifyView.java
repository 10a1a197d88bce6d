/*
 * Shows categories in a two-column grid, filling it from a cache when one exists and then from the
 * network. loadData checks DataCache for a stored array. If one is found, getCacheData shows
 * LogoCache's cached categories on the UI thread and also starts a refreshing request; otherwise
 * only the request runs. Each result replaces items and is pushed to the adapter, which exists
 * only after initAdapter. The listener set through setComplete is told of success or failure.
 */
package com.ellelio.browser.homepage.customlogo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.appstate.ApiUrls;
import com.ellelio.browser.network.RequestManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.DataCache;

import java.util.List;

import org.json.JSONObject;

public class ClassifyView extends GridView {
    private ClassifyAdapter adapter;
    private DataCache cacheManager;
    private List<RecommendCategory> items;

    private RecommendLoadListener loadCallback;

    private void getCacheData() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items = LogoCache.getCachedCategories();
                // Before initAdapter has run, the data is kept in items but not displayed.
                if (items != null && adapter != null) {
                    adapter.updateData(items);
                }
                if (loadCallback != null) {
                    loadCallback.complete();
                    ClassifyView.this.setVisibility(VISIBLE);
                }
            }
        });

        // Runs right after posting the cache update, so the cached list shows first and is
        // replaced when the network answer arrives; needClear true empties the cached list before
        // the swap.
        loadCategories(true);
    }

    public void loadCategories(final boolean needClear) {
        // The same random suffix goes into the query string and to the parser, so the response is
        // parsed with the value it was requested with.
        final String cv = ApiUrls.randomSuffix();
        String url = "http://api.webnav.example/website/categoryList?cv=" + cv;

        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (needClear) {
                    if (items != null) {
                        items.clear();
                    }
                }
                items = LogoCache.parseCategoryResponse(response.toString(), cv);
                if (items != null && adapter != null) {
                    adapter.updateData(items);
                }
                if (loadCallback != null) {
                    loadCallback.complete();
                    // The grid is made visible only when a listener is set.
                    ClassifyView.this.setVisibility(VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadCallback != null) {
                    loadCallback.onError();
                    // On failure the grid is emptied, but only when a listener is registered.
                    if (items != null && adapter != null) {
                        items.clear();
                        adapter.updateData(items);
                    }
                }
            }
        });

        RequestManager.addRequest(request, "classify request");
    }

    public ClassifyView(Context context) {
        this(context, null);
    }

    public ClassifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setSelector(R.drawable.empty_selector);
        this.setVerticalSpacing(1);
        this.setHorizontalSpacing(1);
    }

    public void initAdapter() {
        this.setNumColumns(2);
        adapter = new ClassifyAdapter(getContext());
        this.setAdapter(adapter);
    }

    public void loadData() {
        cacheManager = DataCache.getInstance(ForEverApp.getAppContext());
        Object adsObj = cacheManager.getJsonArray("ClassifyJSONArray");
        if (adsObj != null) {
            getCacheData();
        } else {
            loadCategories(false);
        }
    }

    public void setComplete(RecommendLoadListener callback) {
        this.loadCallback = callback;
    }
}
