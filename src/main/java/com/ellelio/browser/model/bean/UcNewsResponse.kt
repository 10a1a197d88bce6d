package com.ellelio.browser.model.bean

/**
 * Answer of the UC news requests; status 0 means ok.
 */
class UcNewsResponse<out T>(val status: Int, val data: T)
