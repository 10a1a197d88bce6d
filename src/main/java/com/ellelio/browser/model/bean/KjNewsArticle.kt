package com.ellelio.browser.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.annotations.SerializedName

/**
 * One article of the KJ news list; itemType picks the row layout (1 one picture, 5 several).
 */
class KjNewsArticle(
    val title: String = "",
    val url: String = "",
    val source: String = "",
    val pic_small: List<String> = emptyList(),
    @SerializedName("itemType") private val type: Int = 1
) : MultiItemEntity {
    override fun getItemType(): Int = type
}
