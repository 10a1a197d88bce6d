/*
 * This screen shows the signed-in user's name, avatar and task progress, and lets a signed-out
 * user sign in with QQ or WeChat. initView reads the stored login info and passes it to
 * refreshUserInformationUI. For a real user, that method shows the loading dialog and asks the
 * view model for tasks, and the view model's mTaskData then drives refreshTaskUI, which closes the
 * dialog. Bus events for login, logout, finished tasks and installed apps lead back into
 * refreshUserInformationUI or into view-model calls, so each finished task reloads the counts. The
 * logined flag and userInfo, set during a refresh, are what the click listeners and the retry path
 * read.
 */
package com.ellelio.browser.ui.User

import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.ellelio.browser.R
import com.ellelio.browser.common.ui.RewardDialog
import com.ellelio.browser.stats.StatisticsReporter
import com.ellelio.browser.homepage.customlogo.PreviewView
import com.ellelio.browser.manager.ConfigManager
import com.ellelio.browser.model.bean.LoginInfo
import com.ellelio.browser.model.bean.TaskProcessData
import com.ellelio.browser.ui.base.ForeverBaseVMActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tmsdk.module.ad.StyleAdEntity
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.xuexiang.xui.utils.WidgetUtils
import com.xuexiang.xui.widget.dialog.DialogLoader
import com.xuexiang.xui.widget.dialog.LoadingDialog
import com.xuexiang.xui.widget.imageview.RadiusImageView
import com.xuexiang.xui.widget.toast.XToast
import kotlin.Pair

class UserActivity : ForeverBaseVMActivity<UserViewModel>() {
    private val TAG = "UserActivity"
    /**
     * One listener instance serves every button and chooses the action by view id.
     */
    private val onClickListener = UserClickListener(this)
    /**
     * Counts calls to showRetryDialog. Nothing shown here resets it, so the first call shows the
     * dialog and the second logs out.
     */
    private var retryTimes = 0
    /**
     * True only after refreshUserInformationUI gets a login info that is not the logout marker,
     * and the click listener gates every action on it.
     */
    private var logined = false
    var loadingDialog: LoadingDialog? = null

    /**
     * The last real login info, reused by the retry and task observers to fetch tasks again.
     */
    private var userInfo: LoginInfo? = null
    override fun providerVMClass(): Class<UserViewModel>? = UserViewModel::class.java

    override fun startObserve() {
        mViewModel.mLoginUser.observe(this, LoginUserObserver(this))
        mViewModel.mTaskData.observe(this, TaskDataObserver(this))
        // The logout event carries the marker LoginInfo posted by logout(), which
        // refreshUserInformationUI treats as signed out.
        LiveEventBus.get("event_logout", LoginInfo::class.java)
            .observe(this, LogoutObserver(this))
    }

    fun logout() {
        //logout
        val configManager = ConfigManager.getInstance()
        // Requires a stored login info, because the !! throws otherwise. The platform to sign out
        // of is chosen from the id suffix, and an id with neither suffix skips the platform call.
        if (configManager.loginInfo!!.id.contains(mViewModel.LOGIN_ID_QQ_END)) {
            mViewModel.logout(this, SHARE_MEDIA.QQ)
        } else if (configManager.loginInfo!!.id.contains(mViewModel.LOGIN_ID_WX_END)) {
            mViewModel.logout(this, SHARE_MEDIA.WEIXIN)
        }
        // A marker whose every field is "logout" is stored instead of null, so later reads hit the
        // id == "logout" branch of refreshUserInformationUI.
        val info = LoginInfo("logout", "logout", "logout", "logout")
        ConfigManager.getInstance().saveLoginInfo(info)
        // LogoutObserver receives this and resets the screen to its signed-out defaults.
        LiveEventBus.get("event_logout").post(info)
    }

    fun showCardView() {
        findViewById<FrameLayout>(R.id.card_view)?.visibility = View.VISIBLE
    }

    fun showRetryDialog() {
        retryTimes++
        if (retryTimes >= 2) {
            logout()
            XToast.error(this, "获取数据失败，请重新登录").show()

        } else {
            // The retry button fetches the tasks again from userInfo, and the close button only
            // hides the loading dialog.
            DialogLoader.getInstance().showConfirmDialog(
                this,
                getString(R.string.str_task_retry_dialog_title),
                getString(R.string.str_task_retry_dialog_retry),
                RetryClickListener(this),
                getString(R.string.str_task_retry_dialog_close),
                RetryCloseListener(this)
            )
        }
    }

    fun dismissLoadingDialog() {
        // The !! throws if this runs before initView has created the dialog.
        loadingDialog!!.dismiss()
    }

    override fun getLayoutResId(): Int = R.layout.activity_user

    override fun initData() {

        findViewById<TextView>(R.id.tv_login).setOnClickListener(onClickListener)
        findViewById<RadiusImageView>(R.id.iv_qq_login).setOnClickListener(onClickListener)
        findViewById<RadiusImageView>(R.id.iv_qq_login).selectedMaskColor =
            resources.getColor(R.color.black54)
        findViewById<RadiusImageView>(R.id.iv_wx_login).setOnClickListener(onClickListener)
        findViewById<RadiusImageView>(R.id.iv_wx_login).selectedMaskColor =
            resources.getColor(R.color.black54)

        findViewById<AppCompatButton>(R.id.btn_download_app).setOnClickListener(onClickListener)
        findViewById<AppCompatButton>(R.id.btn_task_video).setOnClickListener(onClickListener)
        findViewById<AppCompatButton>(R.id.btn_sign).setOnClickListener(onClickListener)
        findViewById<AppCompatButton>(R.id.btn_exchange).setOnClickListener(onClickListener)

        // The Int payloads of the video and sign events are ignored, and both lead to a task
        // reload.
        LiveEventBus.get("event_task_video", Int::class.java)
            .observe(this, VideoTaskObserver(this))


        LiveEventBus.get("event_task_sign", Int::class.java)
            .observe(this, SignTaskObserver(this))

        // The download event's Int is handed unchanged to onAdAppDownloadSucceed.
        LiveEventBus.get("event_task_download", Int::class.java)
            .observe(this, DownloadTaskObserver((this)))

        // The installed event carries a String that is passed, with this activity, to
        // onAdAppInstall.
        LiveEventBus.get("event_receiver_app_installed", String::class.java)
            .observe(this, AppInstalledObserver(this))
        // The login event's payload is ignored, and the login info is read again from
        // ConfigManager.
        LiveEventBus.get("event_login", Int::class.java)
            .observe(this, LoginObserver(this))
    }

    override fun initView() {
        // Both refresh methods dereference this dialog with !!, so it has to exist before either
        // one runs.
        loadingDialog =
            WidgetUtils.getLoadingDialog(this).setIconScale(0.4f).setLoadingSpeed(8)
        // The view model keeps this activity for its own calls.
        mViewModel.mActivity = this
        val configManager = ConfigManager.getInstance()
        refreshUserInformationUI(configManager.loginInfo)
        StatisticsReporter.onEvent("task_module_view")


    }

    /**
     * activity返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result intents are forwarded to UMShareAPI so that QQ and WeChat sign-in can deliver
        // their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * eventType must be a decimal integer string, because AdDialogListener calls toInt on it when
     * clicked, outside this try.
     */
    fun showCustomDialog(coin: String, ad: StyleAdEntity, eventType: String) {
        // Any throwable while building or showing the dialog is printed, and no dialog appears.
        try {

            val mRewardDialog = RewardDialog(this)
            mRewardDialog.setContent("恭喜您获得" + coin + "积分")
            mRewardDialog.setIconUrl(ad.mIconUrl)
            mRewardDialog.setClickListener(AdDialogListener(this, ad, eventType, mRewardDialog))
            mRewardDialog.showDialog()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        val perviewView = findViewById<PreviewView>(R.id.preview_view)
        // While the preview is showing, Back closes it and restores the card view instead of
        // leaving the screen.
        if (perviewView.isShown) {
            perviewView.hide()
            findViewById<FrameLayout>(R.id.card_view)?.visibility = View.VISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the share API this screen used for sign-in.
        UMShareAPI.get(this).release()
    }

    private fun refreshTaskUI(data: TaskProcessData) {
        // Task data arriving ends the loading state that refreshUserInformationUI started.
        loadingDialog!!.dismiss()
        findViewById<TextView>(R.id.total_coins).text = data.total.toString()
        // Each counter reads first/second, so Pair(1, 3) shows "1/3". A null pair prints as
        // "null/null" through the string template.
        findViewById<TextView>(R.id.tv_sign_percent).text =
            "${data.sign?.first}/${data.sign?.second}"
        findViewById<TextView>(R.id.tv_download_percent).text =
            "${data.download?.first}/${data.download?.second}"
        findViewById<TextView>(R.id.tv_video_percent).text =
            "${data.video?.first}/${data.video?.second}"

    }

    private fun refreshUserInformationUI(info: LoginInfo?) {

        // A null info or the logout marker both show the signed-out layout.
        if (info == null || info.id == "logout") {
            findViewById<RadiusImageView>(R.id.iv_qq_login).setImageResource(R.drawable.center_qq)
            findViewById<ImageView>(R.id.iv_wx_login).visibility = View.VISIBLE
            //default view
            findViewById<TextView>(R.id.tv_login).text = resources.getString(R.string.account_login)
            // Zero counts reset every counter to "0/0" and the total to 0. Going through
            // refreshTaskUI also dismisses the loading dialog.
            refreshTaskUI(
                TaskProcessData(
                    0, Pair(0, 0), Pair(0, 0), Pair(0, 0)
                )
            )
            logined = false

        } else {
            val userAvatarUrl = info.avatarUrl
            val userNickName = info.name
            //更新UI
            if (!TextUtils.isEmpty(userNickName)) {
                findViewById<TextView>(R.id.tv_login).text = userNickName
            } else {
                findViewById<TextView>(R.id.tv_login).setText(R.string.account_login_success)
            }
            if (!TextUtils.isEmpty(userAvatarUrl)) {
                Glide.with(this).load(userAvatarUrl)
                    .into(findViewById<RadiusImageView>(R.id.iv_qq_login))
            } else {
                findViewById<RadiusImageView>(R.id.iv_qq_login).setImageResource(R.drawable.menu_default_head)
            }
            // The QQ image now holds the avatar, so the WeChat sign-in icon is hidden.
            findViewById<ImageView>(R.id.iv_wx_login).visibility = View.GONE

            logined = true
            userInfo = info
            // Stays open until refreshTaskUI runs, or until the retry dialog's close button is
            // pressed.
            loadingDialog!!.show()
            // The tasks request uses the user's id and token, and the result arrives through
            // mTaskData.
            mViewModel.getTasks(info.id, info.token)
        }

    }

    override fun onPause() {
        super.onPause()
    }



    /** Sign-in buttons sign in with QQ or WeChat; the task buttons need a signed-in user with tasks left. */
    private class UserClickListener(private val activity: UserActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            val vm = activity.mViewModel
            when (v.id) {
                // The login text and the QQ icon both start QQ sign-in, and both are ignored once
                // signed in.
                R.id.tv_login, R.id.iv_qq_login -> if (!activity.logined) vm.qqLogin(activity)
                R.id.iv_wx_login -> if (!activity.logined) vm.wxLogin(activity)
                else -> if (!activity.logined || vm.mTaskData.value == null) {
                    XToast.error(activity, activity.getString(R.string.account_login)).show()
                } else if (v.id == R.id.btn_sign && vm.canDoSignTask()) {
                    vm.onSignTaskBtnClick(activity)
                } else if (v.id == R.id.btn_task_video && vm.canDoVideoTask()) {
                    // With no video ad available, the click does nothing. Otherwise the display
                    // and the click are both reported for the video task.
                    vm.getVideoAd() ?: return
                    vm.onAdDisplay(vm.TASK_TYPE_VIDEO)
                    vm.onAdClick(vm.TASK_TYPE_VIDEO)
                } else if (v.id == R.id.btn_download_app && vm.canDoDownloadTask()) {
                    // With no download ad available, the click does nothing, and the download task
                    // reports only a click.
                    vm.getDownloadAd() ?: return
                    vm.onAdClick(vm.TASK_TYPE_DOWNLOAD)
                }
            }
        }
    }

    private class LoginUserObserver(private val activity: UserActivity) : Observer<LoginInfo> {
        override fun onChanged(value: LoginInfo) {
            // A new login user from the view model redraws the header and triggers a task fetch.
            activity.refreshUserInformationUI(value)
        }
    }

    private class TaskDataObserver(private val activity: UserActivity) : Observer<TaskProcessData> {
        override fun onChanged(value: TaskProcessData) {
            activity.refreshTaskUI(value)
        }
    }

    private class LogoutObserver(private val activity: UserActivity) : Observer<LoginInfo> {
        override fun onChanged(value: LoginInfo) {
            // Uses the same handler as login, and the marker info leads to the signed-out branch.
            activity.refreshUserInformationUI(value)
        }
    }

    /** Retry: fetch the user's tasks again. */
    private class RetryClickListener(private val activity: UserActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // Runs the whole refresh again, which reopens the loading dialog and fetches the tasks
            // again.
            activity.refreshUserInformationUI(activity.userInfo)
        }
    }

    private class RetryCloseListener(private val activity: UserActivity) : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            // Only hides the loading dialog. retryTimes keeps its count, so the next call to
            // showRetryDialog logs out.
            activity.dismissLoadingDialog()
        }
    }

    /** A watched task video (posted when its screen closes) is submitted and the tasks reloaded. */
    private class VideoTaskObserver(private val activity: UserActivity) : Observer<Int> {
        override fun onChanged(value: Int) {
            // Submits the video task, then runs the refresh, which fetches the tasks again.
            activity.mViewModel.submitVideoTask()
            activity.refreshUserInformationUI(activity.userInfo)
        }
    }

    private class SignTaskObserver(private val activity: UserActivity) : Observer<Int> {
        override fun onChanged(value: Int) {
            // The sign task needs no submit here, and only a reload of the counts.
            activity.refreshUserInformationUI(activity.userInfo)
        }
    }

    private class DownloadTaskObserver(private val activity: UserActivity) : Observer<Int> {
        override fun onChanged(value: Int) {
            // The event value is passed unchanged to the view model.
            activity.mViewModel.onAdAppDownloadSucceed(value)
        }
    }

    private class AppInstalledObserver(private val activity: UserActivity) : Observer<String> {
        override fun onChanged(value: String) {
            // The installed app's string goes to the view model together with this activity.
            activity.mViewModel.onAdAppInstall(activity, value)
        }
    }

    private class LoginObserver(private val activity: UserActivity) : Observer<Int> {
        override fun onChanged(value: Int) {
            // Used after sign-in completes, and reads the info that was just stored.
            activity.refreshUserInformationUI(ConfigManager.getInstance().loginInfo)
        }
    }

    /** The reward dialog's button: reports the ad click and starts the advertised app. */
    private class AdDialogListener(
        private val activity: UserActivity,
        private val ad: StyleAdEntity,
        private val type: String,
        private val dialog: RewardDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The ad click is reported under the parsed task type, then the advertised app is
            // started, and then the dialog closes.
            activity.mViewModel.onAdClick(type.toInt(), ad)
            activity.mViewModel.startAdApp(activity, ad)
            dialog.dismiss()
        }
    }
}
