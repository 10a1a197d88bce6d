/*
 * Shows a paged list of news articles in a pull-to-refresh list and opens a tapped article's url
 * through TabViewManager. loadMore asks the view model for a page; results come back through the
 * shouldShowData LiveData, and failures through errorInt or onError. Whether the refresh layout is
 * refreshing decides if a result replaces the list or is appended to it. The first load starts in
 * onResume and runs only once, guarded by isFirstLoad.
 */
package com.ellelio.browser.ui.homepage

import android.annotation.TargetApi
import android.os.Build
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.R
import com.ellelio.browser.activity.BrowserActivity
import com.ellelio.browser.adapter.KjNewsArticleAdapter
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.manager.TabViewManager
import com.ellelio.browser.manager.ThreadManager
import com.ellelio.browser.model.bean.KjNewsArticle
import com.ellelio.browser.utils.ErrorDialogHelper
import com.ellelio.browser.view.EmptyView
import com.xuexiang.xui.widget.toast.XToast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_feed_recommend.*
import luyao.util.ktx.base.BaseVMFragment

/**
 * 推荐feed流
 */
class KjFeedRecommendFragment : BaseVMFragment<KjFeedRecommendViewModel>() {

    /**
     * Page index for the next request. loadMore sends the current value and then increments it, so
     * after refresh sets it to 0 the request asks for page 0 and mPage becomes 1.
     */
    private var mPage = 0
    /**
     * Sent with every page request; setType changes it only for requests made afterwards.
     */
    private var type = "'"
    /**
     * Stays true until the first onResume, which runs the first refresh and then clears it.
     */
    private var isFirstLoad = true
    private val feedRecommendAdapter by lazy { KjNewsArticleAdapter(null) }

    override fun getLayoutResId() = R.layout.fragment_feed_recommend

    override fun initData() {

    }

    private fun initAdapter() {
        feedRecommendAdapter.setOnItemClickListener { _, _, position ->
            TabViewManager.self().jsShowContent(feedRecommendAdapter.data[position].url, null)
        }
        feedRecommendAdapter.setLoadMoreView(EmptyView())
        feedRecommendAdapter.bindToRecyclerView(homeRecycleView)
        // Fires when the list is scrolled to its end and requests the next page through loadMore.
        feedRecommendAdapter.setOnLoadMoreListener({ loadMore() }, homeRecycleView)
        homeRecycleView.adapter = feedRecommendAdapter
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun initView() {
        homeRecycleView.run {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                    .marginResId(R.dimen.news_leftmargin, R.dimen.news_rightmargin).build()
            )
        }
        initAdapter()


        homeRefreshLayout.setOnRefreshListener {
            refresh()
        }

        // Shows the spinner before any data arrives, so the first result replaces the empty list
        // instead of being appended.
        if (isFirstLoad) {
            homeRefreshLayout.isRefreshing = true
        }

        switch2NightMode(ConfigManager.getInstance().night)
    }


    private fun loadMore() {
        (activity as BrowserActivity).showProgress4Recommend()
        // Post-increment: with mPage at 2, page 2 is requested and mPage becomes 3.
        vm.loadURL(type, mPage++)
    }

    private fun refresh() {
        mPage = 0
        feedRecommendAdapter.setEnableLoadMore(true)
        // Must be set before loadMore, because setArticles reads this flag to choose between
        // replacing and appending.
        homeRefreshLayout.isRefreshing = true
        loadMore()
    }

    override fun startObserve() {
        super.startObserve()
        vm.run {
            shouldShowData.observe(this@KjFeedRecommendFragment, Observer {
                if (it != null)
                    setArticles(it)
            })

            errorInt.observe(this@KjFeedRecommendFragment, Observer {
                if (it != null)
                    handleResponseErrors(it)
            })
        }
    }

    private fun setArticles(articleList: List<KjNewsArticle>) {
        // Refreshing means page 0, so its articles replace the old list; any other page is
        // appended.
        if (homeRefreshLayout.isRefreshing) {
            feedRecommendAdapter.setNewData(articleList)
        } else {
            feedRecommendAdapter.addData(articleList)
        }
        // Re-enabling and completing load-more lets the next scroll to the end trigger another
        // page.
        feedRecommendAdapter.setEnableLoadMore(true)
        feedRecommendAdapter.loadMoreComplete()
        homeRefreshLayout.isRefreshing = false
    }

    fun scrollToTop(){
        homeRecycleView?.let {
            homeRecycleView.scrollToPosition(0)
        }
    }

    override fun onError(e: Throwable) {
        super.onError(e)
        // loadMoreFail runs on the main handler one second after the error, not immediately.
        ThreadManager.getMainHandler().postDelayed({
            feedRecommendAdapter.loadMoreFail()
        }, 1000)

        // The refresh-error toast is shown only when the failure happened during a
        // pull-to-refresh.
        if (homeRefreshLayout.isRefreshing) {
            XToast.error(ForEverApp.getAppContext(), R.string.new_refresh_error).show()
            homeRefreshLayout.isRefreshing = false
        }
        activity?.let { act ->
            ErrorDialogHelper.handleError(act, e) {
                homeRefreshLayout.isRefreshing = false
            }
        }
    }


    /**
     * Ends both the load-more and refresh states, then shows the same error toast for every code.
     */
    private fun handleResponseErrors(error: Int) {
        feedRecommendAdapter.loadMoreFail()
        homeRefreshLayout.isRefreshing = false
        XToast.error(ForEverApp.getAppContext(), R.string.new_refresh_resopnse_error4).show()
    }


    override fun providerVMClass(): Class<KjFeedRecommendViewModel>? = KjFeedRecommendViewModel::class.java

    /**
     * Redraws every row through the adapter, and only once the list view exists.
     */
    fun switch2NightMode(enable: Boolean) {
        homeRecycleView?.let {
            feedRecommendAdapter.notifyDataSetChanged()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            refresh()
            isFirstLoad = false
        }
    }


    override fun onStart() {
        super.onStart()
    }
    override fun onStop() {
        super.onStop()
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setType(t: String) {
        type = t
    }
}
