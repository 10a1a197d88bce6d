/*
 * Binds UcNewsArticle items to feed rows and maps ten view types to layouts: 1–5 are articles and
 * 8001–8005 are ads. convert first sets the day or night background. It then lays out images by
 * type family: a full-width single image, a one-third-width single image, or up to three
 * thumbnails in a MultiImageViewLayout, each URL carrying width and height query parameters. Next
 * it sets the HTML title and origin_src_name for every type. For ad types it also fills the mark
 * label, the mark icon and an optional download button. Image failures are caught and printed, so
 * the text fields are still bound.
 */
package com.ellelio.browser.adapter

import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.R
import com.ellelio.browser.common.ScreenInfo
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.manager.TabViewManager
import com.ellelio.browser.model.bean.UcNewsArticle
import com.ellelio.browser.utils.DensityUtils
import com.ellelio.browser.utils.ErrorDialogHelper
import com.ellelio.browser.view.MultiImageViewLayout

class UcNewsArticleAdapter(list: MutableList<UcNewsArticle>?) : BaseMultiItemQuickAdapter<UcNewsArticle, BaseViewHolder>(list) {

    init {
        addItemType(1, R.layout.ucnews_feed_item_norml)//普通文章
        addItemType(2, R.layout.ucnews_feed_item_left_image)//左图文章
        addItemType(3, R.layout.ucnews_feed_item_big_image)//大图文章
        addItemType(4, R.layout.ucnews_feed_item_no_image)//无图文章
        addItemType(5, R.layout.ucnews_feed_item_multi_image)//多图
        addItemType(8001, R.layout.ucnews_feed_ad_item_small)//小图广告
        addItemType(8002, R.layout.ucnews_feed_ad_item_small_d)//小图广告（含下载按钮）
        addItemType(8003, R.layout.ucnews_feed_item_ad_big)//大图广告
        addItemType(8004, R.layout.ucnews_feed_item_ad_big_d)//大图广告(含下载按钮)
        addItemType(8005, R.layout.ucnews_feed_item_ad_three_image)//三图
    }

    /**
     * Held only so getRecyclerView can return it. It stays null until setRecyclerView is called.
     */
    private var mRecyclerView: RecyclerView? = null

    override fun getRecyclerView(): RecyclerView? {
        return mRecyclerView;
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        mRecyclerView = recyclerView;
    }

    override fun convert(helper: BaseViewHolder, item: UcNewsArticle) {
        // The background is reset on every bind because rows are recycled and the night-mode flag
        // can change between binds.
        if (ConfigManager.getInstance().isNightMode()) {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.night_black_25))
        } else {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.white))
        }

        //根据文章类型，显示不同的界面
        when (helper.getItemViewType()) {
            // Types 1, 2, 3 and 8001–8004 show one image taken from thumbnails[0]. An empty
            // thumbnails list throws, the catch below prints it, and the text is still bound.
            8004, 8002,
            8003, 8001, 1, 2, 3 -> { // 单图
                try {
                    val image: ImageView
                    val uri: Uri
                    // Big-image types 3, 8003 and 8004 span the row width minus 10dp on each side,
                    // at a 720:336 ratio. For example, a 1080px screen at density 3 gives 1080-60
                    // = 1020px wide and 1020*336/720 = 476px high.
                    if (helper.getItemViewType() == 3 || helper.getItemViewType() == 8003 || helper.getItemViewType() == 8004) {

                        image = helper.getView<ImageView>(R.id.image) as ImageView
                        val width: Float = ScreenInfo.screenWidth - com.xuexiang.xui.utils.DensityUtils.dp2px(helper.itemView.context, 10f) * 2

                        // A new LinearLayout.LayoutParams replaces whatever params the image had,
                        // so the big-image layouts must place the image inside a LinearLayout.
                        val param: LinearLayout.LayoutParams = LinearLayout.LayoutParams(width.toInt(), (width * 336 / 720).toInt())

                        image.setLayoutParams(param)
                        // The query parameters ask for a 720x336 image, matching the ratio of the
                        // view size set above.
                        uri = Uri.parse(item.thumbnails[0].url).buildUpon()
                                .appendQueryParameter("width", 720.toString())
                                .appendQueryParameter("height", 336.toString())
                                .build()
                    } else {
                        image = helper.getView<ImageView>(R.id.image) as ImageView
                        // The other single-image types, including left-image type 2, take one
                        // third of the row after 10dp side padding and three 3dp gaps. At 1080px
                        // and density 3 this is (1080-60-27)/3 = 331px wide and 331*160/240 =
                        // 220px high.
                        val width: Float = (ScreenInfo.screenWidth - com.xuexiang.xui.utils.DensityUtils.dp2px(helper.itemView.context, 10f) * 2 - DensityUtils.dp2px(ForEverApp.getInstance(), 3F) * 3) / 3
                        // Casts the existing params, so these layouts must put the image in a
                        // RelativeLayout. Otherwise the ClassCastException is caught and the image
                        // is left unloaded.
                        val param: RelativeLayout.LayoutParams = image.getLayoutParams() as RelativeLayout.LayoutParams
                        param.width = width.toInt()
                        param.height = ((width * 160) / 240).toInt()
                        image.setLayoutParams(param)
                        uri = Uri.parse(item.thumbnails[0].url).buildUpon()
                                .appendQueryParameter("width", 240.toString())
                                .appendQueryParameter("height", 160.toString())
                                .build()
                    }

                    Glide.with(mContext)
                            .load(uri.toString())
                            .into(helper.getView<ImageView>(R.id.image))
                    // Half alpha dims the image in night mode. The else branch restores full
                    // alpha, so a recycled row does not stay dimmed.
                    if (ConfigManager.getInstance().isNightMode()) {
                        helper.getView<ImageView>(R.id.image).alpha = 0.5f
                    } else {
                        helper.getView<ImageView>(R.id.image).alpha = 1f
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
            5, 8005 -> { // 多图
                try {
                    val imgList: MutableList<String> = ArrayList()
                    // Only the first three thumbnails are kept, and each is requested at 240x160
                    // to match the one-third tiles of the single-image rows.
                    for (imgItem in item.thumbnails) {
                        if (imgList.size < 3) imgList.add(Uri.parse(imgItem.url).buildUpon()
                                .appendQueryParameter("width", 240.toString())
                                .appendQueryParameter("height", 160.toString())
                                .build().toString())
                    }
                    helper.getView<MultiImageViewLayout>(R.id.multi_image).setList(imgList)
                    if (ConfigManager.getInstance().isNightMode()) {
                        helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 0.5f
                    } else {
                        helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 1f
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val title: Spanned
        // The two-argument fromHtml with FROM_HTML_MODE_LEGACY is used when the Nougat check
        // passes. Older platforms fall back to the one-argument form.
        if (ErrorDialogHelper.isNougatOrAbove()) {
            title = Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY)
        } else {
            title = Html.fromHtml(item.title)
        }
        helper.setText(R.id.articleTitle, title)
                .setText(R.id.articleAuthor, item.origin_src_name)

        // Types from 8001 upward are the ad layouts registered in init. Each is expected to
        // contain mark_title, mark_image, subTitle and download_button views, and bottomLeftMark
        // must be non-null for these items.
        if (helper.getItemViewType() >= 8001) {
            //广告相关
            helper.setText(R.id.mark_title, item.bottomLeftMark.mark)
            // The icon is shown only when an icon URL exists. It is hidden otherwise, so a
            // recycled row does not keep the previous ad's icon.
            if (!TextUtils.isEmpty(item.bottomLeftMark.mark_icon_url)) {
                helper.getView<ImageView>(R.id.mark_image).visibility = View.VISIBLE
                Glide.with(mContext)
                        .load(item.bottomLeftMark.mark_icon_url)
                        .into(helper.getView<ImageView>(R.id.mark_image))
            } else {
                helper.getView<ImageView>(R.id.mark_image).visibility = View.GONE
            }
            // Without a download URL, the subtitle and button text are blanked and the listener is
            // cleared. This stops a recycled row from triggering the previous ad's download.
            if (!TextUtils.isEmpty(item.app_download_url)) {
                helper.setText(R.id.subTitle, item.subhead)
                helper.setText(R.id.download_button, item.app_download_desc)
                helper.setOnClickListener(R.id.download_button, DownloadClickListener(item))
            } else {
                helper.setText(R.id.subTitle, "")
                helper.setText(R.id.download_button, "")
                helper.setOnClickListener(R.id.download_button, null)
            }
        }

    }

    /**
     * Captures the article at bind time. Each bind that has a download URL creates a new listener
     * for that row's article.
     */
    private class DownloadClickListener(val article: UcNewsArticle) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Passes the captured app_download_url to TabViewManager.jsShowContent with a null
            // second argument.
            TabViewManager.getInstance().jsShowContent(article.app_download_url, null)
        }

    }
}
