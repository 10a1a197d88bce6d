package com.ellelio.browser.ui.User

import android.app.Activity
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.LoginInfo
import com.jeremyliao.liveeventbus.LiveEventBus
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xuexiang.xui.widget.toast.XToast

/**
 * Result of a QQ or WeChat sign-in: the user (id = platform uid + idEnd) is saved, handed to the
 * view model and announced as "event_login"; a failure or cancel is shown.
 */
open class PlatformLoginListener(
    private val viewModel: UserViewModel,
    private val activity: Activity,
    private val idEnd: String
) : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA) {}

    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        val info = LoginInfo(data["uid"] + idEnd, data["name"] ?: "", data["iconurl"] ?: "", data["accessToken"] ?: "")
        ConfigManager.getInstance().saveLoginInfo(info)
        viewModel.mLoginUser.value = info
        LiveEventBus.get("event_login").post(1)
    }

    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
        XToast.error(activity, "登录失败").show()
    }

    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
        XToast.error(activity, "登录已取消").show()
    }
}

class QqLoginListener(viewModel: UserViewModel, activity: Activity) :
    PlatformLoginListener(viewModel, activity, viewModel.LOGIN_ID_QQ_END)

class WxLoginListener(viewModel: UserViewModel, activity: Activity) :
    PlatformLoginListener(viewModel, activity, viewModel.LOGIN_ID_WX_END)

/** Result of dropping a platform's authorisation on logout; the local sign-out happens either way. */
class LogoutListener : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA) {}
    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {}
    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {}
    override fun onCancel(platform: SHARE_MEDIA, action: Int) {}
}
