package com.ellelio.browser.model.bean

/**
 * A UC channel page: items give the order, articles hold the articles by id.
 */
class UcNewsData(
    val items: List<UcNewsItem> = emptyList(),
    val articles: Map<String, UcNewsArticle> = emptyMap()
)

class UcNewsItem(val id: String = "", val map: String = "")
