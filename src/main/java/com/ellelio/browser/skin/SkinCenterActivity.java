/*
 * Shows the skin grid, starting from the locally loaded list and replacing it with the server list
 * when the request returns skins. A successful response is parsed, marked against the configured
 * skin id, pushed to the adapter, and saved as skin_config in the skin directory on a background
 * thread. A failed request shows the local list instead. The checked marks are recomputed on every
 * resume, and item bitmaps are released on destroy.
 */
package com.ellelio.browser.skin;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.network.RequestManager;
import com.ellelio.browser.skin.view.SkinItem;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public class SkinCenterActivity extends ForeverBaseActivity {

    private GridView gridView;
    private SkinAdapter adapter;
    /**
     * The list that the checked marks and the adapter use; it is replaced only by a non-empty
     * parsed response.
     */
    private List<SkinInfo> skinList;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_center);
        initViews();
        setupData();
    }

    private void initViews() {
        gridView = findViewById(R.id.gv_skins);
    }

    private void setupData() {
        // The adapter gets no data here; the refresh in onResume or the network callback supplies
        // it.
        skinList = SkinRepository.loadSkins();
        adapter = new SkinAdapter(this);
        gridView.setAdapter(adapter);
        fetchSkinList();
    }

    private void fetchSkinList() {
        String url = "https://api.skins.example/skin/datalist";
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                if (response != null) {
                    List<SkinInfo> skins = SkinParser.parse(response.toString());
                    // An empty or unparsed response keeps the local list, and nothing is written
                    // to disk.
                    if (skins != null && skins.size() > 0) {
                        skinList = skins;
                        refreshCheckedState();
                        ThreadManager.runInBackground(new Runnable() {
                            @Override public void run() {
                                // File IO runs off the main thread, and a failed write is only
                                // logged.
                                if (!FileUtils.writeString(new File(SkinStorage.skinDir + "skin_config"),response.toString(),"utf-8")) {
                                    LogUtil.logWarn("SkinCenter", "skin_config not written");
                                }
                            }
                        });
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the adapter shows whatever list was loaded locally.
                adapter.updateData(skinList);
            }
        });
        RequestManager.addRequest(request, "SkinCenter");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        refreshCheckedState();
    }

    /**
     * Item 0 is treated as the default and is checked when the configured id is 0 or maps to 0.
     * Otherwise an item is checked when its id or mapping id equals the configured id. For
     * example, with id 12 and an item whose mapping id is 12, that item is checked and the items
     * that match neither value are cleared.
     */
    private void refreshCheckedState() {
        // An empty or missing list leaves the adapter untouched.
        if (skinList == null || skinList.size() == 0) return;
        int uiSkinId = ConfigManager.getInstance().getSkinId();
        for (int i = 0; i < skinList.size(); i++) {
            if (i == 0 && (uiSkinId == 0 || SkinInfo.getMappingId(uiSkinId) == 0)) {
                skinList.get(0).setChecked(true);
            } else {
                SkinInfo info = skinList.get(i);
                if (info != null && (info.getId() == uiSkinId || info.getMappingId() == uiSkinId)) {
                    skinList.get(i).setChecked(true);
                } else {
                    skinList.get(i).setChecked(false);
                }
            }
        }
        adapter.updateData(skinList);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slid_out_to_right);
    }

    @Override
    protected void onDestroy() {
        releaseItems();
        super.onDestroy();
    }

    private void releaseItems(){
        // Only the laid-out item views hold bitmaps.
        int count = gridView.getChildCount();
        for (int i = 0; i<count; i++){
            View view= gridView.getChildAt(i);
            if (view != null && view instanceof SkinItem) {
                ((SkinItem)view).recycleBitmap();
            }
        }
    }
}
