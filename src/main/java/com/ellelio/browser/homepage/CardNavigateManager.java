/*
 * Holds the home page's card navigation config as one shared instance: loadConfig reads a JSON
 * file from app storage, copying the bundled asset there first if it is absent, and parses it into
 * modules of named sites. It swaps the new list in under a lock and then notifies the registered
 * RefreshCallbacks. getWeatherUrl and bindCardNav read that same list under the same lock.
 * bindCardNav fills two rows of six RoundButtons from two modules matched by title, and each
 * button reports a click event and opens its site's url. reloadAsync repeats the load on a
 * background thread after the file has been replaced.
 */
package com.ellelio.browser.homepage;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.listener.RefreshCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.FileUtils;
import com.xuexiang.xui.widget.button.roundbutton.RoundButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardNavigateManager {

    private static final boolean ENABLE_TRACE = false;
    private static final boolean ENABLE_LOG = false;

    static final int GROUP_SIZE = 4;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile CardNavigateManager instance;

    public static final String CARD_NAV_FILE_NAME = "cardnav.dat";

    /**
     * Directory holding cardnav.dat, captured once in the constructor.
     */
    private File filesDir;

    /**
     * Live module list read by getWeatherUrl and bindCardNav. It is only ever replaced as a whole
     * under lock and never changed in place, so a reader holding the lock sees one complete
     * config.
     */
    private List<CardModule> modules;
    /**
     * Scratch list for the parse in progress; it is set back to null after publishing or after a
     * failed parse.
     */
    private List<CardModule> parsedModules;
    /**
     * Zero-length array used only as the monitor guarding modules.
     */
    private byte[] lock = new byte[0];

    JSONObject rootJson;

    private int loadState = 0;

    /**
     * Copy-on-write so listeners can be added or removed while loadConfig iterates them on another
     * thread, without a ConcurrentModificationException.
     */
    private List<RefreshCallback> listeners = new CopyOnWriteArrayList<RefreshCallback>();

    private String logTag = "CardNavigateManager";

    /**
     * No listener can be registered yet, since getInstance has not returned, so this first load
     * notifies nobody.
     */
    private CardNavigateManager() {
        filesDir = ForEverApp.getAppContext().getFilesDir();
        synchronized (lock) {
            modules = new ArrayList<CardModule>();
        }
        // Read the saved (or bundled) config now, so the rows have sites on the first bind;
        // reloadAsync only runs when a server update replaces the file.
        loadConfig();
    }

    /**
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both saw null from each building an instance.
     */
    public static CardNavigateManager getInstance() {
        if (instance == null) {
            synchronized (CardNavigateManager.class) {
                if (instance == null) {
                    instance = new CardNavigateManager();
                }
            }
        }
        return instance;
    }

    /**
     * The name becomes button text and the url is what a click opens.
     */
    public class CardSite {
        String name;
        String url;

        public CardSite(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    /**
     * One entry of the config's modules array: title from main_title, excludes from the optional
     * except key, and its sites in file order.
     */
    private class CardModule {
        String title;
        String[] excludes;
        List<CardSite> sites;
    }

    /**
     * Any failure (asset copy, file read, or a missing key or wrong type anywhere in the JSON)
     * returns early and leaves the previous modules untouched. The expected shape is a root object
     * with a modules array, each item carrying main_title, optional except, and a sites array of
     * name/url objects.
     */
    private void loadConfig() {
        File file = new File(filesDir, CARD_NAV_FILE_NAME);
        // First run: seed the storage copy from the bundled asset of the same name; if that copy
        // fails there is nothing to parse.
        if (!file.exists()) {
            try {
                FileUtils.copyAssetToFile(ForEverApp.getInstance().getApplicationContext(), CARD_NAV_FILE_NAME, file);
            } catch (Throwable e) {
                return;
            }
        }
        String text;
        try {
            text = FileUtils.readFileText(file, "utf-8");
        } catch (Exception e) {
            return;
        }

        try {
            parsedModules = new ArrayList<CardModule>();
            JSONObject root = new JSONObject(text);
            JSONArray jsonModules = root.getJSONArray("modules");
            for (int i = 0; i < jsonModules.length(); i++) {
                JSONObject module = jsonModules.getJSONObject(i);
                CardModule cardModule = new CardModule();
                cardModule.sites = new ArrayList<CardSite>();
                cardModule.title = module.getString("main_title");
                cardModule.excludes = null;
                // The except key is optional and an empty value counts as absent; "a,b" becomes
                // the array {"a", "b"}.
                if (module.has("except")) {
                    String excludeText = module.getString("except");
                    if (!TextUtils.isEmpty(excludeText)) {
                        cardModule.excludes = excludeText.split(",");
                    }
                }
                JSONArray sites = module.getJSONArray("sites");
                for (int j = 0; j < sites.length(); j++) {
                    JSONObject site = sites.getJSONObject(j);
                    CardSite cardSite = new CardSite(site.getString("name"), site.getString("url"));
                    cardModule.sites.add(cardSite);
                }
                parsedModules.add(cardModule);
            }
        } catch (Throwable e) {
            parsedModules = null;
            return;
        }
        // An empty modules array is not published either, so the previous config stays. Listeners
        // run after the lock is released, on whichever thread called loadConfig, which is the
        // background thread when reached through reloadAsync.
        if (parsedModules != null && parsedModules.size() > 0) {
            synchronized (lock) {
                modules = parsedModules;
            }
            parsedModules = null;
            for (RefreshCallback refreshCallback : listeners) {
                refreshCallback.onRefresh();
            }
        }
    }

    /**
     * Returns the url of the first site in the module titled "常用工具", but only when that site is
     * named "最近天气"; otherwise it returns null. With no such module, or one with no sites, the
     * lookup throws and the catch also yields null.
     */
    public String getWeatherUrl() {
        try {
            synchronized (lock) {
                List<CardSite> commonSites = null;
                // There is no break, so if several modules share the title, the last one wins.
                for (int i = 0; i < modules.size(); i++) {
                    if (modules.get(i).title.equals("常用工具")) {
                        commonSites = modules.get(i).sites;
                    }
                }
                CardSite weatherSite = commonSites.get(0);
                if (weatherSite.name.equals("最近天气")) {
                    return weatherSite.url;
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }

    }

    /**
     * Callers learn of the outcome only through RefreshCallback. Exceptions are swallowed, so the
     * previous config stays in use.
     */
    public void reloadAsync() {
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    loadConfig();
                } catch (Throwable e) {

                }
            }
        });
    }

    /**
     * Callbacks are held until removeListener. A callback added twice is stored twice and is
     * notified twice.
     */
    public void addListener(RefreshCallback callback) {
        listeners.add(callback);
    }

    public void removeListener(RefreshCallback callback) {
        listeners.remove(callback);
    }

    /**
     * Both ConfigManager switches must be on; otherwise both rows are hidden. The lock is held for
     * the whole bind so a concurrent reload cannot swap modules midway. Each click listener keeps
     * the list it was bound with, so after a reload the buttons open the earlier urls until
     * bindCardNav runs again.
     */
    public void bindCardNav(LinearLayout cardNavContainer, Activity activity) {
        if (ConfigManager.getInstance().isHomeFilmEnabled() && ConfigManager.getInstance().isCardSitesEnabled()) {
            synchronized (lock) {
                try {
                    List<CardSite> sites2 = null;
                    // Exact title match; the last matching module wins.
                    for (int i = 0; i < modules.size(); i++) {
                        if (modules.get(i).title.equals("免费视频网址")) {
                            sites2 = modules.get(i).sites;
                        }
                    }
                    // The row is shown only with at least six sites, and sites past the sixth are
                    // ignored. With fewer sites, the first out-of-range get below throws into the
                    // catch. For example, with three sites btn1 to btn3 are bound and btn4 to btn6
                    // are left as they were.
                    if (sites2 != null && sites2.size() >= 6) {
                        cardNavContainer.findViewById(R.id.line_film).setVisibility(View.VISIBLE);
                    } else {
                        cardNavContainer.findViewById(R.id.line_film).setVisibility(View.GONE);
                    }
                    // Final copy so the click listeners can capture it; btn1 through btn6 map to
                    // indices 0 through 5.
                    final List<CardSite> filmSites = sites2;
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn1)).setText(sites2.get(0).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each click reports homeCardNavClicked with the site url, then opens
                            // that url through TabViewManager.jsShowContent.
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(0).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            TabViewManager.getInstance().jsShowContent(filmSites.get(0).url, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn2)).setText(sites2.get(1).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn2)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(1).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            TabViewManager.getInstance().jsShowContent(filmSites.get(1).url, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn3)).setText(sites2.get(2).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn3)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(2).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            TabViewManager.getInstance().jsShowContent(filmSites.get(2).url, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn4)).setText(sites2.get(3).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn4)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(3).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            TabViewManager.getInstance().jsShowContent(filmSites.get(3).url, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn5)).setText(sites2.get(4).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn5)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(4).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            TabViewManager.getInstance().jsShowContent(filmSites.get(4).url, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn6)).setText(sites2.get(5).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn6)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(5).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            TabViewManager.getInstance().jsShowContent(filmSites.get(5).url, null);
                        }
                    });
                } catch (Throwable e) {

                }
                // Separate try, so a failure while binding the first row does not stop the second
                // row from binding.
                try {
                    List<CardSite> sites3 = null;
                    for (int i = 0; i < modules.size(); i++) {
                        // Unlike the first row, this uses a prefix match, so a title that adds
                        // more text after "免费游戏网址" also qualifies; the last match still wins.
                        if (modules.get(i).title.startsWith("免费游戏网址")) {
                            sites3 = modules.get(i).sites;
                        }
                    }
                    if (sites3 != null && sites3.size() >= 6) {
                        cardNavContainer.findViewById(R.id.line_film2).setVisibility(View.VISIBLE);
                    } else {
                        cardNavContainer.findViewById(R.id.line_film2).setVisibility(View.GONE);
                    }
                    // btn7 through btn12 map to indices 0 through 5 of this module's sites.
                    final List<CardSite> filmSites = sites3;
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn7)).setText(sites3.get(0).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn7)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(0).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            String gameUrl = filmSites.get(0).url;
                            TabViewManager.getInstance().jsShowContent(gameUrl, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn8)).setText(sites3.get(1).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn8)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(1).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            String gameUrl = filmSites.get(1).url;
                            TabViewManager.getInstance().jsShowContent(gameUrl, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn9)).setText(sites3.get(2).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn9)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(2).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            String gameUrl = filmSites.get(2).url;
                            TabViewManager.getInstance().jsShowContent(gameUrl, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn10)).setText(sites3.get(3).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn10)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(3).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            String gameUrl = filmSites.get(3).url;
                            TabViewManager.getInstance().jsShowContent(gameUrl, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn11)).setText(sites3.get(4).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn11)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(4).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            String gameUrl = filmSites.get(4).url;
                            TabViewManager.getInstance().jsShowContent(gameUrl, null);
                        }
                    });
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn12)).setText(sites3.get(5).name);
                    ((RoundButton) cardNavContainer.findViewById(R.id.btn12)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Map<String, String> data = new HashMap<String, String>();
                            data.put("url", filmSites.get(5).url);
                            StatisticsReporter.onEventWithParams("homeCardNavClicked", data);
                            String gameUrl = filmSites.get(5).url;
                            TabViewManager.getInstance().jsShowContent(gameUrl, null);
                        }
                    });
                } catch (Throwable e) {

                }
            }
        } else {
            // Hides both rows without touching modules or the listeners already attached to the
            // buttons.
            cardNavContainer.findViewById(R.id.line_film).setVisibility(View.GONE);
            cardNavContainer.findViewById(R.id.line_film2).setVisibility(View.GONE);
        }


    }
}
