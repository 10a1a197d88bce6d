package com.ellelio.browser.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One UC article or ad; item_type picks the row layout.
 */
class UcNewsArticle(
    val id: String = "",
    val item_type: Int = 0,
    val title: String = "",
    val url: String = "",
    val origin_src_name: String = "",
    val thumbnails: List<Thumbnail> = emptyList(),
    val bottomLeftMark: BottomLeftMark = BottomLeftMark(),
    val app_download_url: String = "",
    val app_download_desc: String = "",
    val subhead: String = ""
) : MultiItemEntity {
    override fun getItemType(): Int = item_type

    class Thumbnail(val url: String = "")

    class BottomLeftMark(val mark: String = "", val mark_icon_url: String = "")
}
