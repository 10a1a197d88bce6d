/*
 * Fetches two kinds of news article lists and sends ad click and view statistics. Each method
 * hands the shared ApiClient service call to an ApiCallWrapper helper as a lambda. The helper
 * simply runs it, so network and parsing exceptions reach the caller unchanged.
 */
package com.ellelio.browser.initconfig

import com.ellelio.browser.model.bean.KjNewsResponse
import com.ellelio.browser.model.bean.UcNewsData
import com.ellelio.browser.model.bean.UcNewsResponse
import com.ellelio.browser.network.api.ApiCallWrapper
import com.ellelio.browser.network.api.ApiClient
import okhttp3.ResponseBody

class HomeRepository :ApiCallWrapper() {

    //获取KJ新闻列表
    suspend fun getKjNewsArticleList(cid: String, page: Int): KjNewsResponse {
        return callAdResponse {
            // The page number is sent as text, and the page size is fixed at 15 items per request.
            ApiClient.service.getKjNewsList(cid, page.toString(), "15")
        }
    }

    //获取UC新闻列表
    suspend fun getUcNewsArticleList(cid: String, access_token: String): UcNewsResponse<UcNewsData> {
        return callUcNewsResponse {
            ApiClient.service.getChannelArticles(cid, access_token)
        }
    }

    suspend fun sendUcAdClickStatistics(url: String): ResponseBody {
        return callResponse {
            ApiClient.service.fetchUcAdClick(url)
        }
    }

    suspend fun sendUcAdViewStatistics(url: String): ResponseBody {
        return callResponse {
            ApiClient.service.fetchUcAdView(url)
        }
    }

}
