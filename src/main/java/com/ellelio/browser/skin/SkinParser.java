package com.ellelio.browser.skin;

import com.ellelio.browser.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析皮肤列表：[{"id":1,"mapping_id":101,"name":"...","preview_url":"...","download_url":"..."}]
 */
public final class SkinParser {
    private SkinParser() {
    }

    /**
     * Returns null when the text is not a JSON array; entries without an id are skipped.
     */
    public static List<SkinInfo> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(json);
            List<SkinInfo> skins = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null || !item.has("id")) {
                    continue;
                }
                int id = item.getInt("id");
                skins.add(new SkinInfo(id, item.optInt("mapping_id", id), item.optString("name"),
                        item.optString("preview_url"), item.optString("download_url")));
            }
            return skins;
        } catch (JSONException e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
