package com.ellelio.browser.ui.login

import android.view.View
import com.ellelio.browser.R
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.LoginInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * The login screen's buttons: sign in with WeChat or QQ, or sign out (the platform's authorisation
 * is dropped, the "logout" user saved and announced, and the screen closes).
 */
class LoginClickListener(private val activity: LoginActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val vm = activity.mViewModel
        when (v.id) {
            R.id.fl_weixin_login -> vm.wxLogin(activity)
            R.id.fl_qq_login -> vm.qqLogin(activity)
            R.id.fl_logout -> {
                val id = ConfigManager.getInstance().loginInfo?.id ?: ""
                if (id.endsWith(vm.LOGIN_ID_QQ_END)) {
                    vm.logout(activity, SHARE_MEDIA.QQ)
                } else if (id.endsWith(vm.LOGIN_ID_WX_END)) {
                    vm.logout(activity, SHARE_MEDIA.WEIXIN)
                }
                val info = LoginInfo("logout", "logout", "logout", "logout")
                ConfigManager.getInstance().saveLoginInfo(info)
                LiveEventBus.get("event_logout").post(info)
                activity.finish()
            }
        }
    }
}
