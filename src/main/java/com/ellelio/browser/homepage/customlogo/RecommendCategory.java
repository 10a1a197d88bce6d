/*
 * Mutable data holder for a recommendation category; the shown views read only its id.
 */
package com.ellelio.browser.homepage.customlogo;

public class RecommendCategory {
    public long id;
    public long timestamp;
    public String url;
    public String title;
    public String description;
}
