package com.ellelio.browser.feed

import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.b.a.b_2
import com.chad.library.b.a.f_2
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.R
import com.ellelio.browser.appstate.AppConfig
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.KjNewsArticle
import com.ellelio.browser.utils.DensityUtils
import com.ellelio.browser.utils.isAtLeastNougat
import com.ellelio.browser.view.MultiImageViewLayout
import com.xuexiang.xui.utils.d_2

/**
 * Binds KjNewsArticle items. Only view types 1 and 5 load images; any other type gets just the
 * background, title and source.
 */
class KjNewsArticleAdapter(list: MutableList<KjNewsArticle>?) : b_2<KjNewsArticle, f_2>(list) {

    private var recyclerView: RecyclerView? = null

    init {
        c2(5, R.layout.ucnews_feed_item_multi_image)
        c2(1, R.layout.ucnews_feed_item_norml)
    }

    override fun B0(): RecyclerView? {
        return recyclerView
    }

    /**
     * Until this is called, B0 returns null.
     */
    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun N(helper: f_2, item: KjNewsArticle) {
        // The background is set on every bind in both branches because item views are reused and
        // would otherwise keep the previous mode's colour.
        if (ConfigManager.getInstance().nightMode) {
            helper.o(R.id.feed_item, helper.f.context.resources.getColor(R.color.night_black_25))
        } else {
            helper.o(R.id.feed_item, helper.f.context.resources.getColor(R.color.white))
        }
        when (helper.itemViewType) {
            1 -> try {
                val imageView = helper.i(R.id.image) as ImageView
                // Three thumbnails share the screen width after 10 units on each side and three
                // 3dp gaps. With a 1080px screen, where d_2.b gives 30 and dpToPx gives 9: (1080 -
                // 60 - 27) / 3 = 331 wide, then 331 * 160 / 240 = 220 tall.
                val imageViewWidth = (AppConfig.screenWidth - d_2.b(helper.f.context, 10f) * 2 - DensityUtils.dpToPx(ForEverApp.appContext, 3f) * 3) / 3
                val layoutParams = imageView.getLayoutParams() as RelativeLayout.LayoutParams
                layoutParams.width = imageViewWidth.toInt()
                layoutParams.height = (imageViewWidth * 160 / 240).toInt()
                imageView.setLayoutParams(layoutParams)
                // An empty pic_small makes this index throw. The catch below only logs it, so no
                // image is loaded. The URL is passed through Uri unchanged, with no size
                // parameters.
                val urlBuilder = Uri.parse(item.pic_small[0]).buildUpon()
                Glide.with(x).load(urlBuilder.build().toString()).into(helper.i(R.id.image) as ImageView);
                // Images are drawn at half opacity in night mode.
                if (ConfigManager.getInstance().nightMode) {
                    (helper.i(R.id.image) as ImageView).alpha = 0.5f
                } else {
                    (helper.i(R.id.image) as ImageView).alpha = 1f
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            5 -> try {
                val images: MutableList<String> = mutableListOf()

                // At most the first three URLs are kept. Fewer entries give a shorter list.
                for (value in item.pic_small) {
                    if (images.size >= 3) {
                        break
                    }

                    val urlBuilder = Uri.parse(value).buildUpon()
                    val urlString = urlBuilder.build().toString()
                    images.add(urlString)
                }
                val multiImageViewLayout = helper.i<View>(R.id.multi_image) as MultiImageViewLayout
                multiImageViewLayout.list = images
                if (ConfigManager.getInstance().nightMode) {
                    helper.i<MultiImageViewLayout>(R.id.multi_image).alpha = 0.5f
                } else {
                    helper.i<MultiImageViewLayout>(R.id.multi_image).alpha = 1f
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The two-argument fromHtml exists only from API 24, so older releases fall back to the
        // one-argument form.
        helper.M(R.id.articleTitle, if (isAtLeastNougat()) Html.fromHtml(item.title, Html.FROM_HTML_MODE_LEGACY) else Html.fromHtml(item.title))
                .M(R.id.articleAuthor, item.source)
    }
}
