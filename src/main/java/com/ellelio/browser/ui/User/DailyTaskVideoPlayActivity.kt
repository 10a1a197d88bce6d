/*
 * Plays a full-screen video ad and shows its icon and titles, all taken from a serialized
 * VideoAdData passed in the intent under "videoAd". An 11-second countdown starts only when the
 * player is prepared. Until the countdown ends, tapping it or pressing back opens a confirm
 * dialog; once it ends, both finish the activity. The countdownEnd flag is set by the countdown
 * listener and read by the click, key and destroy handlers. onDestroy posts to the
 * "event_task_video" bus channel only if the flag was set. initView must run before initData,
 * because initData reads videoAd.
 */
package com.ellelio.browser.ui.User

import android.app.Dialog
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.ellelio.browser.R
import com.ellelio.browser.base.ForeverBaseActivity
import com.ellelio.browser.common.ui.ConfirmDialog
import com.ellelio.browser.homepage.customlogo.PreviewView
import com.ellelio.browser.model.bean.VideoAdData
import com.ellelio.browser.view.CountdownView
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.Calendar

class DailyTaskVideoPlayActivity : ForeverBaseActivity() {
    private val TAG = "UserActivity"
    private var videoAd: VideoAdData? = null
    /**
     * Starts false and is set only by CountdownEndListener, with no reset. It decides between
     * finishing and asking first, and whether onDestroy posts the event.
     */
    private var countdownEnd = false
    /**
     * Holds the VideoView position saved in onPause and restored in onResume. It starts at 0, so
     * the first onResume seeks to the beginning.
     */
    private var stopPosition = 0

    /**
     * One listener instance serves five views. Only the countdown and video_voice ids match a
     * branch in DailyTaskClickListener, so clicks on the other three views do nothing here.
     */
    private val onClickListener: View.OnClickListener = DailyTaskClickListener(this)

    /** The countdown closes the screen once it ran out, and otherwise asks first; the sound button turns the sound off and on. */
    private class DailyTaskClickListener(private val mActivity: DailyTaskVideoPlayActivity) : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.countdown -> if (mActivity.countdownEnd) mActivity.finish() else mActivity.showStopDialog()
                R.id.video_voice -> {
                    // The button's selected state also records the mute, and onDestroy reads it to
                    // undo the mute.
                    v.isSelected = !v.isSelected
                    val audio = mActivity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    // This mutes the whole music stream, not only this video, which is why
                    // onDestroy unmutes it again. The flags value 0 shows no volume UI.
                    audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        if (v.isSelected) AudioManager.ADJUST_MUTE else AudioManager.ADJUST_UNMUTE, 0)
                }
            }
        }
    }

    private class CountdownEndListener(private val mActivity: DailyTaskVideoPlayActivity) :
        CountdownView.OnCountdownEndListener {
        override fun onEnd(cv: CountdownView?) {
            mActivity.countdownEnd = true
        }
    }

    private class VideoPreparedListener(private val mActivity: DailyTaskVideoPlayActivity) :
        MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer?) {
            // 11 * 1000 = 11000 ms. Starting here rather than in initView means loading time does
            // not count toward the wait.
            mActivity.findViewById<CountdownView>(R.id.countdown).start(11 * 1000)
        }
    }

    private class VideoErrorListener(private val mActivity: DailyTaskVideoPlayActivity) :
        MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            mActivity.finish()
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own. countdownEnd is usually still false here, so no event is posted.
            return true
        }
    }

    private class CloseVideoListener(private val mActivity: DailyTaskVideoPlayActivity) :
        ConfirmDialog.ButtonClickListener {
        override fun onClick(dialog: Dialog?, which: Int) {
            mActivity.finish()
        }
    }

    /**
     * Keeps its own reference to the dialog because the callback's dialog argument is never used.
     */
    private class ContinueWatchListener(private val confirmDialog: ConfirmDialog) :
        ConfirmDialog.ButtonClickListener {
        override fun onClick(dialog: Dialog?, which: Int) {
            confirmDialog.dismiss()
        }
    }

    /**
     * Each call builds and shows a new dialog. The video is not paused while the dialog is open.
     */
    private fun showStopDialog() {
        val confirmDialog = ConfirmDialog(this)
        confirmDialog.setTitle("提示")
        confirmDialog.setMessage("观看视频10秒，才算完成1次视频任务")
        confirmDialog.setNegativeButton("关闭视频", CloseVideoListener(this))
        confirmDialog.setPositiveButton("继续观看", ContinueWatchListener(confirmDialog))
        confirmDialog.show()
    }

    fun initData() {
        // If initView has not run first, videoAd is still null and this call throws.
        findViewById<VideoView>(R.id.id_videoview).setVideoPath(videoAd!!.videoUrl)
        findViewById<VideoView>(R.id.id_videoview).setOnPreparedListener(
            VideoPreparedListener(this)
        )
        findViewById<VideoView>(R.id.id_videoview).setOnErrorListener(VideoErrorListener(this))
        // Calling start before preparation is allowed, because VideoView holds the request until
        // the player is prepared.
        findViewById<VideoView>(R.id.id_videoview).start()
        findViewById<CountdownView>(R.id.countdown).setOnClickListener(onClickListener)
        findViewById<ImageView>(R.id.video_voice).setOnClickListener(onClickListener)
        findViewById<VideoView>(R.id.id_videoview).setOnClickListener(onClickListener)
        findViewById<ConstraintLayout>(R.id.rl_video_container).setOnClickListener(onClickListener)
        findViewById<AppCompatButton>(R.id.rb_download_start).setOnClickListener(onClickListener)
    }

    fun initView() {
        // The non-null cast throws if the "videoAd" extra is missing, so onCreate fails.
        videoAd = intent.getSerializableExtra("videoAd") as VideoAdData
        val countdown = findViewById<CountdownView>(R.id.countdown)
        countdown.setSeconds(11)
            .setSuffixText("s 关闭广告")
            .setBgStyle(CountdownView.BgStyle.FILL)
            .setOnCountdownEndListener(CountdownEndListener(this))
        countdown.setTextColor(ContextCompat.getColor(this, R.color.black54))
        // This is 40 raw pixels, not scaled by screen density.
        countdown.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40f)
        Glide.with(this).load(videoAd!!.iconUrl)
            .into(findViewById<ImageView>(R.id.iv_icon))
        findViewById<TextView>(R.id.tv_title).text = videoAd!!.mainTitle
        findViewById<TextView>(R.id.tv_subtitle).text = videoAd!!.subTitle
    }

    override fun onBackPressed() {
        // A back press first closes preview_view if it is showing, and the activity stays open.
        if (findViewById<PreviewView>(R.id.preview_view).isShown) {
            findViewById<PreviewView>(R.id.preview_view).hide()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // requestWindowFeature has to come before setContentView, so this order must stay as it
        // is.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_daily_task_video_play2)
        initView()
        initData()
    }

    override fun onDestroy() {
        // Undoes the stream mute if it is still on, so muting does not outlast this screen.
        if (findViewById<ImageView>(R.id.video_voice).isSelected) {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0)
        }
        super.onDestroy()
        // This is posted only once countdownEnd was reached.
        if (countdownEnd) {
            // Any subscriber on this channel receives the value 500.
            LiveEventBus.get("event_task_video").post(500)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // After finishing or showing the dialog, control still falls through to
            // super.onKeyDown.
            KeyEvent.KEYCODE_BACK -> if (countdownEnd) {
                finish()
            } else {
                showStopDialog()
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        findViewById<VideoView>(R.id.id_videoview).pause()
        // The position is read after pausing, so onResume seeks to the exact frame where playback
        // stopped.
        stopPosition = findViewById<VideoView>(R.id.id_videoview).currentPosition
    }

    override fun onResume() {
        super.onResume()
        // The fullscreen flag is set again on every resume, not only in onCreate.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        findViewById<VideoView>(R.id.id_videoview).seekTo(stopPosition)
        findViewById<VideoView>(R.id.id_videoview).start()

    }

    companion object {
        // Builds a file name from a download URL, prefixed with the current day of the month.
        fun getApkName(downloadurl: String): String {
            var downloadurl = downloadurl
            // Example: "h/get?fsname=app.apk&v=1" gives "app.apk&v=1" after the 7-character key,
            // then "app.apk" after cutting at '&', and on day 5 the result is "5app.apk". A key
            // found at index 0 fails the start > 0 test and uses the slash branch instead.
            val start = downloadurl.lastIndexOf("fsname=")
            if (start > 0) {
                downloadurl = downloadurl.substring(start + 7)
            } else {
                // With no '/', lastIndexOf returns -1, so substring(0) keeps the whole string.
                downloadurl =
                    downloadurl.substring(downloadurl.lastIndexOf('/') + 1)
            }
            val end = downloadurl.indexOf("&")
            // An '&' at index 0 fails the end > 0 test and is not cut.
            if (end > 0) {
                downloadurl = downloadurl.substring(0, end)
            }
            // Calendar.DATE is the day of the month, 1 to 31, added without zero padding.
            return Calendar.getInstance().get(Calendar.DATE).toString() + downloadurl
        }
    }

}
