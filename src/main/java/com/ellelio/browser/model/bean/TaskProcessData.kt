package com.ellelio.browser.model.bean

/**
 * Coin total and the done/allowed counts of the sign, download and video tasks.
 */
data class TaskProcessData(
    val total: Int,
    val sign: Pair<Int, Int>?,
    val download: Pair<Int, Int>?,
    val video: Pair<Int, Int>?
)
