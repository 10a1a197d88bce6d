package com.ellelio.browser.searchengine.bean;

import java.util.List;

/**
 * The engine list as the server and the asset default_search_engine.txt hold it:
 * {"code":"0","version":"...","dataList":[{engineName, engineKeyWord, url, ...}]}.
 */
public class SearchEngineLists {
    private String code;
    private String version;
    private List<SearchEngineVo> dataList;

    public String getCode() {
        return code;
    }

    public String getVersion() {
        return version;
    }

    public List<SearchEngineVo> getDataList() {
        return dataList;
    }
}
