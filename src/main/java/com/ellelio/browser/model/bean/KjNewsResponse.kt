package com.ellelio.browser.model.bean

/**
 * Answer of the KJ news list request; status 1 means ok.
 */
class KjNewsResponse(val status: Int = 0, val data: List<KjNewsArticle>? = null)
