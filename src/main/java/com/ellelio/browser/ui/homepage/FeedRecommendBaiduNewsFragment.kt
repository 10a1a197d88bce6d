/*
 * Shows a pull-to-refresh, paged news feed whose pages come from a Baidu NativeCPUManager, with
 * this fragment as its listener. initBaiduCore must run before any request, because loadAd reaches
 * the manager only through safe calls. refresh resets the page index to 1 and asks for that page
 * through loadMore. onAdLoaded filters the returned items, moves the index on and hands the items
 * to setArticles, which replaces or appends them depending on whether the refresh indicator is
 * showing. onAdError and onNoAd only reset the refresh and load-more states.
 */
package com.ellelio.browser.ui.homepage

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.baidu.mobads.nativecpu.CPUAdRequest
import com.baidu.mobads.nativecpu.IBasicCPUData
import com.baidu.mobads.nativecpu.NativeCPUManager
import com.ellelio.browser.R
import com.ellelio.browser.activity.BrowserActivity
import com.ellelio.browser.adapter.BaiduNewsArticleAdapter
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.TcOBaidu
import com.ellelio.browser.view.ItemDecorator
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import luyao.util.ktx.base.BaseVMFragment

class FeedRecommendBaiduNewsFragment : BaseVMFragment<FeedRecommendViewModel>(), NativeCPUManager.CPUAdListener {

    private var mCpuManager: NativeCPUManager? = null
    /**
     * Channel sent with every loadAd request; setType overrides it, and the new value takes effect
     * from the next request on.
     */
    private var mChannelId = 1022
    /**
     * Page to request next: refresh resets it to 1, and only a non-empty onAdLoaded increments it,
     * so after the first page arrives it is 2.
     */
    private var mPageIndex = 1

    private val feedRecommendAdapter : BaiduNewsArticleAdapter by lazy {
        BaiduNewsArticleAdapter(requireActivity())
    }
    /**
     * Looked up through requireView on every access, so it throws while the fragment has no view;
     * scrollToTop and switch2NightMode check view first for this reason.
     */
    private val homeRecycleView: RecyclerView get() = requireView().requireViewById<RecyclerView>(R.id.homeRecycleView)
    private val homeRefreshLayout: SwipeRefreshLayout get() = requireView().requireViewById<SwipeRefreshLayout>(R.id.homeRefreshLayout)

    /**
     * Cleared after the first refresh in onResume, so later resumes keep the current list instead
     * of reloading it.
     */
    private var isFirstLoad: Boolean = true




    //首次显示时加载数据
    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            refresh()
            isFirstLoad = false
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun getLayoutResId() = R.layout.fragment_feed_recommend

    override fun initView() {

        homeRecycleView.layoutManager = LinearLayoutManager(activity)

        // 添加自定义分割线
        val divider = HorizontalDividerItemDecoration.Builder(homeRecycleView.context)
                .marginResId(R.dimen.news_leftmargin, R.dimen.news_rightmargin)
                .build()

        homeRecycleView.addItemDecoration(divider)

        initAdapter()

        homeRefreshLayout.setOnRefreshListener { refresh() }
        if (isFirstLoad) {
            // Shows the indicator before onResume starts the request; setArticles reads this flag
            // to decide that the first page replaces the list.
            homeRefreshLayout.isRefreshing = true
        }

        // The first load runs from onResume.
    }

    override fun initData() {

    }

    private fun initAdapter() {
        val adapter = feedRecommendAdapter
        // Looks up the clicked item by its adapter position and passes the click to that item.
        adapter.setOnItemClickListener { _, view, position -> adapter.data[position].handleClick(view) }
        homeRecycleView.addItemDecoration(ItemDecorator())
        adapter.bindToRecyclerView(homeRecycleView)
        // The adapter calls loadMore near the end of the list, which requests the page held in
        // mPageIndex.
        adapter.setOnLoadMoreListener({ loadMore() }, homeRecycleView)
        homeRecycleView.adapter = feedRecommendAdapter
    }

    //加载更多
    private fun loadMore() {
        (activity as BrowserActivity).updateAllImgModeAndNightModeForFeeds()
        (activity as BrowserActivity).showBottomBar()
        // Requests the next page; refresh starts again from page index 1.
        loadAd(mPageIndex)
    }

    //下拉刷新列表
    private fun refresh() {
        feedRecommendAdapter.setEnableLoadMore(true)
        homeRefreshLayout.isRefreshing = true
        // Must be set before loadMore so that the request asks for page 1 again.
        mPageIndex = 1
        loadMore()
    }

    override fun providerVMClass() = FeedRecommendViewModel::class.java


    //滚动到列表顶部
    fun scrollToTop() {
        if (view != null) {
            homeRecycleView.scrollToPosition(0)
        }
    }

    //设置当前Fragment加载的信息流类型
    fun setType(t: Int) {
        mChannelId = t
    }

    private fun setArticles(articleList: List<IBasicCPUData>) = feedRecommendAdapter.run {
        // A refresh in progress means this is page 1, so it replaces the list; otherwise it is a
        // following page and is appended.
        if (homeRefreshLayout.isRefreshing) {
            replaceData(articleList)
        } else {
            addData(articleList)
        }
        setEnableLoadMore(true)
        loadMoreComplete()
        homeRefreshLayout.isRefreshing = false
    }


    fun initBaiduCore(activity: Activity) {
        // Until this runs, mCpuManager is null and loadAd sends nothing.
        mCpuManager = NativeCPUManager(activity, "YOUR_BAIDU_APP_ID", this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //白天黑夜模式的切换
    fun switch2NightMode(enable: Boolean) {
        if (view != null) {
            feedRecommendAdapter.notifyDataSetChanged()
        }
    }


    /**
     * A null or empty result returns before setArticles; the refresh indicator is stopped and
     * load-more is ended without changing the list.
     */
    override fun onAdLoaded(p0: MutableList<IBasicCPUData>?) {
        if (p0 == null || p0.size == 0) {
            homeRefreshLayout.isRefreshing = false
            feedRecommendAdapter.loadMoreEnd()
            return
        }
        // Advanced before filtering, so a page made only of dropped ads still moves the next
        // request on to the following page.
        mPageIndex++

        val iCPUDataList: MutableList<IBasicCPUData> = ArrayList()
        for (iCPUData in p0) {
            // Items typed "ad" are kept only when home-news ads are enabled. The activity's ad view, wrapped
            // in TcOBaidu, takes the slot if present; otherwise the SDK item stays.
            if ("ad".equals(iCPUData.type, ignoreCase = true)) { // 广告类型
               if(ConfigManager.getInstance().isAdHomeNewsEnabled){
                   val adView = (activity as BrowserActivity).getBIAdView()
                   if(adView!=null){
                       var tcAd = TcOBaidu()
                       tcAd.tcAdView = adView
                       iCPUDataList.add(tcAd)
                   }else{
                       iCPUDataList.add(iCPUData)
                   }
               }
            }else{
                iCPUDataList.add(iCPUData)
            }
        }
        // If every item was a dropped ad, the list is not touched; only its loading state is reset.
        if(iCPUDataList.size>0){
            setArticles(iCPUDataList)
        } else {
            homeRefreshLayout.isRefreshing = false
            feedRecommendAdapter.loadMoreComplete()
        }

    }

    /**
     * The page index is left unchanged, so the next loadMore asks for the same page again.
     */
    override fun onAdError(p0: String?, p1: Int) {
        homeRefreshLayout.isRefreshing = false
        feedRecommendAdapter.loadMoreFail()

    }

    override fun onAdClick() {

    }

    override fun onAdStatusChanged(p0: String?) {

    }

    /**
     * No content for this page: load-more is ended, and no further pages are requested until
     * refresh turns it back on.
     */
    override fun onNoAd(p0: String?, p1: Int) {
        homeRefreshLayout.isRefreshing = false
        feedRecommendAdapter.loadMoreEnd()

    }

    fun loadAd(pageIndex:Int){
        val strategyBuilder= CPUAdRequest.Builder()
        strategyBuilder.setDownloadAppConfirmPolicy(1)
        mCpuManager?.setRequestParameter(strategyBuilder.build())
        // Each request times out after 10 seconds.
        mCpuManager?.setRequestTimeoutMillis(10 * 1000)
        mCpuManager?.loadAd(pageIndex, mChannelId, true)
    }

    override fun onVideoDownloadSuccess() {

    }

    override fun onVideoDownloadFailed() {

    }



}
