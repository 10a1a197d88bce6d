/*
 * Binds KjNewsArticle items to RecyclerView rows through BaseMultiItemQuickAdapter, which picks
 * one of two layouts from each item's view type: 5 for a row of up to three images, 1 for a single
 * thumbnail beside the text. On every bind, convert sets the day or night background, fills the
 * image area for the matched type, and then sets the HTML-decoded title and the source. Image work
 * is wrapped in try/catch, so a bad URL or a missing picture still leaves the title and source
 * filled.
 */
package com.ellelio.browser.adapter

import android.net.Uri
import android.text.Html
import android.text.Spanned
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.R
import com.ellelio.browser.common.ScreenInfo
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.KjNewsArticle
import com.ellelio.browser.utils.DensityUtils
import com.ellelio.browser.utils.ErrorDialogHelper
import com.ellelio.browser.view.MultiImageViewLayout

class KjNewsArticleAdapter(list: MutableList<KjNewsArticle>?) : BaseMultiItemQuickAdapter<KjNewsArticle, BaseViewHolder>(list) {

    init {
        addItemType(5, R.layout.ucnews_feed_item_multi_image)//多图
        addItemType(1, R.layout.ucnews_feed_item_norml)//普通文章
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

    override fun convert(helper: BaseViewHolder, item: KjNewsArticle) {
        // The background is reset on every bind because rows are recycled and the night-mode flag
        // can change between binds.
        if (ConfigManager.getInstance().isNightMode()) {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.night_black_25))
        } else {
            helper.setBackgroundColor(R.id.feed_item, helper.itemView.context.resources.getColor(R.color.white))
        }
        //根据文章类型，显示不同的界面
        when (helper.getItemViewType()) {
            5 -> { // 多图
                try {
                    val imgList: MutableList<String> = java.util.ArrayList<String>()
                    // Walks the whole pic_small list but keeps only the first three entries. A
                    // shorter list is passed on as it is, and an empty one gives an empty image
                    // list.
                    for (imgItem in item.pic_small) {
                        if (imgList.size < 3) imgList.add(Uri.parse(imgItem).buildUpon().build().toString())
                    }
                    helper.getView<MultiImageViewLayout>(R.id.multi_image).setList(imgList)
                    if (ConfigManager.getInstance().isNightMode()) {
                        // Half alpha dims the images in night mode. The else branch restores full
                        // alpha, so a recycled row does not stay dimmed.
                        helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 0.5f
                    } else {
                        helper.getView<MultiImageViewLayout>(R.id.multi_image).alpha = 1f
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            1 -> { // 普通文章
                try {
                    val image: ImageView = helper.getView<ImageView>(R.id.image) as ImageView
                    // One third of the row after 10dp padding on each side and three 3dp gaps. For
                    // example, a 1080px screen at density 3 gives (1080-60-27)/3 = 331px. The
                    // height below is 331*160/240 = 220px.
                    val width: Float = (ScreenInfo.screenWidth - com.xuexiang.xui.utils.DensityUtils.dp2px(helper.itemView.context, 10f) * 2 - DensityUtils.dp2px(ForEverApp.getInstance(), 3F) * 3) / 3
                    // Casts the existing params, so this layout must place the image in a
                    // RelativeLayout. Otherwise the exception is caught and no image is loaded.
                    val param: RelativeLayout.LayoutParams = image.getLayoutParams() as RelativeLayout.LayoutParams
                    param.width = width.toInt()
                    param.height = ((width * 160) / 240).toInt()
                    image.setLayoutParams(param)
                    // Only the first small picture is shown. An empty pic_small throws here, the
                    // catch prints it, and the title and source below are still set.
                    val uri: Uri = Uri.parse(item.pic_small[0]).buildUpon().build()
                    Glide.with(mContext)
                            .load(uri.toString())
                            .into(helper.getView<ImageView>(R.id.image))
                    if (ConfigManager.getInstance().isNightMode()) {
                        helper.getView<ImageView>(R.id.image).alpha = 0.5f
                    } else {
                        helper.getView<ImageView>(R.id.image).alpha = 1f
                    }
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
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
        helper.setText(R.id.articleTitle, title).setText(R.id.articleAuthor, item.source)
    }
}
