/*
 * Stores the browser's visit and search history behind a lazily created singleton, and runs nearly
 * every read and write in runnables posted to ThreadManager's worker handler. init must be called
 * first: it binds the HistoryDbHelper and pushes a snapshot of recent history into NativeManager,
 * and until then most operations do nothing. Each write that reaches the database calls reload on
 * the registered HistoryReloadListener observers. Each deletion except clearing search history
 * also re-pushes up to QUERY_LIMIT entries to native code. Query results reach
 * HistoryQueryListener or SuggestItemListener from inside the worker runnable, not on the caller's
 * thread.
 */
package com.ellelio.browser.history;

import android.content.Context;

import com.ellelio.browser.homepage.customlogo.LogoItem2;
import com.ellelio.browser.jni.NativeManager;
import com.ellelio.browser.listener.HistoryQueryListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import a.a.b.suggest.SuggestItem;
import a.a.b.suggest.SuggestItemListener;

public class HistoryManager {
    private static final String LOG_TAG = "HistoryManager";
    /**
     * Maximum number of entries pushToNative sends in one snapshot.
     */
    private static final int QUERY_LIMIT = 200;

    /**
     * Field names of each JSON object in the array handed to NativeManager.initNativeQueryData, so
     * changing them changes that payload.
     */
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SRC = "src";
    private static final String KEY_TS = "ts";

    /**
     * volatile is what makes the double-checked locking in getInstance correct: without it,
     * another thread could see a reference to a HistoryManager that is not fully constructed.
     */
    private static volatile HistoryManager sInstance = null;

    /**
     * Stays null until init, and most methods check it and do nothing rather than fail.
     */
    private HistoryDbHelper dbHelper = null;

    /**
     * Added to, removed from and iterated only inside runnables posted to the worker handler, and
     * it is never locked.
     */
    private List<HistoryReloadListener> observers = new ArrayList<>();

    private HistoryManager() {
    }

    /**
     * The first null check skips the lock once the instance exists. The second check, taken under
     * the lock, stops two threads that both saw null from each creating an instance.
     */
    public static HistoryManager getInstance() {
        if (sInstance == null) {
            synchronized (HistoryManager.class) {
                if (sInstance == null) {
                    sInstance = new HistoryManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Re-sends the current history to native code as a JSON array built from a fresh database
     * query, not by patching the earlier data. Because the query is posted to the worker handler,
     * a call from inside a worker runnable runs only after that runnable ends, so the snapshot
     * already reflects the change just made.
     */
    private void pushHistoryToNative() {
        // filterBru is false here, while queryHistory passes true, so the native snapshot is built
        // without that filter.
        queryHistoryFiltered(QUERY_LIMIT, new HistoryQueryListener() {
            @Override
            public void notifyQueryResult(List<HistoryEntry> list) {
                JSONArray jsonData = new JSONArray();
                if (list != null) {
                    Iterator<HistoryEntry> it = list.iterator();
                    while (it.hasNext()) {
                        HistoryEntry entry = it.next();
                        JSONObject json = new JSONObject();
                        try {
                            // dateTime is stored as text in this pattern and turned into epoch
                            // milliseconds in the default time zone. If it fails to parse, ts
                            // stays 0 but the entry is still sent.
                            SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            long date = 0;
                            try {
                                date = dfs.parse(entry.dateTime).getTime();
                            } catch (ParseException e) {
                                LogUtil.logException(e);
                            }

                            json.put(KEY_ID, entry.id);
                            json.put(KEY_URL, entry.url);
                            json.put(KEY_TITLE, entry.title);
                            json.put(KEY_SRC, entry.source);
                            json.put(KEY_TS, date);

                            jsonData.put(json);
                        } catch (JSONException e) {
                            LogUtil.logException(e);
                        }
                    }
                    // Runs only for a non-null list, so a null result leaves native data
                    // untouched. An empty list still sends an empty JSON array.
                    NativeManager.initNativeQueryData(1, jsonData.toString());
                }
            }
        }, false);
    }

    /**
     * Calls reload on each observer one after another on the current thread. Every caller is a
     * worker runnable, so observers get the callback on that thread, not the UI thread.
     */
    private void notifyObservers() {
        Iterator<HistoryReloadListener> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().reload();
        }
    }

    /**
     * Registration is queued, not immediate, so writes queued before it finish without notifying
     * this listener.
     */
    public void addObserver(final HistoryReloadListener listener) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                HistoryManager.this.observers.add(listener);
            }
        });
    }

    /**
     * Removal is queued like registration, so notifications already queued ahead of it can still
     * reach the listener.
     */
    public void removeObserver(final HistoryReloadListener listener) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                HistoryManager.this.observers.remove(listener);
            }
        });
    }

    /**
     * Writes the title for this URL through updateTitle and notifies observers. It then gives the
     * entry straight to native code with the current time in milliseconds, the title as UTF-8
     * bytes and the URL escaped. Nothing happens if init has not run.
     */
    public void addHistoryItem(final String url, final String title, final int src) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "addHistory");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.updateTitle(url, title);
                    HistoryManager.this.notifyObservers();
                    long date = System.currentTimeMillis();
                    NativeManager.addItem(1, FileUtils.stringToUtf8Bytes(title),
                        FileUtils.escapeUrl(url), src, date);
                }
            }
        });
    }

    /**
     * Privacy mode is checked on the caller's thread when the call is made, and nothing is queued
     * while it is on. The runnable uses dbHelper directly, so init must have run.
     */
    public void recordVisit(final String url, final String title, final int src) {
        if (ConfigManager.getInstance().isPrivacyMode()) {
            return;
        }
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "addHistory");
                HistoryManager.this.dbHelper.addHistory(url, title, src);
                HistoryManager.this.notifyObservers();
            }
        });
    }

    /**
     * The privacy-mode check happens before posting, exactly as in recordVisit. The stored search
     * then reaches observers through notifyObservers.
     */
    public void addSearchHistory(final String search) {
        if (ConfigManager.getInstance().isPrivacyMode()) {
            return;
        }
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "addSearchHistory");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.addSearch(search);
                    HistoryManager.this.notifyObservers();
                }
            }
        });
    }

    /**
     * Clears visit history, notifies observers, then queues a native re-push that runs after this
     * runnable and so sees the emptied table.
     */
    public void deleteAllHistory() {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "deleteAllHistory");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.clearHistory();
                    HistoryManager.this.notifyObservers();
                    // Refresh native history
                    HistoryManager.this.pushHistoryToNative();
                }
            }
        });
    }

    /**
     * Only search entries are cleared, so no native re-push follows.
     */
    public void deleteAllSearchHistory() {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "deleteAllSearchHistory");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.clearSearch();
                    HistoryManager.this.notifyObservers();
                }
            }
        });
    }

    /**
     * Removes rows through clearSrcOneHistory, then notifies observers and re-pushes to native
     * just as deleteAllHistory does.
     */
    public void deleteAllRecords() {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "deleteAllHistory");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.clearSrcOneHistory();
                    HistoryManager.this.notifyObservers();
                    // Refresh native history
                    HistoryManager.this.pushHistoryToNative();
                }
            }
        });
    }

    /**
     * The date string goes unchanged to deleteHistoryForDay, and this runnable uses dbHelper
     * without checking it, so init must have run.
     */
    public void deleteHistoryByDate(final String datatime) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "deleteHistoryByDate");
                HistoryManager.this.dbHelper.deleteHistoryForDay(datatime);
                HistoryManager.this.notifyObservers();
                // Refresh native history
                HistoryManager.this.pushHistoryToNative();
            }
        });
    }

    public void deleteHistoryById(final int id) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "deleteHistoryById");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.deleteHistoryById(id);
                    HistoryManager.this.notifyObservers();
                    // Refresh native history
                    HistoryManager.this.pushHistoryToNative();
                }
            }
        });
    }

    /**
     * Deletes all listed ids in one helper call, followed by a single notification and a single
     * native re-push.
     */
    public void deleteHistoryByIds(final List<Integer> ids) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "deleteHistoryByIdList");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.deleteHistoryByIds(ids);
                    HistoryManager.this.notifyObservers();
                    // Refresh native history
                    HistoryManager.this.pushHistoryToNative();
                }
            }
        });
    }

    /**
     * Entry point for HistoryView's multi-select delete. Observers reload once after all the
     * listed URLs are removed.
     */
    public void deleteHistoryByUrls(final List<String> urls) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "deleteHistoryByUrlList");
                if (HistoryManager.this.dbHelper != null) {
                    HistoryManager.this.dbHelper.deleteHistoryByUrls(urls);
                    HistoryManager.this.notifyObservers();
                    // Refresh native history
                    HistoryManager.this.pushHistoryToNative();
                }
            }
        });
    }

    /**
     * Runs at once on the calling thread rather than through the worker handler, and it leaves
     * dbHelper and observers set.
     */
    public void destroy() {
        if (this.dbHelper != null) {
            this.dbHelper.close();
        }
    }

    /**
     * Synchronous lookup on the caller's thread. Before init it returns the URL itself in place of
     * a title.
     */
    public String queryTitle(String url) {
        return this.dbHelper != null ? this.dbHelper.getTitleByUrl(url) : url;
    }

    /**
     * dbHelper is assigned and initialised before pushHistoryToNative, because the query it posts
     * skips everything while dbHelper is null.
     */
    public void init(Context context) {
        this.dbHelper = HistoryDbHelper.getInstance();
        this.dbHelper.init(context);
        LogUtil.logInfo(LOG_TAG, "init");
        // Synchronize native history
        pushHistoryToNative();
    }

    /**
     * Loads up to maxNum rows through getHistoryBySrc. If init has not run, the listener is never
     * called.
     */
    public void queryAddressVisited(final int maxNum, final HistoryQueryListener listener) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "queryAddressVisitedHistoryAsync");
                if (HistoryManager.this.dbHelper != null) {
                    List<HistoryEntry> list = HistoryManager.this.dbHelper.getHistoryBySrc(maxNum);
                    if (listener != null) {
                        listener.notifyQueryResult(list);
                    }
                }
            }
        });
    }

    /**
     * Same as queryHistoryFiltered with filterBru set to true.
     */
    public void queryHistory(final int maxNum, final HistoryQueryListener listener) {
        queryHistoryFiltered(maxNum, listener, true);
    }

    /**
     * The list from getRecentHistory is passed straight to the listener on the worker thread. A
     * null listener simply drops the result.
     */
    public void queryHistoryFiltered(final int maxNum, final HistoryQueryListener listener, final boolean filterBru) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "queryHistoryAsync");
                if (HistoryManager.this.dbHelper != null) {
                    List<HistoryEntry> list = HistoryManager.this.dbHelper.getRecentHistory(maxNum, filterBru);
                    if (listener != null) {
                        listener.notifyQueryResult(list);
                    }
                }
            }
        });
    }

    /**
     * Returns the rows getHistoryBefore selects for the given date string, delivered to the
     * listener on the worker thread.
     */
    public void queryHistoryBeforeDate(final String dateTime, final HistoryQueryListener listener) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "queryHistoryBeforeDateAsync");
                if (HistoryManager.this.dbHelper != null) {
                    List<HistoryEntry> list = HistoryManager.this.dbHelper.getHistoryBefore(dateTime);
                    if (listener != null) {
                        listener.notifyQueryResult(list);
                    }
                }
            }
        });
    }

    /**
     * Returns the rows getHistoryByDay selects for the given date string. If init has not run, the
     * listener is never called.
     */
    public void queryHistoryByDate(final String dateTime, final HistoryQueryListener listener) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "queryHistoryByDateAsync");
                if (HistoryManager.this.dbHelper != null) {
                    List<HistoryEntry> list = HistoryManager.this.dbHelper.getHistoryByDay(dateTime);
                    if (listener != null) {
                        listener.notifyQueryResult(list);
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other queries. Each entry becomes a
     * LogoItem2 whose url and displayUrl are both the entry URL, with id fixed at -1, timestamp 0
     * and visited true. Before init it returns an empty list.
     */
    public List<LogoItem2> queryHistoryToLogoInfo(int maxNum, boolean filterBru) {
        List<LogoItem2> result = new ArrayList<>();
        if (this.dbHelper != null) {
            List<HistoryEntry> list = this.dbHelper.getRecentHistory(maxNum, filterBru);
            for (int i = 0; i < list.size(); i++) {
                LogoItem2 item = new LogoItem2();
                HistoryEntry entry = list.get(i);
                item.url = entry.url;
                item.title = entry.title;
                item.displayUrl = entry.url;
                item.id = -1;
                item.timestamp = 0;
                item.visited = true;
                result.add(item);
            }
        }

        return result;
    }

    /**
     * Any exception from the query or from the listener is caught and logged, so on failure the
     * listener may never be called.
     */
    public void querySearchHistory(final int maxNum, final SuggestItemListener listener) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                LogUtil.logInfo(LOG_TAG, "querySearchHistoryAsync");
                try {
                    if (HistoryManager.this.dbHelper != null) {
                        List<SuggestItem> list = HistoryManager.this.dbHelper.getRecentSearches(maxNum);
                        if (listener != null) {
                            listener.notifyQueryResult(list);
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.logException(ex);
                }

            }
        });
    }
}
