package com.ellelio.browser.skin;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一款皮肤。mappingId 是同一皮肤在另一套编号下的 id（两个 id 下的文件都算已下载），0 为默认皮肤
 */
public class SkinInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /** id to mapping id of every skin created so far. */
    private static final Map<Integer, Integer> MAPPINGS = new HashMap<>();

    private final int id;
    private final int mappingId;
    private final String label;
    private final String previewUrl;
    private final String downloadUrl;
    private boolean checked;

    public SkinInfo(int id, int mappingId, String label, String previewUrl, String downloadUrl) {
        this.id = id;
        this.mappingId = mappingId;
        this.label = label;
        this.previewUrl = previewUrl;
        this.downloadUrl = downloadUrl;
        synchronized (MAPPINGS) {
            MAPPINGS.put(id, mappingId);
        }
    }

    /**
     * The mapping id of a known skin id; an unknown id maps to itself.
     */
    public static int getMappingId(int id) {
        synchronized (MAPPINGS) {
            Integer mapping = MAPPINGS.get(id);
            return mapping == null ? id : mapping;
        }
    }

    public int getId() {
        return id;
    }

    public int getMappingId() {
        return mappingId;
    }

    public String getLabel() {
        return label;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
