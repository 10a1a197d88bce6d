package com.ellelio.browser.ui.homepage

import androidx.lifecycle.MutableLiveData
import com.ellelio.browser.initconfig.HomeRepository
import com.ellelio.browser.model.bean.KjNewsArticle
import com.ellelio.browser.utils.executeKjNewsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import luyao.util.ktx.base.BaseViewModel

/**
 * Loads pages of the KJ news list for FeedRecommendFragment: a page's articles go to
 * newsLiveData, a non-ok status to errorCodeLiveData, and a failed request to the base error.
 */
class KjFeedRecommendViewModel : BaseViewModel() {

    private val repository by lazy { HomeRepository() }
    val newsLiveData = MutableLiveData<List<KjNewsArticle>>()
    val errorCodeLiveData = MutableLiveData<Int>()

    fun loadPage(category: String, page: Int) {
        launch {
            val response = withContext(Dispatchers.IO) { repository.getKjNewsArticleList(category, page) }
            executeKjNewsResponse(response, {
                newsLiveData.value = response.data ?: emptyList()
            }, {
                errorCodeLiveData.value = response.status
            })
        }
    }
}
