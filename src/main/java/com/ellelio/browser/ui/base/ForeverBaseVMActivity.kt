package com.ellelio.browser.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.ellelio.browser.base.ForeverBaseActivity
import luyao.util.ktx.base.BaseViewModel

/**
 * A screen with a view model: it shows getLayoutResId(), makes the view model of
 * providerVMClass(), then runs initView, initData and startObserve.
 */
abstract class ForeverBaseVMActivity<VM : BaseViewModel> : ForeverBaseActivity() {

    lateinit var mViewModel: VM

    open fun providerVMClass(): Class<VM>? = null

    abstract fun getLayoutResId(): Int

    abstract fun initView()

    abstract fun initData()

    open fun startObserve() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        providerVMClass()?.let { mViewModel = ViewModelProvider(this).get(it) }
        setContentView(getLayoutResId())
        initView()
        initData()
        startObserve()
    }
}
