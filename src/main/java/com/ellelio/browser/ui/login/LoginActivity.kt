/*
 * Shows either the fl_weixin_login and fl_qq_login buttons or only the fl_logout button, depending
 * on the stored login info. All three buttons share a single LoginClickListener built with this
 * activity. initView also gives the activity to the view model. Activity results are forwarded to
 * UMShareAPI, which is released in onDestroy.
 */
package com.ellelio.browser.ui.login

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.ellelio.browser.R
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.ui.User.UserViewModel
import com.ellelio.browser.ui.base.ForeverBaseVMActivity
import com.umeng.socialize.UMShareAPI

class LoginActivity : ForeverBaseVMActivity<UserViewModel>() {
    private val onClickListener = LoginClickListener(this)
    /**
     * Each of these getters calls findViewById on every access instead of caching the view, so it
     * only finds a view once the layout is in place.
     */
    private val fl_weixin_login get() = findViewById<FrameLayout>(R.id.fl_weixin_login)
    private val fl_qq_login get() = findViewById<FrameLayout>(R.id.fl_qq_login)
    private val fl_logout get() = findViewById<FrameLayout>(R.id.fl_logout)
    override fun providerVMClass(): Class<UserViewModel>? {
        return UserViewModel::class.java
    }

    override fun initData() {
        fl_weixin_login.setOnClickListener(onClickListener)
        fl_qq_login.setOnClickListener(onClickListener)
        fl_logout.setOnClickListener(onClickListener)
    }

    override fun initView() {
        mViewModel.mActivity = this
        // A stored login whose id is "logout" counts the same as having no login info.
        if (ConfigManager.getInstance().loginInfo == null || ConfigManager.getInstance().loginInfo!!.id == "logout") {
            fl_logout.setVisibility(View.GONE)
            fl_qq_login.setVisibility(View.VISIBLE)
            fl_weixin_login.setVisibility(View.VISIBLE)
        } else {
            fl_logout.setVisibility(View.VISIBLE)
            fl_qq_login.setVisibility(View.GONE)
            fl_weixin_login.setVisibility(View.GONE)
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_login
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The base activity handles the result first, then UMShareAPI receives the same request
        // and result codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }


    override fun onDestroy() {
        super.onDestroy()
        UMShareAPI.get(this).release()
    }

    override fun onResume() {
        super.onResume()
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
}
