package com.ellelio.browser.ui.homepage

import android.annotation.TargetApi
import android.os.Build
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.R
import com.ellelio.browser.activity.BrowserActivity
import com.ellelio.browser.feed.KjNewsArticleAdapter
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.manager.TabViewManager
import com.ellelio.browser.manager.ThreadManager
import com.ellelio.browser.model.bean.KjNewsArticle
import com.ellelio.browser.utils.onNetError
import com.ellelio.browser.view.EmptyView
import com.xuexiang.xui.widget.c.b_2
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import kotlinx.android.synthetic.main.fragment_feed_recommend.*

class FeedRecommendFragment : luyao.util.ktx.base.b_2<KjFeedRecommendViewModel>() {
    // Passed to loadPage and then incremented, so the first request asks for page 0.
    private var pageIndex = 0
    private var category: String = "'"
    private var autoRefresh = true
    private val feedRecommendAdapter: KjNewsArticleAdapter by lazy { KjNewsArticleAdapter(null) }

    override fun e() {
    }

    override fun i(): Class<KjFeedRecommendViewModel>? = KjFeedRecommendViewModel::class.java

    override fun h(e: Throwable) {
        super.h(e)
        // The adapter call is posted one second later on the shared handler instead of running
        // immediately.
        ThreadManager.getHandler().postDelayed({ feedRecommendAdapter.U0() }, 1000)
        // The toast shows only when a pull-to-refresh was active, so a failed load-more shows no
        // toast.
        if (homeRefreshLayout.isRefreshing) {
            homeRefreshLayout.isRefreshing = false
            b_2.v(ForEverApp.getAppContext(), R.string.new_refresh_error).show()
        }
        activity?.let {
            it.onNetError(e) { homeRefreshLayout.isRefreshing = false }
        }
    }

    override fun k() {
        super.k()
        d().apply {
            // Both observers use the fragment as lifecycle owner, and null emissions are ignored.
            newsLiveData.observe(this@FeedRecommendFragment, Observer {
                it?.let { showNews(it) }
            })
            errorCodeLiveData.observe(this@FeedRecommendFragment, Observer {
                it?.let { showRefreshError(it) }
            })
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    override fun g() {
        val decoration = HorizontalDividerItemDecoration.Builder(homeRecycleView.context)
            .D(R.dimen.news_leftmargin, R.dimen.news_rightmargin)
            .y()
        homeRecycleView.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(decoration)
        }
        setupAdapter()

        homeRefreshLayout.apply {
            setOnRefreshListener { refreshData() }
            // Shows the spinner on the first view creation; onResume then starts the actual load.
            if (autoRefresh) isRefreshing = true
        }

        notifyAdapter(ConfigManager.getInstance().isNightMode)
    }

    private fun setupAdapter() {
        feedRecommendAdapter.P1 { _, _, position ->
            TabViewManager.getInstance()
                .jsShowContent((feedRecommendAdapter.b0()[position] as KjNewsArticle).url, null)
        }
        feedRecommendAdapter.G1(EmptyView())
        feedRecommendAdapter.V1(homeRecycleView)
        feedRecommendAdapter.T1({ requestNextPage() }, homeRecycleView)
        homeRecycleView.adapter = feedRecommendAdapter
    }

    private fun requestNextPage() {
        (activity as BrowserActivity).showBottomBar()
        d().loadPage(category, pageIndex++)
    }

    fun scrollToTop() {
        homeRecycleView?.scrollToPosition(0)
    }

    // A refresh does not reset pageIndex, so it requests the next page number, not page 0.
    private fun refreshData() {
        feedRecommendAdapter.u1(true) // 下拉刷新
        homeRefreshLayout.isRefreshing = true
        requestNextPage()
    }

    private fun showNews(news: List<KjNewsArticle>) {
        // Which adapter call is used depends on whether a pull-to-refresh is showing; refreshData
        // sets that flag before requesting.
        if (homeRefreshLayout.isRefreshing) {
            feedRecommendAdapter.n1(news)
        } else {
            feedRecommendAdapter.w(news)
        }
        feedRecommendAdapter.u1(true)
        feedRecommendAdapter.R0()
        // Clearing the flag sends later load-more results to the other branch.
        homeRefreshLayout.isRefreshing = false
    }

    private fun showRefreshError(errorCode: Int) {
        homeRefreshLayout.isRefreshing = false
        b_2.v(ForEverApp.getAppContext(),R.string.new_refresh_resopnse_error4).show()
    }

    override fun onResume() {
        super.onResume()
        if (autoRefresh) {
            refreshData()
            // Cleared after the first resume, so the automatic refresh runs once per fragment
            // instance.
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

    override fun c() = R.layout.fragment_feed_recommend

    fun setCategory(category: String) {
        this.category = category
    }

    fun notifyAdapter(isNightMode: Boolean) {
        // The view may not exist yet, since this can be called before g() or after the view is
        // destroyed.
        if (homeRecycleView != null) {
            feedRecommendAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
