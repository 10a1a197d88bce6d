/*
 * Shows a paged feed of news articles for one category and opens a tapped article's url in a tab.
 * A pull-to-refresh or the first resume resets the page counter and requests page 0. Scrolling to
 * the end requests the next page. Pages arrive through the view model's newsLiveData and either
 * replace the list (while the refresh spinner is showing) or are appended to it. Failures come in
 * through onError or errorCodeLiveData, which mark the load-more footer as failed and stop the
 * spinner.
 */
package com.ellelio.browser.ui.homepage

import android.annotation.TargetApi
import android.os.Build
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.R
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ellelio.browser.activity.BrowserActivity
import com.ellelio.browser.feed.KjNewsArticleAdapter
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.manager.TabViewManager
import com.ellelio.browser.manager.ThreadManager
import com.ellelio.browser.model.bean.KjNewsArticle
import com.ellelio.browser.utils.onNetError
import com.ellelio.browser.view.EmptyView
import com.xuexiang.xui.widget.toast.XToast
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import luyao.util.ktx.base.BaseVMFragment

class FeedRecommendFragment : BaseVMFragment<KjFeedRecommendViewModel>() {
    /**
     * Index of the next page to request; requestNextPage reads it and then increments it.
     */
    private var pageIndex = 0
    private var category: String = "'"
    /**
     * True until the first onResume has run a refresh; it also makes initView show the spinner
     * before that request starts.
     */
    private var autoRefresh = true
    private val feedRecommendAdapter: KjNewsArticleAdapter by lazy { KjNewsArticleAdapter(null) }
    /**
     * Looked up on every access; requireView throws if the fragment has no view, so use these only
     * between view creation and destruction.
     */
    private val homeRecycleView: RecyclerView get() = requireView().requireViewById<RecyclerView>(R.id.homeRecycleView)
    private val homeRefreshLayout: SwipeRefreshLayout get() = requireView().requireViewById<SwipeRefreshLayout>(R.id.homeRefreshLayout)

    override fun initData() {
    }

    override fun providerVMClass(): Class<KjFeedRecommendViewModel>? = KjFeedRecommendViewModel::class.java

    override fun onError(e: Throwable) {
        super.onError(e)
        // Posted on the main handler, so the footer is marked failed one second later even if this
        // runs on another thread.
        ThreadManager.getMainHandler().postDelayed({ feedRecommendAdapter.loadMoreFail() }, 1000)
        // The toast is shown only when a pull-to-refresh was in progress; a failed load-more only
        // changes the footer.
        if (homeRefreshLayout.isRefreshing) {
            homeRefreshLayout.isRefreshing = false
            XToast.error(ForEverApp.getAppContext(), R.string.new_refresh_error).show()
        }
        activity?.let {
            // onNetError calls this callback only for an HttpException, so other errors leave this
            // step out.
            it.onNetError(e) { homeRefreshLayout.isRefreshing = false }
        }
    }

    override fun startObserve() {
        super.startObserve()
        mViewModel.apply {
            newsLiveData.observe(this@FeedRecommendFragment, Observer {
                it?.let { showNews(it) }
            })
            errorCodeLiveData.observe(this@FeedRecommendFragment, Observer {
                it?.let { showRefreshError(it) }
            })
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun initView() {
        val decoration = HorizontalDividerItemDecoration.Builder(homeRecycleView.context)
            .marginResId(R.dimen.news_leftmargin, R.dimen.news_rightmargin)
            .build()
        homeRecycleView.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(decoration)
        }
        setupAdapter()

        homeRefreshLayout.apply {
            setOnRefreshListener { refreshData() }
            // Shows the spinner at once so that the first result, requested from onResume,
            // replaces the list instead of being appended.
            if (autoRefresh) isRefreshing = true
        }

        notifyAdapter(ConfigManager.getInstance().nightMode)
    }

    private fun setupAdapter() {
        feedRecommendAdapter.setOnItemClickListener { _, _, position ->
            TabViewManager.getInstance()
                .jsShowContent(feedRecommendAdapter.data[position].url, null)
        }
        feedRecommendAdapter.setLoadMoreView(EmptyView())
        feedRecommendAdapter.bindToRecyclerView(homeRecycleView)
        // Fires when the list is scrolled to the footer, which loads the following page.
        feedRecommendAdapter.setOnLoadMoreListener({ requestNextPage() }, homeRecycleView)
        homeRecycleView.adapter = feedRecommendAdapter
    }

    private fun requestNextPage() {
        (activity as BrowserActivity).showBottomBar()
        // Post-increment: after a refresh, page 0 is requested and pageIndex becomes 1, so the
        // next load-more requests page 1.
        mViewModel.loadPage(category, pageIndex++)
    }

    fun scrollToTop() {
        view?.findViewById<RecyclerView>(R.id.homeRecycleView)?.scrollToPosition(0)
    }

    // A refresh starts again from page 0.
    private fun refreshData() {
        pageIndex = 0
        // Re-enables load-more, which loadMoreEnd may have turned off after an empty page.
        feedRecommendAdapter.setEnableLoadMore(true) // 下拉刷新
        homeRefreshLayout.isRefreshing = true
        requestNextPage()
    }

    private fun showNews(news: List<KjNewsArticle>) {
        // The spinner is the only sign that a result answers a refresh; refreshData sets it before
        // requesting.
        if (homeRefreshLayout.isRefreshing) {
            feedRecommendAdapter.setNewData(news)
        } else {
            feedRecommendAdapter.addData(news)
        }
        feedRecommendAdapter.setEnableLoadMore(true)
        // An empty page means the column has run out: the footer asks no more.
        if (news.isEmpty()) feedRecommendAdapter.loadMoreEnd() else feedRecommendAdapter.loadMoreComplete()
        // Cleared last, so that the check above still sees the refresh state for this page.
        homeRefreshLayout.isRefreshing = false
    }

    private fun showRefreshError(errorCode: Int) {
        feedRecommendAdapter.loadMoreFail()
        homeRefreshLayout.isRefreshing = false
        XToast.error(ForEverApp.getAppContext(), R.string.new_refresh_resopnse_error4).show()
    }

    override fun onResume() {
        super.onResume()
        // Runs only on the first resume; later resumes keep the loaded list and page position.
        if (autoRefresh) {
            refreshData()
            autoRefresh = false
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun getLayoutResId() = R.layout.fragment_feed_recommend

    fun setCategory(category: String) {
        this.category = category
    }

    fun notifyAdapter(isNightMode: Boolean) {
        // The view may not exist yet, since this can be called before initView() or after the view is
        // destroyed.
        if (view != null) {
            // Redraws every bound row without changing the data.
            feedRecommendAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
