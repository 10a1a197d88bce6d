/*
 * Binds KjNewsArticle items to feed rows for two item types. Type 1 sizes a single ImageView from
 * the screen width and loads the first small picture into it. Type 5 passes up to three picture
 * URLs to a MultiImageViewLayout. Both types share the background color and image alpha chosen
 * from ConfigManager's night mode, and convert finishes by setting the HTML-parsed title and the
 * source text. Image errors inside each branch are caught and printed, so the text fields are
 * still bound.
 */
package com.ellelio.browser.feed

import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.R
import com.ellelio.browser.appstate.AppConfig
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.KjNewsArticle
import com.ellelio.browser.utils.DensityUtils
import com.ellelio.browser.utils.isAtLeastNougat
import com.ellelio.browser.view.MultiImageViewLayout
import com.xuexiang.xui.utils.DensityUtils as XDensityUtils

class KjNewsArticleAdapter(list: MutableList<KjNewsArticle>?) : BaseMultiItemQuickAdapter<KjNewsArticle, BaseViewHolder>(list) {

    /**
     * Registers a layout for each item type value; convert switches on the same two values, so an
     * item of any other type gets only the background, title and source.
     */
    init {
        addItemType(5, R.layout.ucnews_feed_item_multi_image)
        addItemType(1, R.layout.ucnews_feed_item_norml)
    }

    override fun convert(helper: BaseViewHolder, item: KjNewsArticle) {
        // The background is set in both modes on every bind because a recycled row keeps whatever
        // color its previous item left.
        if (ConfigManager.getInstance().nightMode) {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.night_black_25))
        } else {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.white))
        }
        when (helper.itemViewType) {
            1 -> try {
                val imageView = helper.getView<ImageView>(R.id.image)
                // Three thumbnails share the screen width after 10 units on each side and three
                // 3dp gaps. With a 1080px screen, where dp2px gives 30 and dpToPx gives 9: (1080 -
                // 60 - 27) / 3 = 331 wide, then 331 * 160 / 240 = 220 tall.
                val imageViewWidth = (AppConfig.screenWidth - XDensityUtils.dp2px(helper.itemView.context, 10f) * 2 - DensityUtils.dp2px(ForEverApp.getInstance(), 3f) * 3) / 3
                // The cast assumes the image's parent in this layout is a RelativeLayout; any
                // other parent throws ClassCastException, which the catch below prints.
                val layoutParams = imageView.getLayoutParams() as RelativeLayout.LayoutParams
                layoutParams.width = imageViewWidth.toInt()
                layoutParams.height = (imageViewWidth * 160 / 240).toInt()
                imageView.setLayoutParams(layoutParams)
                // Only the first small picture is used, and the URL is parsed and rebuilt with no
                // query parameters added. An empty pic_small throws at index 0, and nothing is
                // loaded for this row.
                val urlBuilder = Uri.parse(item.pic_small[0]).buildUpon()
                Glide.with(mContext).load(urlBuilder.build().toString()).into(helper.getView<ImageView>(R.id.image));
                // Alpha is set in both branches so a recycled image does not keep the previous
                // night-mode value.
                if (ConfigManager.getInstance().nightMode) {
                    helper.getView<ImageView>(R.id.image).alpha = 0.5f
                } else {
                    helper.getView<ImageView>(R.id.image).alpha = 1f
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            5 -> try {
                val images: MutableList<String> = mutableListOf()

                // Stops after three URLs; fewer pictures simply give a shorter list, and an empty
                // pic_small passes an empty list.
                for (value in item.pic_small) {
                    if (images.size >= 3) {
                        break
                    }

                    val urlBuilder = Uri.parse(value).buildUpon()
                    val urlString = urlBuilder.build().toString()
                    images.add(urlString)
                }
                val multiImageViewLayout = helper.getView<MultiImageViewLayout>(R.id.multi_image)
                multiImageViewLayout.setList(images)
                if (ConfigManager.getInstance().nightMode) {
                    helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 0.5f
                } else {
                    helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 1f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // FROM_HTML_MODE_LEGACY needs API 24, so older devices fall back to the deprecated
        // one-argument fromHtml.
        helper.setText(R.id.articleTitle, if (isAtLeastNougat()) Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(item.title))
                .setText(R.id.articleAuthor, item.source)
    }
}
