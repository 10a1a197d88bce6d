/*
 * Mutable holder for one suggestion's text, numeric type and URL.
 */
package a.a.b.suggest;

/**
 * 搜索建议条目。
 */
public class SuggestItem {
    public String text;
    public int type;
    public String url;
}
