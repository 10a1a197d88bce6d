package com.ellelio.browser.model.bean

import android.view.View
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.qq.e.ads.nativ.NativeExpressADView

/**
 * A Baidu feed ad slot filled with the browser's own express ad view, which draws itself and
 * takes its own clicks; the item's text and image fields are empty.
 */
class TcOBaidu : IBasicCPUData {
    lateinit var tcAdView: NativeExpressADView

    override fun getType() = "ad"
    override fun getTitle() = ""
    override fun getImageUrls(): List<String> = emptyList()
    override fun getSmallImageUrls(): List<String> = emptyList()
    override fun getThumbUrl() = ""
    override fun getBrandName() = ""
    override fun getUpdateTime() = ""
    override fun getAuthor() = ""
    override fun getPlayCounts() = 0
    override fun onImpression(view: View) {}
    override fun handleClick(view: View) {}
}
