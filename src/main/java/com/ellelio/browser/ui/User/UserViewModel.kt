/*
 * Drives a reward-task screen that pairs coin tasks with ads and reports each ad's life cycle to
 * the ad manager. getVideoAd or getDownloadAd picks the first unfinished task of its type from
 * coinTaskTypes and stores that task and its ad in the mCurrent fields. The UI then forwards
 * display, click, download and install events by task type, and each handler acts only on the
 * matching current ad when it is non-null. When an installed package matches a current ad, the app
 * is started, the task is marked submitted, the APK is deleted and the current fields are cleared.
 * QQ and WeChat login and logout go through the UMShare API.
 */
package com.ellelio.browser.ui.User

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.ellelio.browser.ForEverApp
import com.ellelio.browser.model.bean.LoginInfo
import com.ellelio.browser.model.bean.TaskProcessData
import com.ellelio.browser.utils.ApkInstaller
import com.ellelio.browser.utils.FileUtils
import com.tmsdk.module.ad.AdConfig
import com.tmsdk.module.ad.AdManager
import com.tmsdk.module.ad.StyleAdEntity
import com.tmsdk.module.coin.Coin
import com.tmsdk.module.coin.CoinManager
import com.tmsdk.module.coin.CoinTask
import com.tmsdk.module.coin.CoinTaskType
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import java.util.Date
import luyao.util.ktx.base.BaseViewModel

class UserViewModel : BaseViewModel() {

    /**
     * These current ad and task fields are the state shared by the event handlers below: the
     * getters fill them, and onAdAppInstall and clearCurrentVideoAd empty them.
     */
    var mCurrentVideoAd: StyleAdEntity? = null;
    var mCurrentSignAd: StyleAdEntity? = null;
    var mCurrentDownloadAd: StyleAdEntity? = null;
    var mCurrentDownloadTask: CoinTask? = null;
    var mActivity: Activity? = null;
    /**
     * Seconds since the epoch, with 0 meaning not yet set; getTimeStamp and getTasks fill it when
     * it is still 0.
     */
    var mNetDate = 0L;
    var mCurrentVideoTask: CoinTask? = null;


    private val TAG: String = "UserViewModel";

    /**
     * 签到任务
     */
    public val TASK_TYPE_SIGN: Int = 102;

    /**
     * 下载应用任务
     */
    public val TASK_TYPE_DOWNLOAD: Int = 103;

    /**
     * 激励视频任务
     */
    public val TASK_TYPE_VIDEO: Int = 104;
    /**
     * 签到任务广告数量
     */
    public val TASK_TYPE_SIGN_AD_COUNT: Int = 1;

    /**
     * 下载任务广告数量
     */
    public val TASK_TYPE_DOWNLOAD_AD_COUNT: Int = 5;

    public val LOGIN_ID_QQ_END: String = "-QQ";
    public val LOGIN_ID_WX_END: String = "-WX";

    // 未完成
    private val TASK_STATUS_UNCOMPLETE = 1;
    // 已完成未提交积分
    private val TASK_STATUS_COMPLETE_UNSUBMIT = 2;
    // 已完成已提交积分
    private val TASK_STATUS_COMPLETE_SUBMITED = 3;
    // 整个大任务已全部完成
    private val TASK_STATUS_FINISHED = 4;

    private var mAccountId = "";
    private var mLoginKey = "";

    val coinTaskTypes = ArrayList<CoinTaskType>()

    val coin = Coin()

    val mLoginUser = MutableLiveData<LoginInfo>()

    val mTaskData = MutableLiveData<TaskProcessData>()

    /**
     * Paired maps linking ads and tasks; the getters read mTaskKeyAdValue, so an unfinished task
     * with no entry yields a null ad.
     */
    private var mAdKeyTaskValue: MutableMap<StyleAdEntity, CoinTask> = HashMap();
    private var mTaskKeyAdValue: MutableMap<CoinTask, StyleAdEntity> = HashMap();


    private var mAdManager: AdManager? = null;
    private var mCoinManager: CoinManager? = null;

    /**
     * The ad manager is created here before any handler runs, because every handler dereferences
     * it with !! and would throw if it were null.
     */
    init {
        mAdManager = AdManager();
        mAdManager?.init();

        mCoinManager = CoinManager();

        getNetTime();


    }

    private fun getNetTime() {
        launch {
            mNetDate = Date().time / 1000;
        }
    }

    fun submitDownloadTask() {
        submitCurrentTask(TASK_TYPE_DOWNLOAD);
    }

    fun submitVideoTask() {
        submitCurrentTask(TASK_TYPE_VIDEO);
    }

    /**
     * Integer division truncates, so a clock reading of 5_250 ms gives 5.
     */
    fun getTimeStamp(): Long {
        if(mNetDate == 0L){
            mNetDate = Date().time / 1000;
        }
        return mNetDate;
    }


    /**
     * Scans groups in list order and takes the first type 104 task whose status is still 1; it
     * stores that task and its ad as current and returns the ad, or null if none is found. Tasks
     * set to 3 by onAdAppInstall are skipped, so later calls move on to the next task.
     */
    fun getVideoAd(): StyleAdEntity? {
        if (coinTaskTypes.size > 0) {
            for (coinTaskType in coinTaskTypes) {
                if (coinTaskType.task_type == TASK_TYPE_VIDEO) {
                    for (task in coinTaskType.coinTasks) {
                        if (task.task_status == TASK_STATUS_UNCOMPLETE) {
                            mCurrentVideoTask = task;
                            mCurrentVideoAd = mTaskKeyAdValue.get(task);
                            return mCurrentVideoAd;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares the done count (first) with the allowed count (second): 2 of 3 gives true and 3 of
     * 3 gives false. mTaskData and its pair must already be set, or the !! operators throw.
     */
    fun canDoSignTask(): Boolean {
        return mTaskData.value!!.sign!!.first < mTaskData.value!!.sign!!.second;
    }

    fun canDoVideoTask(): Boolean {
        return mTaskData.value!!.video!!.first <
                mTaskData.value!!.video!!.second;
    }

    fun canDoDownloadTask(): Boolean {
        return mTaskData.value!!.download!!.first <
                mTaskData.value!!.download!!.second;
    }


    /**
     * After this, video events are ignored until getVideoAd picks a new ad.
     */
    fun clearCurrentVideoAd() {
        mCurrentVideoAd = null;
        mCurrentVideoTask = null;
    }

    fun getDownloadAd(): StyleAdEntity? {
        if (coinTaskTypes.size > 0) {
            for (coinTaskType in coinTaskTypes) {
                if (coinTaskType.task_type == TASK_TYPE_DOWNLOAD) {
                    for (task in coinTaskType.coinTasks) {
                        if (task.task_status == TASK_STATUS_UNCOMPLETE) {
                            mCurrentDownloadTask = task;
                            mCurrentDownloadAd = mTaskKeyAdValue.get(task);
                            return mCurrentDownloadAd;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The reset runs inside a coroutine, so the task list and both maps may still hold old entries
     * just after this call returns.
     */
    fun getTasks(account: String, key: String) {
        mAccountId = account;
        mLoginKey = key;
        if(mNetDate == 0L){
            mNetDate = Date().time / 1000;
        }
        launch {
            coinTaskTypes.clear();
            mAdKeyTaskValue = HashMap();
            mTaskKeyAdValue = HashMap();
        }

    }

    /**
     * Adds a request only while the done count fenzi is below the limit fenmu. It asks for 1 ad
     * for the sign type and 5 for any other type, so fenzi 2, fenmu 5, adType 103 adds AD_NUM 5,
     * and fenzi 5, fenmu 5 adds nothing.
     */
    fun buildAdConfig(fenzi: Int, fenmu: Int, adType: Int, configs: ArrayList<AdConfig>) {
        if (fenzi < fenmu) {
            val b = Bundle();
            val adNum =
                if (adType == TASK_TYPE_SIGN) TASK_TYPE_SIGN_AD_COUNT else TASK_TYPE_DOWNLOAD_AD_COUNT;
            b.putInt(AdConfig.AD_KEY.AD_NUM.name, adNum);
            configs.add(AdConfig(adType, b));
        }
    }

    fun onSignTaskBtnClick(activity: Activity) {
        launch {
            mCurrentSignAd?.let { startAdApp(activity, it) }
        }
    }

    /**
     * The ad is reported active before the app starts; any Throwable from either step is caught
     * and does not reach the caller.
     */
    fun startAdApp(activity: Activity, styleAdEntity: StyleAdEntity) {
        try {
            mAdManager!!.onAdAppActive(styleAdEntity);
            ApkInstaller.startApp(activity, styleAdEntity.mPkgName, 11111);
        } catch (e: Throwable) {
        }
    }

    /**
     * Video and download clicks use the stored current ad; only the sign branch reads the ad
     * argument, which is why it defaults to null.
     */
    fun onAdClick(type: Int, ad: StyleAdEntity? = null) {
        if (type == TASK_TYPE_VIDEO && mCurrentVideoAd != null) {
            mAdManager!!.onAdClick(mCurrentVideoAd!!);
        } else if (type == TASK_TYPE_SIGN) {
            if (ad != null) {
                mAdManager!!.onAdClick(ad);
            }
        } else if (type == TASK_TYPE_DOWNLOAD && mCurrentDownloadAd != null) {
            mAdManager!!.onAdClick(mCurrentDownloadAd!!);
        }

    }

    /**
     * A sign-type call matches neither check, so nothing is reported.
     */
    fun onAdDisplay(type: Int) {
        if (type == TASK_TYPE_VIDEO && mCurrentVideoAd != null) {
            mAdManager!!.onAdDisplay(mCurrentVideoAd!!);
        }
        if (type == TASK_TYPE_DOWNLOAD && mCurrentDownloadAd != null) {
            mAdManager!!.onAdDisplay(mCurrentDownloadAd!!);
        }
    }

    fun onAdAppDownloadStart(type: Int) {
        if (type == TASK_TYPE_VIDEO && mCurrentVideoAd != null) {
            mAdManager!!.onAdAppDownloadStart(mCurrentVideoAd!!);
        }
        if (type == TASK_TYPE_SIGN && mCurrentSignAd != null) {
            mAdManager!!.onAdAppDownloadStart(mCurrentSignAd!!)
        }
        if (type == TASK_TYPE_DOWNLOAD && mCurrentDownloadAd != null) {
            mAdManager!!.onAdAppDownloadStart(mCurrentDownloadAd!!);
        }
    }

    /**
     * Each current ad is compared with the package on its own, so one install can complete more
     * than one task. Each branch reads the download URL before nulling the field; the video and
     * download branches also need the current task to be set, since they use !! on it.
     */
    fun onAdAppInstall(activity: Activity, packagename: String) {
        if (mCurrentVideoAd != null && mCurrentVideoAd!!.mPkgName.equals(packagename)) {
            mAdManager!!.onAdAppInstall(mCurrentVideoAd);
            startAdApp(activity, mCurrentVideoAd!!);
            mCurrentVideoTask!!.task_status = TASK_STATUS_COMPLETE_SUBMITED;
            deleteInstalledApk(mCurrentVideoAd!!.mDownloadUrl)
            mCurrentVideoAd = null;
            mCurrentVideoTask = null;
        }
        if (mCurrentSignAd != null && mCurrentSignAd!!.mPkgName.equals(packagename)) {
            mAdManager!!.onAdAppInstall(mCurrentSignAd);
            startAdApp(activity, mCurrentSignAd!!);
            deleteInstalledApk(mCurrentSignAd!!.mDownloadUrl)
            mCurrentSignAd = null;
        }

        if (mCurrentDownloadAd != null && mCurrentDownloadAd!!.mPkgName.equals(packagename)) {
            mAdManager!!.onAdAppInstall(mCurrentDownloadAd);
            startAdApp(activity, mCurrentDownloadAd!!);
            // submitDownloadTask reads mCurrentDownloadTask before its coroutine starts, so
            // clearing the field below does not stop that task from being marked.
            submitDownloadTask();
            mCurrentDownloadTask!!.task_status = TASK_STATUS_COMPLETE_SUBMITED;
            deleteInstalledApk(mCurrentDownloadAd!!.mDownloadUrl)
            mCurrentDownloadAd = null;
            mCurrentDownloadTask = null;
        }

    }

    /**
     * The path is the download directory plus the file name derived from the URL; any failure is
     * caught so it cannot interrupt onAdAppInstall.
     */
    fun deleteInstalledApk(apkUrl: String) {
        try {
            val apkName = DailyTaskVideoPlayActivity.getApkName(apkUrl)
            FileUtils.deleteFile(File(ForEverApp.getInstance().getDownloadDir() + apkName));
        } catch (t: Throwable) {

        }
    }

    /**
     * For the matching current ad, reports the finished download with its local path, then starts
     * installation through the file provider authority. This is the same path deleteInstalledApk
     * removes, and the download branch also needs a current download task.
     */
    fun onAdAppDownloadSucceed(type: Int) {
        if (type == TASK_TYPE_VIDEO && mCurrentVideoAd != null) {
            mAdManager!!.onAdAppDownloadSucceed(
                mCurrentVideoAd!!,
                ForEverApp.getInstance().getDownloadDir() + DailyTaskVideoPlayActivity.getApkName(mCurrentVideoAd!!.mDownloadUrl)
            )
            ApkInstaller.install(
                ForEverApp.getInstance().getDownloadDir() + DailyTaskVideoPlayActivity.getApkName(mCurrentVideoAd!!.mDownloadUrl),
                "com.ellelio.browser.fileprovider"
            )
        }
        if (type == TASK_TYPE_SIGN && mCurrentSignAd != null) {
            mAdManager!!.onAdAppDownloadSucceed(
                mCurrentSignAd!!,
                ForEverApp.getInstance().getDownloadDir() + DailyTaskVideoPlayActivity.getApkName(mCurrentSignAd!!.mDownloadUrl)
            )
            ApkInstaller.install(
                ForEverApp.getInstance().getDownloadDir() + DailyTaskVideoPlayActivity.getApkName(mCurrentSignAd!!.mDownloadUrl),
                "com.ellelio.browser.fileprovider"
            )
        }
        if (type == TASK_TYPE_DOWNLOAD && mCurrentDownloadTask != null && mCurrentDownloadAd != null) {
            mAdManager!!.onAdAppDownloadSucceed(
                mCurrentDownloadAd,
                ForEverApp.getInstance().getDownloadDir() + DailyTaskVideoPlayActivity.getApkName(mCurrentDownloadAd!!.mDownloadUrl)
            )
            ApkInstaller.install(
                ForEverApp.getInstance().getDownloadDir() + DailyTaskVideoPlayActivity.getApkName(mCurrentDownloadAd!!.mDownloadUrl),
                "com.ellelio.browser.fileprovider"
            )
        }
    }

    /**
     * Removes the stored authorisation for the given platform; LogoutListener receives the result.
     */
    fun logout(activity: Activity, media: SHARE_MEDIA) {
        UMShareAPI.get(activity).deleteOauth(activity, media, LogoutListener())
    }


    /**
     * QqLoginListener is given this model and the activity along with the QQ platform info result.
     */
    fun qqLogin(activity: Activity) {
        UMShareAPI.get(activity).getPlatformInfo(
            activity,
            SHARE_MEDIA.QQ,
            QqLoginListener(this,activity)
        );
    }

    fun wxLogin(activity: Activity) {
        UMShareAPI.get(activity).getPlatformInfo(
            activity,
            SHARE_MEDIA.WEIXIN,
            WxLoginListener(this,activity)
        );

    }


    /**
     * 领取积分
     */
    private fun submitCurrentTask(type:Int) {
        // Only the download and video types are handled, and any other type returns without
        // launching. The task is read here, outside the coroutine, so later changes to the current
        // fields cannot swap or drop it.
        val curTask: CoinTask?
        if (type == TASK_TYPE_DOWNLOAD){
            curTask = mCurrentDownloadTask
        } else if (type == TASK_TYPE_VIDEO){
            curTask = mCurrentVideoTask
        }else{
            return
        }
        launch {
            // With no current task, the coroutine ends without changing anything.
            val task = curTask ?: return@launch
            task.task_status = TASK_STATUS_COMPLETE_SUBMITED;
            // Only the video path clears its ad here; the download ad is cleared in
            // onAdAppInstall.
            if (type == TASK_TYPE_VIDEO) {
                mCurrentVideoAd = null;
            }
        }
    }
}
