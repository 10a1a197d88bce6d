/*
 * Keeps the list of search engines and builds search URLs from the engine chosen in ConfigManager.
 * The list is read once from JSON stored by ConfigManager or, when that is empty, from a bundled
 * asset, and init then asks a server for a newer list in the background. A newer server list
 * replaces the cached list and the stored JSON and also picks a new default engine. Because
 * getEngineList and selectDefaultEngine both sort the list, the engine index kept by ConfigManager
 * points into the same order wherever it is used. The class also holds a suggestions list with a
 * selected index, and a list of ShowCallback listeners.
 */
package com.ellelio.browser.search;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.history.HistoryUtils;
import com.ellelio.browser.listener.ShowCallback;
import com.ellelio.browser.net.HttpCallback;
import com.ellelio.browser.network.RequestManager;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.searchengine.bean.SearchEngineLists;
import com.ellelio.browser.searchengine.bean.SearchEngineVo;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.JsonUtil;
import com.ellelio.browser.utils.LogUtil;

import a.a.b.identity.DeviceIdentity;
import a.a.b.suggest.StringListListener;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 说明：浏览器所有搜索相关操作事件
 */

public class SearchEngineManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread an
     * instance that is only partly built.
     */
    private static volatile SearchEngineManager instance;
    /** 搜索引擎 数据源文件 */
    private static final String DEFAULT_ENGINE_FILE = "default_search_engine.txt";
    /**
     * Once set, loadEngineListJson returns it without reading stored settings or the asset again.
     */
    private String searchEngineListJson; /** 可能是远程获取的json,或者是本地存储的json数据 */

    private static final String CODE_SUCCESS = "0";
    /**
     * Only this code rejects a server response; any other code, including a missing one, passes
     * this check.
     */
    private static final String CODE_FAILURE = "1";
    public static final String LOG_TAG = "SearchEnginMansger";

    private SearchEngineManager() {

    }

    public static SearchEngineManager getInstance() {
        if (instance == null) {
            synchronized (SearchEngineManager.class) {
                if (instance == null) {
                    instance = new SearchEngineManager();
                }
            }
        }
        return instance;
    }

    /** defaultSearchEngineList */
    private List<String> getDefaultEngineNames() {
        List<String> names = new ArrayList<>();
        names.add("baidu");
        names.add("haosou");
        names.add("sougou");
        names.add("shenma");
        names.add("google");
        names.add("baidu");
        return names;
    }

    /** 获取本地的json */
    private String loadEngineListJson() throws Exception {
        LogUtil.logInfo(LOG_TAG, "getSearchEngineListJson()");
        // Sources are tried in order: this field, the JSON stored by ConfigManager, then the
        // bundled asset.
        if (searchEngineListJson == null) {
            LogUtil.logInfo(LOG_TAG, "getSearchEngineListJson()-mSearchEngineListJson==null");
            searchEngineListJson = ConfigManager.getInstance().getSearchEngineList();
            if (TextUtils.isEmpty(searchEngineListJson)) {
                LogUtil.logInfo(LOG_TAG, "getSearchEngineListJson()-getSearchEngineList()==null");
                final InputStream inputStream = ForEverApp.getAppContext().getAssets().open(DEFAULT_ENGINE_FILE);
                try {
                    searchEngineListJson = new String(FileUtils.readAll(inputStream));
                } finally {
                    // The asset stream is closed even when reading it throws.
                    inputStream.close();
                }
            }
        }
        return searchEngineListJson;
    }

    /** 获取远程的json */
    private void fetchServerEngineList() {
        String url = "https://api.sample.example/search/engineList";
        // The response comes later; it is ignored when it is empty, fails to parse, has the
        // failure code, has no version or an empty list, or has the version already stored.
        RequestManager.get(url, "forever", new HttpCallback() {
            @Override
            public void onSuccess(String resp) {
                if (TextUtils.isEmpty(resp)) {
                    return;
                }
                try {
                    SearchEngineLists searchEngineList = JsonUtil.fromJson(resp, SearchEngineLists.class);
                    if (searchEngineList == null) {
                        return;
                    }
                    final String code = searchEngineList.getCode();
                    if (TextUtils.equals(CODE_FAILURE, code)) {
                        /** businessFailure */
                        return;
                    }
                    final String version = searchEngineList.getVersion();
                    final List<SearchEngineVo> dataList = searchEngineList.getDataList();
                    if (TextUtils.isEmpty(version) || dataList == null || dataList.size() <= 0) {
                        return;
                    }
                    String prefSearchEngineV = ConfigManager.getInstance().getSearchEngineV();
                    // An empty stored version, which onError sets, means any valid response is
                    // accepted.
                    if (!TextUtils.isEmpty(prefSearchEngineV)) {
                        if (TextUtils.equals(prefSearchEngineV, version)) {
                            /** sameDataVersion */
                            return;
                        }
                    }
                    /** successResponse */
                    selectDefaultEngine(dataList);
                    // selectDefaultEngine has already sorted dataList in place, so the cached list
                    // is in the same order as one loaded by getEngineList.
                    engineList = dataList;
                    searchEngineListJson = resp;
                    ConfigManager.getInstance().setSearchEngineV(version);
                    ConfigManager.getInstance().setSearchEngineList(resp);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                LogUtil.logInfo(LOG_TAG, "getServerSearchEngineListJson()-requestError-VolleyError==" + volleyError.getMessage());
                // Clearing the stored version makes the next successful fetch be applied even if
                // its version has not changed.
                ConfigManager.getInstance().setSearchEngineV(null);
            }
        });
    }

    /** 选中的搜索引擎 */
    private void selectDefaultEngine(List<SearchEngineVo> dataList) {
        // Sorting first makes the chosen index match the order used by getEngineList and
        // getSearchUrlPrefix.
        Collections.sort(dataList);
        int defaultIndex = 1;
        int oaidIndex = -1;
        int adKeyIndex = -1;
        int defineIndex = 1;
        for (int i = 0; i < dataList.size(); i++) {
            SearchEngineVo vo = dataList.get(i);
            // redirectUrl is read as a comma-separated list of tags, so a tag only matches with
            // commas on both sides.
            if (vo.getRedirectUrl().contains(",de_oa,")) {
                oaidIndex = i;
            }
            if (vo.getRedirectUrl().contains(("," + AppConfig.searchAdKey + ","))) {
                adKeyIndex = i;
            }
            if (TextUtils.equals("1", vo.getIsDefault())) {
                defineIndex = i;
            }
        }
        // Order of precedence: the ",de_oa," engine only when DeviceIdentity.oaid is not empty,
        // then the ad-key engine, then the isDefault engine. With [A, B tagged ",de_oa,", C with
        // isDefault "1"], a known oaid picks 1 and no oaid picks 2. For each tag the loop keeps
        // the last match.
        if (oaidIndex >= 0 && !TextUtils.isEmpty(DeviceIdentity.oaid)) {
            /** 1 如果外面已经初始化好了oaid */
            defaultIndex = oaidIndex;
        } else if (adKeyIndex >= 0) {
            /** 2 标记中含有 searchAdKey 的搜索引擎 */
            defaultIndex = adKeyIndex;
        } else if (defineIndex >= 0) {
            /** 3 配置中的默认搜索引擎 */
            defaultIndex = defineIndex;
        }
        ConfigManager.getInstance().applySearchEngine(defaultIndex);
    }

    public String buildSearchUrl(String query) throws Exception {
        try {
            /** h5_search_engine h5策略实现 */
            for (int i = 0; h5Engines != null && i < h5Engines.length(); i++) {
                // A query equal to the title of an h5 entry that has a non-empty h5_url returns
                // that URL as it is, without encoding.
                if (!TextUtils.isEmpty(query) && query.equals(h5Engines.getJSONObject(i).getString("title"))) {
                    String h5Url = h5Engines.getJSONObject(i).getString("h5_url");
                    if (!TextUtils.isEmpty(h5Url)) {
                        return h5Url;
                    }
                }
            }
            // On success the query is form-encoded, so "a b" becomes "a+b". If encoding throws,
            // the raw query is appended instead; exceptions from getSearchUrlPrefix are not caught
            // and propagate.
            query = URLEncoder.encode(query, "UTF-8");
        } catch (Exception ignore) {

        }
        return String.format("%s%s", getSearchUrlPrefix(), query);
    }

    public boolean isSearchUrl(String url) throws Exception {
        // A plain substring test against the current engine's prefix, so a URL only counts if it
        // also carries the same oaid parameter when the engine adds one.
        return !TextUtils.isEmpty(url) && url.contains(getSearchUrlPrefix());
    }

    public boolean hasHistoryFor(String url) throws Exception {
        boolean contains = false;
        List<SearchEngineVo> dataList = getEngineList();
        // True when any engine shares the URL's host and the URL contains that engine's keyword;
        // the loop does not stop early.
        for (SearchEngineVo vo : dataList) {
            if (HistoryUtils.isSameHost(vo.getUrl(), url) && url.contains(vo.getEngineKeyWord())) {
                contains = true;
            }
        }
        return contains;
    }

    public String getSelectedName() {
        // Indexes suggestions with the value given to setSelectedIndex; -1 returns an empty
        // string.
        if (selectedIndex >= 0) {
            return suggestions.get(selectedIndex);
        } else {
            return "";
        }
    }


    public String findEngineFlag(String engineUrl) {
        try {
            if (engineList != null) {
                for (int j = 0; j < engineList.size(); j++) {
                    URL url = new URL(engineList.get(j).getUrl());
                    // Each query pair of the configured URL, such as "ie=utf-8" and "wd=", must
                    // appear in engineUrl; a host match alone is not enough.
                    String[] params = url.getQuery().split("&");
                    boolean isAppliedEngine = true;
                    SEARCH:
                    if (engineUrl.contains(url.getHost())) {
                        for (String param : params) {
                            if (!engineUrl.contains(param)) {
                                isAppliedEngine = false;
                                // The labelled break leaves only the if block, and isAppliedEngine
                                // is already false, so the next engine is tried.
                                break SEARCH;
                            }
                        }
                    } else {
                        isAppliedEngine = false;
                    }
                    // The first engine in list order that matches wins; any error, including a URL
                    // with no query part, ends in "".
                    if (isAppliedEngine) {
                        return engineList.get(j).getEngineFlag();
                    }
                }
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public List<String> getSuggestions() {
        return suggestions;
    }

    public String getSearchUrlPrefix() throws Exception {
        String url;
        String keyWord;
        int currEngineIndex = ConfigManager.getInstance().getSearchEngine();
        // The stored index is applied to the sorted list; an index out of range throws to the
        // caller.
        SearchEngineVo engineVo = getEngineList().get(currEngineIndex);
        url = engineVo.getUrl();
        keyWord = engineVo.getEngineKeyWord();
        // Returns null only when both the URL and the keyword are empty; if just one is empty,
        // building continues.
        if (TextUtils.isEmpty(url) && TextUtils.isEmpty(keyWord)) {
            return null;
        }
        /** 增加oaid参数 */
        if (engineVo.getRedirectUrl().contains(",oaid,")) {
            String deviceId = DeviceIdentity.getDeviceId();
            if (url.endsWith("?")) {
                url += "oaid=";
            } else {
                url += "&oaid=";
            }
            url += deviceId;
        }
        if (url.endsWith("?")) {
            /** 增加查询词 */
            url = url + keyWord + "=";
        } else {
            url = url + "&" + keyWord + "=";
        }
        return url;
    }

    /**
     * Null until the first load; a successful server fetch replaces it.
     */
    private List<SearchEngineVo> engineList = null; /** 缓存的搜索引擎列表 */

    public List<SearchEngineVo> getEngineList() throws Exception {
        LogUtil.logInfo(LOG_TAG, "getSearchEngineList()");
        if (engineList == null) {
            LogUtil.logInfo(LOG_TAG, "getSearchEngineList()-mDataList == null");
            String s = loadEngineListJson();
            SearchEngineLists list = JsonUtil.fromJson(s, SearchEngineLists.class);
            // Sorted in place so that stored engine indexes refer to a fixed order;
            // Collections.sort needs SearchEngineVo to be Comparable.
            engineList = list.getDataList();
            Collections.sort(engineList);
        }
        return engineList;
    }

    public String getHistoryValue(String query) throws Exception {
        List<SearchEngineVo> dataList = getEngineList();
        for (SearchEngineVo engineVo : dataList) {
            // Only the first engine with a matching host is checked; this returns its keyword's
            // value from the URL, or null if no host matches or the parameter is absent.
            if (HistoryUtils.isSameHost(engineVo.getUrl(), query)) {
                /** 历史搜索关键字 **/
                Map<String, String> map = HistoryUtils.getUrlParams(query);
                return map.get(engineVo.getEngineKeyWord());
            }
        }
        return null;
    }

    /**
     * -1 means no suggestion is selected.
     */
    private int selectedIndex = -1;

    public void onQueryChanged(String s) {

    }

    /**
     * Duplicates are allowed, and removeListener removes only the first matching entry.
     */
    private List<ShowCallback> listeners = new ArrayList<>();

    public void addListener(ShowCallback listener) {
        listeners.add(listener);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /** h5 url */
    private JSONArray h5Engines = null;

    private String getEngineNameById(int engine) {
        String name;
        switch (engine) {
            case 1:
                name = "haosou";
                break;
            case 2:
                name = "sougou";
                break;
            case 3:
                name = "shenma";
                break;
            case 4:
                name = "google";
                break;
            case 5:
                name = "bing";
                break;
            case 0:
            // Id 0 and every unknown id map to "baidu".
            default:
                name = "baidu";
                break;
        }
        return name;
    }

    private List<String> suggestions = new ArrayList<>();

    public void queryHotWords(final StringListListener listener) {
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    List<String> names = new ArrayList<>();
                    // The listener is called on the background thread with a copy of the
                    // suggestions, and not at all when the list is empty.
                    if (suggestions.size() > 0) {
                        names.addAll(suggestions);
                        if (listener != null) {
                            listener.notifyQueryResult(names);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

    }

    public void removeListener(ShowCallback listener) {
        listeners.remove(listener);
    }

    public void init() {
        try {
            // A failure in the local load is printed and also stops the server fetch from
            // starting, since both calls share one try block.
            getEngineList();
            fetchServerEngineList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
