package com.ellelio.browser.homepage.customlogo;

/**
 * One logo: a home-page shortcut, a recommended site, or a history or bookmark entry offered in the
 * add-logo panel.
 */
public class LogoItem2 {
    public long id;
    public String title;
    public String url;
    /** Icon address sent by the server (recommendations, replacement rules). */
    public String img;
    public String md5;
    public int pos;
    public String description;
    public long timestamp;
    /** Site icon fetched with the referer below. */
    public String iconUrl;
    public String referer;
    /** True for entries with a bundled icon under files/icon. */
    public boolean isLocal;
    public String displayUrl;
    public long time;
    public boolean isBookmark;
    public boolean visited;
}
