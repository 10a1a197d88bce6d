/*
 * Mutable holder pairing one suggestion's title with its URL.
 */
package a.a.b.suggest.model;

/**
 * 搜索建议条目。
 */
public class SuggestEntry {
    public String title;
    public String url;
}
