package com.ellelio.browser.model.bean

import java.io.Serializable

/**
 * The video ad handed to DailyTaskVideoPlayActivity under the extra "videoAd".
 */
data class VideoAdData(
    val videoUrl: String,
    val iconUrl: String,
    val mainTitle: String,
    val subTitle: String
) : Serializable
