package com.ellelio.browser.skin;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地皮肤列表：上次从服务器取得并缓存在 skin_config 的列表；没有缓存时只有默认皮肤
 */
public final class SkinRepository {
    private SkinRepository() {
    }

    public static List<SkinInfo> loadSkins() {
        String cached = FileUtils.readFileText(new File(SkinStorage.skinDir + "skin_config"), "utf-8");
        List<SkinInfo> skins = SkinParser.parse(cached);
        if (skins == null || skins.isEmpty()) {
            skins = new ArrayList<>();
            skins.add(new SkinInfo(0, 0, ForEverApp.getInstance().getString(R.string.skin_default), "", ""));
        }
        return skins;
    }
}
