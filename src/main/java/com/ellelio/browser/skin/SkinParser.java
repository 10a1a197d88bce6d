package com.ellelio.browser.skin;

import com.ellelio.browser.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析皮肤列表：[{"id":1,"mappingId":101,"label":"...","preview":"预览图地址","url":"皮肤文件地址"}]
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
                skins.add(new SkinInfo(id, item.optInt("mappingId", id), item.optString("label"),
                        item.optString("preview"), item.optString("url")));
            }
            return skins;
        } catch (JSONException e) {
            LogUtil.logException(e);
            return null;
        }
    }
}
