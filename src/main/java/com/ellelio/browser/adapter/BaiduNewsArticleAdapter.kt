/*
 * Binds a list of IBasicCPUData items to rows of a RecyclerView. convert takes one of two paths
 * for each row. A TcOBaidu item has its tcAdView placed into an ad container that replaces the
 * row's own blocks. Any other item has its images and two bottom captions chosen by its type, and
 * bindData2View hides each view whose value is empty. Because view holders are recycled, convert
 * restores the normal blocks whenever a row's ad container is still visible from an earlier bind.
 * getTransformedDateString and getFormatPlayCounts build the caption on the right of the bottom
 * line.
 */
package com.ellelio.browser.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.androidquery.AQuery
import com.androidquery.callback.BitmapAjaxCallback
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ellelio.browser.R
import com.ellelio.browser.model.bean.TcOBaidu
import com.ellelio.browser.utils.LogUtil
import com.qq.e.ads.nativ.NativeExpressADView
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 新闻信息流(资讯类)广告列表数据的适配器
 */
class BaiduNewsArticleAdapter(activity: Activity, layoutResId: Int = R.layout.native_cpu_view) :
    BaseQuickAdapter<IBasicCPUData, BaseViewHolder>(layoutResId) {
    /**
     * Only read back through getRecyclerView; it stays null until setRecyclerView is called.
     */
    private var mRecyclerView: RecyclerView? = null
    private val TIME_SECOND_YEAR: Long = 31536000
    /**
     * A month here is a fixed 30 days (30 × 86400) and a year a fixed 365 days, so the
     * relative-date labels are approximations.
     */
    private val TIME_SECOND_MONTH: Long = 2592000
    private val TIME_SECOND_DAY: Long = 86400
    private val TIME_SECOND_HOUR: Long = 3600
    private val TIME_SECOND_MINUTE: Long = 60
    var mActivity: Activity? = null
    var aq: AQuery? = null

    init {
        mActivity = activity
        // Every text and image in convert is bound through this AQuery instance, which is tied to
        // the activity passed to the constructor.
        aq = AQuery(mActivity)
    }

    /**
     * Counts below 10000 are shown as they are, and a negative count is shown as 0. Larger counts
     * are shown in units of 万 with one truncated decimal. For 123456: 123456 / 10000 = 12,
     * remainder 3456, 3456 / 1000 = 3, giving "播放: 12.3万". For 120000 the remainder is 0, so no
     * decimal is added and the result is "播放: 12万".
     */
    private fun getFormatPlayCounts(playCounts: Int): String {
        val sb = StringBuilder("播放: ")
        if (playCounts < 0) sb.append(0) else if (playCounts < 10 * 1000) sb.append(playCounts) else {
            sb.append(playCounts / (10 * 1000))
            val float_part = playCounts % (10 * 1000)
            if (float_part > 0) {
                sb.append(".").append(float_part / 1000) // 只保留1位小数
            }
            sb.append("万")
        }
        return sb.toString()
    }

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView
    }

    override fun convert(helper: BaseViewHolder, item: IBasicCPUData) {
        // Any exception thrown while binding is caught and discarded, so a failing item leaves the
        // row in whatever state it reached.
        try {
            if (item is TcOBaidu) {
                //加载百度信息流广告的容器
                helper.getView<LinearLayout>(R.id.adcontainer).removeAllViews()
                //展示自己的容器
                (helper.getView<View>(R.id.adcontainer) as LinearLayout).visibility = View.VISIBLE
                (helper.getView<View>(R.id.block1) as LinearLayout).visibility = View.GONE
                (helper.getView<View>(R.id.block2) as RelativeLayout).visibility = View.GONE
                (helper.getView<View>(R.id.block3) as RelativeLayout).visibility = View.GONE
                (helper.getView<View>(R.id.top_text_view) as TextView).visibility = View.GONE

                LogUtil.logDebug("robin", ">>>>>>>>>render ti")
                // The ad view has to be attached to the container before render is called on it.
                // The container was emptied just above, so a recycled row never keeps a previous
                // ad view.
                helper.getView<LinearLayout>(R.id.adcontainer).addView(item.tcAdView)
                item.tcAdView.render()
                // The early return skips the normal binding and the onImpression call, which only
                // non-TcOBaidu items receive.
                return
            } else if ((helper.getView<View>(R.id.adcontainer) as LinearLayout).visibility == View.VISIBLE) {
                LogUtil.logDebug("robin", "destroy...")
                LogUtil.logDebug("robin", "destroy.....sdfsf")
                helper.getView<LinearLayout>(R.id.adcontainer).removeAllViews()
                (helper.getView<View>(R.id.adcontainer) as LinearLayout).visibility = View.GONE
                (helper.getView<View>(R.id.block1) as LinearLayout).visibility = View.VISIBLE
                (helper.getView<View>(R.id.block2) as RelativeLayout).visibility = View.VISIBLE
                (helper.getView<View>(R.id.block3) as RelativeLayout).visibility = View.VISIBLE
                (helper.getView<View>(R.id.top_text_view) as TextView).visibility = View.VISIBLE
            }
            val type: String = item.getType() // 资讯类、图集类、视频、广告
            val title: String = item.getTitle() // 标题
            val imageUrls = item.getImageUrls() // 内容图片
            val smallImageUrls = item.getSmallImageUrls() // 缩略图
            var imgUrl1: String? = ""
            var timeStr: String? = null // 底部第1个字段
            var rightInfo: String? = null // 底部第2个字段
            var imgUrl2: String? = ""
            var imgUrl3: String? = ""
            // Three-image mode needs at least three thumbnails. Otherwise the first content image
            // is used, and failing that the thumb URL.
            if (smallImageUrls != null && smallImageUrls.size > 2) {
                imgUrl1 = smallImageUrls[0]
                imgUrl2 = smallImageUrls[1]
                imgUrl3 = smallImageUrls[2]
            } else if (imageUrls != null && imageUrls.size > 0) {
                imgUrl1 = imageUrls[0]
            } else {
                imgUrl1 = item.getThumbUrl() // 存在于资讯类，作为内容图
            }
            // For ads, the brand name goes on the left with "精选推荐" as a fallback, and "广告" goes on
            // the right. News and image items show the author and a relative update time. Video
            // items show the author and a play count. Any other type leaves both captions null, so
            // both bottom views are hidden.
            if ("ad".equals(type, ignoreCase = true)) {
                rightInfo = "广告"
                timeStr = item.getBrandName() // 广告展示来源
                if (TextUtils.isEmpty(timeStr)) {
                    timeStr = "精选推荐"
                }
            } else if ("news".equals(type, ignoreCase = true)) {
                rightInfo = getTransformedDateString(item.getUpdateTime())
                timeStr = item.getAuthor()
            } else if ("image".equals(type, ignoreCase = true)) {
                rightInfo = getTransformedDateString(item.getUpdateTime())
                timeStr = item.getAuthor()
            } else if ("video".equals(type, ignoreCase = true)) {
                rightInfo = getFormatPlayCounts(item.getPlayCounts())
                timeStr = item.getAuthor()
            }
            // Without an AQuery nothing is bound, but the impression is still reported on the
            // outer view.
            if (aq == null) {
                item.onImpression(helper.getView(R.id.native_outer_view))
                return
            }
            if ("ad".equals(type, ignoreCase = true)) {
            }
            var isVideoPlayVisible = false
            if ("video".equals(type, ignoreCase = true)) {
                isVideoPlayVisible = true
            }

            val titeleViewQ = helper.getView<View>(R.id.top_text_view)
            if (aq != null) {
                bindData2View(titeleViewQ, aq!!, title, 1)
                // The three-image layout is used only when the second and third URLs are both
                // non-empty, and it hides the big picture. Otherwise the single image goes into
                // the big picture and the three small views are hidden. A recycled row therefore
                // always ends up with one of the two layouts.
                if (!TextUtils.isEmpty(imgUrl2) && !TextUtils.isEmpty(imgUrl3)) {
                    //绑定图片
                    val leftImageViewQ = helper.getView<View>(R.id.image_left)
                    bindData2View(leftImageViewQ, aq!!, imgUrl1 ?: "", 2)
                    val midImageViewQ = helper.getView<View>(R.id.image_mid)
                    bindData2View(midImageViewQ, aq!!, imgUrl2!!, 2)
                    val rightImageViewQ = helper.getView<View>(R.id.image_right)
                    bindData2View(rightImageViewQ, aq!!, imgUrl3!!, 2)
                    val imgDetailView = helper.getView<ImageView>(R.id.image_big_pic)
                    imgDetailView.visibility = View.GONE
                } else {
                    val imgDetailViewQ = helper.getView<View>(R.id.image_big_pic)
                    bindData2View(imgDetailViewQ, aq!!, imgUrl1 ?: "", 2)
                    (helper.getView<View>(R.id.image_left) as ImageView).visibility =
                        View.GONE
                    (helper.getView<View>(R.id.image_mid) as ImageView).visibility =
                        View.GONE
                    (helper.getView<View>(R.id.image_right) as ImageView).visibility =
                        View.GONE
                }
                val videoView = helper.getView<ImageView>(R.id.video_play)
                videoView.visibility = if (isVideoPlayVisible) View.VISIBLE else View.GONE
                val leftViewQ = helper.getView<View>(R.id.bottom_first_text)
                // A null timeStr or rightInfo is bound as empty text, which hides the view.
                bindData2View(leftViewQ, aq!!, timeStr ?: "", 1)
                val rightViewQ = helper.getView<View>(R.id.bottom_second_text)
                bindData2View(rightViewQ, aq!!, rightInfo ?: "", 1)
                // The impression is reported on the whole row's outer view, after all fields are
                // bound.
                item.onImpression(helper.getView(R.id.native_outer_view))
                return
            }
        } catch (e: Throwable) {
            // 绑定失败时跳过该条目
        }
    }

    /**
     * The input is parsed as "yyyy-MM-dd HH:mm". A string that does not parse, or a time in the
     * future, is returned unchanged. Otherwise the age in seconds picks the largest unit that
     * fits. For example, a gap of 7500 seconds is at least 3600 but under 86400, giving 7500 /
     * 3600 = 2, "2小时前". A gap under 60 seconds gives "刚刚".
     */
    private fun getTransformedDateString(publishTime: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
        var dateStr = publishTime
        try {
            val date = sdf.parse(publishTime)
            if (date != null) {
                val time = date.time
                val now = System.currentTimeMillis()
                if (now < time) return dateStr
                val gap = (now - time) / 1000 // 得到秒数
                if (gap < TIME_SECOND_MINUTE) {
                    dateStr = "刚刚"
                } else if (gap < TIME_SECOND_HOUR) {
                    dateStr = (gap / TIME_SECOND_MINUTE).toInt().toString() + "分钟前"
                } else if (gap < TIME_SECOND_DAY) {
                    dateStr = (gap / TIME_SECOND_HOUR).toInt().toString() + "小时前"
                } else if (gap < TIME_SECOND_MONTH) {
                    dateStr = (gap / TIME_SECOND_DAY).toInt().toString() + "天前"
                } else if (gap < TIME_SECOND_YEAR) {
                    dateStr = (gap / TIME_SECOND_MONTH).toInt().toString() + "月前"
                } else {
                    dateStr = (gap / TIME_SECOND_YEAR).toInt().toString() + "年前"
                }
            }
        } catch (e: Throwable) {
            // 异常情况直接返回原字符串
        }
        return dateStr
    }

    /**
     * An empty string hides the view, so a recycled row cannot keep stale text or images. A
     * non-empty value makes the view visible. Type 1 then sets the value as text and type 2 loads
     * it as an image URL, and any other type only changes visibility.
     */
    private fun bindData2View(viewObj: View, aq: AQuery, data: String, type: Int) {
        if (TextUtils.isEmpty(data)) {
            viewObj.visibility = View.GONE
        } else {
            viewObj.visibility = View.VISIBLE
            if (type == 1) {
                aq.id(viewObj).text(data)
            } else if (type == 2) {
                aq.id(viewObj).image(data, false, true, 0, 0, BitmapAjaxCallback())
            }
        }
    }
}
