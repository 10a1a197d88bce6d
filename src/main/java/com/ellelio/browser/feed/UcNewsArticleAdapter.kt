/*
 * Binds UcNewsArticle items to feed rows across ten registered view types. Types 1, 2, 3 and 8001
 * to 8004 load the first thumbnail into one ImageView, sized as either a third-width or a
 * full-width image, and add width and height query parameters to its URL. Types 5 and 8005 instead
 * pass up to three thumbnail URLs to a MultiImageViewLayout. Every row then gets the HTML-parsed
 * title and the origin source name. Types from 8001 up also get a mark label with an optional icon
 * and a download button that opens app_download_url through TabViewManager. The RecyclerView field
 * is filled only by setRecyclerView, so getRecyclerView returns null until that call.
 */
package com.ellelio.browser.feed

import android.net.Uri
import android.text.Html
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
import com.ellelio.browser.appstate.AppConfig
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.manager.TabViewManager
import com.ellelio.browser.model.bean.UcNewsArticle
import com.ellelio.browser.utils.DensityUtils
import com.ellelio.browser.utils.isAtLeastNougat
import com.ellelio.browser.view.MultiImageViewLayout
import com.xuexiang.xui.utils.DensityUtils as XDensityUtils

class UcNewsArticleAdapter(list: MutableList<UcNewsArticle>?) : BaseMultiItemQuickAdapter<UcNewsArticle, BaseViewHolder>(list) {

    private var recyclerView: RecyclerView? = null

    /**
     * Each value here needs a matching branch in convert; type 4 has none, so its rows get only
     * the background, title and source.
     */
    init {
        addItemType(1, R.layout.ucnews_feed_item_norml)
        addItemType(2, R.layout.ucnews_feed_item_left_image)
        addItemType(3, R.layout.ucnews_feed_item_big_image)
        addItemType(4, R.layout.ucnews_feed_item_no_image)
        addItemType(5, R.layout.ucnews_feed_item_multi_image)
        addItemType(8001, R.layout.ucnews_feed_ad_item_small)
        addItemType(8002, R.layout.ucnews_feed_ad_item_small_d)
        addItemType(8003, R.layout.ucnews_feed_item_ad_big)
        addItemType(8004, R.layout.ucnews_feed_item_ad_big_d)
        addItemType(8005, R.layout.ucnews_feed_item_ad_three_image)
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView
    }

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun convert(helper: BaseViewHolder, article: UcNewsArticle) {
        // The background is set in both modes on every bind because a recycled row keeps its
        // previous item's color.
        if (ConfigManager.getInstance().nightMode) {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.night_black_25))
        } else {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.white))
        }
        when (helper.itemViewType) {
            1, 2, 3, 8001, 8002, 8003, 8004 -> try {
                val urlBuilder: Uri.Builder
                // Types 3, 8003 and 8004 show a full-width image, the others a third-width thumbnail
                if (helper.itemViewType != 3 &&
                        helper.itemViewType != 8003 &&
                            helper.itemViewType != 8004) {
                    val imageView = helper.getView(R.id.image) as ImageView
                    // This uses the same three-across width as the Kj adapter, but the three gaps
                    // go through dpToPx with the application context instead of dp2px.
                    val imageViewWidth = (AppConfig.screenWidth - XDensityUtils.dp2px(helper.itemView.context, 10f) * 2 - DensityUtils.dpToPx(ForEverApp.appContext, 3f) * 3) / 3
                    val layoutParams = imageView.getLayoutParams() as RelativeLayout.LayoutParams
                    layoutParams.width = imageViewWidth.toInt()
                    layoutParams.height = (imageViewWidth * 160 / 240).toInt()
                    imageView.setLayoutParams(layoutParams)
                    // The requested 240x160 matches the 3:2 on-screen ratio set above. An empty
                    // thumbnails list throws at index 0, the catch prints it, and nothing is
                    // loaded for the row.
                    urlBuilder = Uri.parse(article.thumbnails[0].url).buildUpon()
                    urlBuilder.appendQueryParameter("width", "240")
                    urlBuilder.appendQueryParameter("height", "160")
                } else {
                    val imageView = helper.getView(R.id.image) as ImageView
                    // The image spans the full width minus two side margins. If dp2px returns 30
                    // on a 1080px screen, that gives 1020 wide and 1020 * 336 / 720 = 476 tall,
                    // the same ratio as the 720x336 size requested in the URL.
                    val imageViewWidth = AppConfig.screenWidth - XDensityUtils.dp2px(helper.itemView.context, 10f) * 2
                    // New LinearLayout.LayoutParams replace the existing ones, so these layouts
                    // need the image directly inside a LinearLayout. Any margins or weights set in
                    // the XML for the image are dropped.
                    val layoutParams = LinearLayout.LayoutParams(imageViewWidth.toInt(), (imageViewWidth * 336 / 720).toInt())
                    imageView.setLayoutParams(layoutParams)
                    urlBuilder = Uri.parse(article.thumbnails[0].url).buildUpon()
                    urlBuilder.appendQueryParameter("width", "720")
                    urlBuilder.appendQueryParameter("height", "336")
                }
                Glide.with(mContext).load(urlBuilder.build().toString()).into(helper.getView(R.id.image) as ImageView);
                // Alpha is set in both branches so a recycled image does not keep the previous
                // night-mode value.
                if (ConfigManager.getInstance().nightMode) {
                    (helper.getView(R.id.image) as ImageView).alpha = 0.5f
                } else {
                    (helper.getView(R.id.image) as ImageView).alpha = 1f
                }
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
            8005,
            5 -> try {
                val images: MutableList<String> = mutableListOf()

                // Takes at most the first three thumbnails, each with the same 240x160 size
                // parameters as the single small image. An empty list passes an empty list to the
                // layout.
                for (thumbnail in article.thumbnails) {
                    if (images.size >= 3) {
                        break
                    }

                    val urlBuilder = Uri.parse(thumbnail.url).buildUpon()
                    urlBuilder.appendQueryParameter("width", "240")
                    urlBuilder.appendQueryParameter("height", "160")
                    val urlString = urlBuilder.build().toString()
                    images.add(urlString)
                }
                val multiImageViewLayout = helper.getView<View>(R.id.multi_image) as MultiImageViewLayout
                multiImageViewLayout.list = images
                if (ConfigManager.getInstance().nightMode) {
                    helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 0.5f
                } else {
                    helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 1f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        helper.setText(R.id.articleTitle, if (isAtLeastNougat()) Html.fromHtml(article.title, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(article.title))
                .setText(R.id.articleAuthor, article.origin_src_name)
        // Only the registered types 8001 to 8005 pass this check, and each of them gets the mark,
        // subtitle and download views bound.
        if (helper.itemViewType >= 8001) {
            helper.setText(R.id.mark_title, article.bottomLeftMark.mark)
            // TextUtils.isEmpty treats null as empty. Visibility is set both ways because a
            // recycled row may carry the other state.
            if (!TextUtils.isEmpty(article.bottomLeftMark.mark_icon_url)) {
                (helper.getView(R.id.mark_image) as ImageView).visibility = View.VISIBLE
                Glide.with(mContext).load(article.bottomLeftMark.mark_icon_url).into(helper.getView(R.id.mark_image) as ImageView);
            } else {
                (helper.getView(R.id.mark_image) as ImageView).visibility = View.GONE
            }
            // Without a download URL, the texts are blanked and the listener is cleared, so a
            // recycled row cannot open a previous article's link.
            if (!TextUtils.isEmpty(article.app_download_url)) {
                helper.setText(R.id.subTitle, article.subhead)
                helper.setText(R.id.download_button, article.app_download_desc)
                helper.setOnClickListener(R.id.download_button, DownloadClickListener(article))
            } else {
                helper.setText(R.id.subTitle, "")
                helper.setText(R.id.download_button, "")
                helper.getView<View>(R.id.download_button).setOnClickListener(null)
            }
        }
    }

    /**
     * Captures the article at bind time. Each bind installs a new instance, so a click opens the
     * download URL of the article most recently bound to that row, passing null as jsShowContent's
     * second argument.
     */
    private class DownloadClickListener constructor(private val article: UcNewsArticle) : View.OnClickListener {
        override fun onClick(v: View?) {
            TabViewManager.getInstance().jsShowContent(article.app_download_url, null)
        }
    }

}
