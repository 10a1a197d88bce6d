/*
 * Loads a news article list for a channel id into LiveData for observers, and sends ad click and
 * view reports. The fetch runs on the IO dispatcher, getting a fresh token first if the given one
 * is empty. It then gives the response to executeUcNewsResponse with two callbacks: one publishes
 * the parsed list to mArticleList, the other publishes the status to mResponseError.
 */
package com.ellelio.browser.ui.homepage

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.ellelio.browser.initconfig.HomeRepository
import com.ellelio.browser.initconfig.InitConfigRepository
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.UcNewsArticle
import com.ellelio.browser.model.bean.UcNewsData
import com.ellelio.browser.utils.executeUcNewsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import luyao.util.ktx.base.BaseViewModel

class FeedRecommendViewModel: BaseViewModel() {

    private val repository: HomeRepository by lazy { HomeRepository() }
    val mArticleList = MutableLiveData<List<UcNewsArticle>>()
    var mResponseError = MutableLiveData<Int>()

    /**
     * get ucnews article list
     */
    fun getUcNewsArticleList(cid: String, token: String) {
        launch {
            val response = withContext(Dispatchers.IO) {
                val newsToken = if(TextUtils.isEmpty(token)){
                    //token为空时重新获取一次
                    InitConfigRepository.getUcNewsToken()
                } else token
                repository.getUcNewsArticleList(cid, newsToken)
            }
            executeUcNewsResponse(response,{
                mArticleList.value = parseArticleList(response.data)
            },{
                mResponseError.value = response.status
            })
        }
    }

    /**
     * 把UC接口返回的items解析为文章list
     */
    suspend fun parseArticleList(data: UcNewsData):List<UcNewsArticle>{
        val articleList: MutableList<UcNewsArticle> = mutableListOf()
        // Output order follows data.items, not the articles map; entries whose map is not
        // "articles" or whose id has no article are skipped, so items [a1 articles, b2 videos, c3
        // articles] with articles holding only a1 yield [a1].
        data.items.forEach {
            if(it.map == "articles"){
                val article = data.articles[it.id]
                if (article != null) {
                    if (!ConfigManager.getInstance().isMoneyCenterEnabled
                        && article.item_type == 8
                    ) {
                        // item_type 8 is hidden while the money center is disabled
                    } else {
                        articleList.add(article)
                    }
                }
            }
        }
        return articleList
    }

    /**
     * 广告点击上报
     */
    fun sendUcAdClickStatistics(url: String) {
        if(!TextUtils.isEmpty(url)) {
            // GlobalScope ties the report to no ViewModel lifecycle, so it keeps running after the
            // screen is cleared; any Throwable is caught and dropped, so a failed report never
            // reaches the caller.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    repository.sendUcAdClickStatistics(url)
                } catch (e: Throwable) { }
            }
        }
    }

    /**
     * 广告曝光上报
     */
    fun sendUcAdViewStatistics(url: String) {
        if(!TextUtils.isEmpty(url)) {
            // Same fire-and-forget pattern as the click report.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    repository.sendUcAdViewStatistics(url)
                } catch (e: Throwable) { }
            }
        }
    }
}
