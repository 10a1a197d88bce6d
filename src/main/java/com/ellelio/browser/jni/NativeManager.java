package com.ellelio.browser.jni;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The address-bar match cache: sites from the preset list (type 0), history (type 1) and
 * bookmarks (type 2), searched by what the user types. Kept in memory.
 */
public class NativeManager {

    /** Most matches addressInput returns. */
    private static final int MAX_MATCHES = 10;

    private static final class Item {
        final String title;
        final String url;
        final long date;

        Item(String title, String url, long date) {
            this.title = title == null ? "" : title;
            this.url = url;
            this.date = date;
        }
    }

    private static final Map<Integer, List<Item>> items = new HashMap<>();

    /** Nothing to load: the items live in this class. */
    public static void init() {
    }

    /**
     * Replaces the items of one type with a JSON array of objects holding "url" and "title" (or
     * "name"), and optionally "ts".
     */
    public static synchronized void initNativeQueryData(int type, String json) {
        List<Item> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null || TextUtils.isEmpty(o.optString("url"))) {
                    continue;
                }
                String title = o.has("title") ? o.optString("title") : o.optString("name");
                list.add(new Item(title, o.optString("url"), o.optLong("ts")));
            }
        } catch (Exception e) {
            return;
        }
        items.put(type, list);
    }

    /** Adds one item (title as UTF-8 bytes); an item with the same URL is replaced. */
    public static synchronized void addItem(int type, byte[] title, String url, int src, long date) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        List<Item> list = items.get(type);
        if (list == null) {
            list = new ArrayList<>();
            items.put(type, list);
        }
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).url.equals(url)) {
                list.remove(i);
            }
        }
        list.add(new Item(title == null ? "" : new String(title, Charset.forName("UTF-8")), url, date));
    }

    /**
     * The items whose address or title holds the typed text (UTF-8), as a JSON array of
     * {title, url}: bookmarks first, then history (newest first), then preset sites.
     */
    public static synchronized String addressInput(byte[] input) {
        JSONArray result = new JSONArray();
        if (input == null) {
            return result.toString();
        }
        String text = new String(input, Charset.forName("UTF-8")).trim().toLowerCase(Locale.ROOT);
        if (text.isEmpty()) {
            return result.toString();
        }
        List<String> seen = new ArrayList<>();
        for (int type : new int[]{2, 1, 0}) {
            List<Item> list = items.get(type);
            if (list == null) {
                continue;
            }
            List<Item> sorted = new ArrayList<>(list);
            if (type == 1) {
                java.util.Collections.sort(sorted, new java.util.Comparator<Item>() {
                    @Override
                    public int compare(Item a, Item b) {
                        return Long.compare(b.date, a.date);
                    }
                });
            }
            for (Item item : sorted) {
                if (result.length() >= MAX_MATCHES) {
                    return result.toString();
                }
                String url = item.url.toLowerCase(Locale.ROOT);
                if ((url.contains(text) || item.title.toLowerCase(Locale.ROOT).contains(text)) && !seen.contains(url)) {
                    seen.add(url);
                    try {
                        JSONObject o = new JSONObject();
                        o.put("title", item.title);
                        o.put("url", item.url);
                        result.put(o);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return result.toString();
    }
}
