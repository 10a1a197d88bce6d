/*
 * Hosts a novel's full-screen text-to-speech player: it binds the player views, hands every tap to
 * a VoicePresenterImpl, and receives display updates back from it through the
 * HistoryActionListener callbacks. onCreate keeps a strict order: transition animations, launch
 * check, layout, window flags, view binding, theming, presenter creation, an event dispatch, the
 * drag wrapper and finally presenter start. State is shared through the TtsManager singleton,
 * which holds this activity as its playerView and a dragging flag that the drag callbacks and
 * onResume set and clear. A new intent rebuilds the presenter, and the play area can be dragged
 * down to close the screen.
 */
package com.baidu.searchbox.novel.view.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.searchbox.novel.common.ui.bdview.lottie.LottieAnimationView;
import com.baidu.searchbox.novel.reader.tts.view.BlurSimpleDraweeView;
import com.baidu.searchbox.novel.reader.tts.view.DragViewLayout;
import com.baidu.searchbox.novel.reader.tts.view.GlobalTtsReadCurrentPositionView;
import com.baidu.searchbox.novel.reader.tts.view.ScrollDragView;
import com.baidu.searchbox.novel.reader.tts.view.SeekBarTipView;
import com.baidu.searchbox.noveladapter.fresco.NovelContainerImageView;
import com.baidu.searchbox.noveladapter.ui.NovelSelectorImageButton;
import com.example.novelaarmerge.R;

import app.novel.ui.anim.LottieLoader;
import app.novel.ui.audio.player.VoicePlaybackManager;
import app.novel.ui.common.activity.listener.HistoryDeleteListener;
import app.novel.ui.common.activity.listener.LayoutListener;
import app.novel.ui.common.activity.listener.SlideOutListener;
import app.novel.ui.common.res.util.DisplayHelper;
import app.novel.ui.common.res.util.ResourceHelper;
import app.novel.ui.theme.mode.NightModeHelper;

import java.util.ArrayList;

import novel.sdk.core.common.base.activity.BaseActivity;
import novel.sdk.core.common.base.data.NovelDataManager;
import novel.sdk.core.common.base.utils.BackgroundHelper;
import novel.sdk.core.common.base.utils.ClickUtils;
import novel.sdk.core.model.BookInfo;
import novel.sdk.core.reader.tts.player.PlayState;
import novel.sdk.core.reader.tts.player.ReaderCore;
import novel.sdk.core.reader.tts.player.TtsManager;
import novel.sdk.core.reader.tts.player.event.EventDispatcher;
import novel.sdk.core.reader.tts.player.event.seek.SeekBarChangeHandler;
import novel.sdk.core.reader.tts.player.presenter.VoicePresenter;
import novel.sdk.core.reader.tts.player.presenter.impl.PresenterCallback;
import novel.sdk.core.reader.tts.player.presenter.impl.VoicePresenterImpl;
import novel.sdk.core.reader.tts.player.state.timer.TimerState;
import novel.sdk.core.reader.tts.player.view.HistoryActionListener;
import novel.sdk.core.util.ReaderUtils;
import support.anim.curve.util.BezierInterpolators;

/**
 * Implements View.OnClickListener so that every view bound with bindClick set to true sends its
 * taps to onClick; HistoryActionListener is the callback surface the presenter drives.
 */
public class NovelVoicePlayerActivity extends BaseActivity implements View.OnClickListener, HistoryActionListener {
    public BlurSimpleDraweeView blurBackground;
    public NovelSelectorImageButton backButton;
    public LinearLayout backLayout;
    public TextView tvChapterName;
    public TextView tvBookName;
    public NovelContainerImageView bookCover;
    public TextView tvTextContent;
    public NovelSelectorImageButton catalogButton;
    public RelativeLayout catalogLayout;
    public NovelSelectorImageButton timbreButton;
    public RelativeLayout timbreLayout;
    public NovelSelectorImageButton speedButton;
    public RelativeLayout speedLayout;
    public NovelSelectorImageButton bookshelfButton;
    public RelativeLayout bookshelfLayout;
    public TextView tvCatalog;
    public TextView tvTimbre;
    public TextView tvSpeed;
    public TextView tvBookshelf;
    public RelativeLayout seekBarContainer;
    public SeekBar seekBar;
    public SeekBarTipView seekBarTip;
    public TextView tvCurrentTime;
    public TextView tvTotalTime;
    public LottieAnimationView playButton;
    public NovelSelectorImageButton previousButton;
    public NovelSelectorImageButton nextButton;
    public NovelSelectorImageButton bookCityButton;
    public TextView tvBookCity;
    public NovelSelectorImageButton timerButton;
    public TextView tvTimer;
    public RelativeLayout openVipLayout;
    public TextView tvOpenVip;
    public TextView tvOpenVipInfo;
    public DragViewLayout dragLayout;
    public FrameLayout rootContainer;
    public RelativeLayout playContainer;
    public GlobalTtsReadCurrentPositionView currentPositionView;

    /**
     * Set to true only on the pre-M path, where the window gets FLAG_FULLSCREEN instead of a
     * transparent status bar.
     */
    public boolean legacyStatusBar;
    /**
     * After initPresenter both fields point at the same VoicePresenterImpl; setPresenter can
     * replace only presenter, which the click handlers use, while the lifecycle methods go through
     * presenterImpl.
     */
    public VoicePresenter presenter;
    public VoicePresenter presenterImpl;

    /**
     * Registers the slide-up enter animation and the slide-down exit animation; any Throwable is
     * printed and swallowed so a failure here cannot abort onCreate.
     */
    public void setTransitionAnimation() {
        try {
            setActivityAnimations(R.anim.novel_slide_voice_from_bottom_to_top, R.anim.novel_slide_voice_stay, 0, R.anim.novel_slide_voice_from_top_to_bottom);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of every other setup step.
        setTransitionAnimation();
        super.onCreate(savedInstanceState);

        // An invalid launch finishes before the layout is inflated, so every view field and
        // presenter stays null; onDestroy repeats this check before releasing anything.
        if (!isLaunchValid()) {
            finish();
            return;
        }

        initLayout();

        setSwipeBackEnabled(false);

        // On M and above the status bar is made transparent and content is laid out beneath it; in
        // day mode the light-status-bar flag is added as well, and in night mode LAYOUT_STABLE is
        // used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (NightModeHelper.isNightMode()) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            legacyStatusBar = true;
        }

        // Views must be bound before applyTheme and initPresenter, because both work only on
        // fields that are already filled and skip null ones.
        bindViews();
        applyTheme();

        initPresenter(getIntent());
        // Dispatched with a null payload once the presenter exists and has registered as
        // TtsManager's player view.
        EventDispatcher.getInstance().dispatch("READER_MEG_CHECK_CURRENT_CHAPTER_FIRST_LAST", null);
        // Needs rootContainer and playContainer from bindViews, and runs before start so the play
        // area is already inside the drag wrapper.
        initDragLayout();
        if (presenterImpl != null) {
            ((VoicePresenterImpl) presenterImpl).start();
        }
    }

    /**
     * Builds a fresh VoicePresenterImpl on each call, which happens in onCreate and again in
     * onNewIntent. It points both presenter fields, the impl's view back-reference and
     * TtsManager's playerView at the new objects, then gives it a new list of four message codes
     * before it reads the intent.
     */
    public final void initPresenter(Intent intent) {
        VoicePresenterImpl impl = new VoicePresenterImpl();
        presenterImpl = impl;
        presenter = impl;
        impl.view = this;
        setPresenter(impl);
        TtsManager.getInstance().playerView = this;
        (impl.messageCodes = new ArrayList<>()).add(1000);
        impl.messageCodes.add(1001);
        impl.messageCodes.add(1002);
        impl.messageCodes.add(1003);
        ((VoicePresenterImpl) presenterImpl).handleIntent(intent);
    }

    public final void initLayout() {
        setContentView(R.layout.activity_novel_voice_player);
    }

    /**
     * Only views that onClick handles are bound with true; plain labels, containers and the seek
     * bar parts pass false and get no click listener.
     */
    public final void bindViews() {
        blurBackground = (BlurSimpleDraweeView) findView(R.id.novel_voice_bdv_root_bg, false);
        backButton = (NovelSelectorImageButton) findView(R.id.novel_voice_iv_back, true);
        backLayout = (LinearLayout) findView(R.id.novel_voice_ll_back, false);
        tvChapterName = (TextView) findView(R.id.novel_voice_tv_chapter_name, true);
        tvBookName = (TextView) findView(R.id.novel_voice_tv_book_name, true);
        bookCover = (NovelContainerImageView) findView(R.id.novel_voice_sdv_book, true);
        tvTextContent = (TextView) findView(R.id.novel_voice_tv_text_content, true);
        catalogButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_catalog, true);
        catalogLayout = (RelativeLayout) findView(R.id.novel_voice_rl_catalog, true);
        timbreButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_timbre, true);
        timbreLayout = (RelativeLayout) findView(R.id.novel_voice_rl_timbre, true);
        speedButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_speed, true);
        speedLayout = (RelativeLayout) findView(R.id.novel_voice_rl_speed, true);
        bookshelfButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_bookshelf, true);
        bookshelfLayout = (RelativeLayout) findView(R.id.novel_voice_rl_bookshelf, true);
        tvCatalog = (TextView) findView(R.id.novel_voice_tv_catalog, false);
        tvTimbre = (TextView) findView(R.id.novel_voice_tv_timbre, false);
        tvSpeed = (TextView) findView(R.id.novel_voice_tv_speed, false);
        tvBookshelf = (TextView) findView(R.id.novel_voice_tv_bookshelf, false);
        seekBarContainer = (RelativeLayout) findView(R.id.novel_voice_rl_seekbar_container, false);
        tvCurrentTime = (TextView) findView(R.id.novel_voice_tv_current_time, false);
        tvTotalTime = (TextView) findView(R.id.novel_voice_tv_total_time, false);
        seekBar = (SeekBar) findView(R.id.novel_voice_sb_seekbar, false);
        seekBarTip = (SeekBarTipView) findView(R.id.novel_voice_sbtv_tip, false);

        // Touches on the seek bar container are routed to the seek bar through
        // HistoryDeleteListener, using a 15 dp left offset and a 5 dp right offset.
        setDragTouchListener(seekBarContainer, seekBar, 15, 5);

        if (seekBar != null) {
            // Seek events go to the shared SeekBarChangeHandler singleton rather than to this
            // activity.
            seekBar.setOnSeekBarChangeListener(SeekBarChangeHandler.getInstance());
        }

        FrameLayout playButtonWrapper = (FrameLayout) findView(R.id.novel_voice_fl_play_wrapper, false);

        playButton = (LottieAnimationView) findView(R.id.novel_voice_lav_play, true);
        previousButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_previous, true);
        nextButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_next, true);
        bookCityButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_book_city, true);
        tvBookCity = (TextView) findView(R.id.novel_voice_tv_book_city, false);
        timerButton = (NovelSelectorImageButton) findView(R.id.novel_voice_sib_timer, true);
        tvTimer = (TextView) findView(R.id.novel_voice_tv_timer, false);
        openVipLayout = (RelativeLayout) findView(R.id.novel_voice_rl_open_vip, true);
        tvOpenVip = (TextView) findView(R.id.novel_voice_tv_open_vip, true);
        tvOpenVipInfo = (TextView) findView(R.id.novel_voice_tv_open_vip_info, false);

        ScrollDragView scrollDragView = (ScrollDragView) findView(R.id.novel_voice_sv_background, false);

        rootContainer = (FrameLayout) findView(R.id.novel_voice_fl_root_container, false);
        playContainer = (RelativeLayout) findView(R.id.novel_voice_rl_play_container, false);
        currentPositionView = (GlobalTtsReadCurrentPositionView) findView(R.id.novel_read_current_position, true);


        // The listener receives this activity and is called on each global layout pass of
        // backLayout's view tree.
        backLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
    }


    /**
     * Searches the activity when rootView is null, otherwise only inside rootView. It returns null
     * if the id is absent, which is why callers null-check the fields. A click listener is
     * attached only to a view that was found and only when asked. The view's type is checked only
     * at the caller's assignment, which fails if it differs.
     */
    public <T extends View> T findViewAndBind(View rootView, int id, boolean bindClick) {
        T v;
        if (rootView == null) {
            v = findViewById(id);
        } else {
            v = rootView.findViewById(id);
        }

        if (v != null && bindClick) {
            v.setOnClickListener(this);
        }

        return v;
    }

    /**
     * Searches the whole activity, so a missing id yields null, as in findViewAndBind.
     */
    public <T extends View> T findView(int id, boolean bindClick) {
        return findViewAndBind(null, id, bindClick);
    }


    /**
     * Replaces only the click-handling presenter; presenterImpl and the lifecycle calls that use
     * it are unchanged.
     */
    @Override
    public void setPresenter(VoicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }


    /**
     * Each setter below null-checks its view because findView returns null for an id that is
     * absent from the layout.
     */
    @Override
    public void setBlurBackground(String url) {
        if (blurBackground != null) {
            blurBackground.setBlurURI(url);
        }
    }

    @Override
    public void setChapterName(String title) {
        if (tvChapterName != null) {
            tvChapterName.setText(title);
        }
    }

    @Override
    public void setBookName(String title) {
        if (tvBookName != null) {
            tvBookName.setText(title);
        }
    }

    @Override
    public void setBookCover(String url) {
        if (bookCover != null) {
            bookCover.setImageURI(url);
        }
    }

    @Override
    public void playStateAnimation(PlayState state) {
        // Picks one of four Lottie assets: PLAYING selects a play-to-pause clip and every other
        // state selects pause-to-play, each with a night variant. For example, PAUSE in night mode
        // loads pause_to_play_night.json.
        String path = state == PlayState.PLAYING ?
                (NightModeHelper.isNightMode() ? "lottie/voice/play_to_pause_night.json" : "lottie/voice/play_to_pause.json") :
                (NightModeHelper.isNightMode() ? "lottie/voice/pause_to_play_night.json" : "lottie/voice/pause_to_play.json");
        if (playButton != null) {
            // Stops any rotation that updatePlayState started for REFRESHING, so the Lottie clip
            // does not play while the view spins.
            playButton.clearAnimation();
            LottieLoader.load(playButton, path, null, 1.0F, 0, 0, null);
        }
    }

    /**
     * Sets a static icon for each handled state. A state not listed here keeps its current
     * drawable, but its animation is still cleared.
     */
    @Override
    public void updatePlayState(PlayState state) {
        if (playButton == null) {
            return;
        }

        playButton.clearAnimation();

        if (state == PlayState.PAUSE
                || state == PlayState.STOP
                || state == PlayState.STOP_WITH_CHAPTER_END) {
            playButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_play_icon));
        } else if (state == PlayState.PLAYING) {
            playButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_pause_icon));
        } else if (state == PlayState.REFRESHING) {
            // The loading icon spins with a LinearInterpolator, which keeps the rotation speed
            // constant instead of easing in and out.
            playButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_play_loading));
            Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.novel_voice_play_loading);
            LinearInterpolator interpolator = new LinearInterpolator();
            rotateAnimation.setInterpolator(interpolator);
            playButton.startAnimation(rotateAnimation);
        } else if (state == PlayState.PAUSE_PLAYING) {
            // The playback manager is told about PAUSE_PLAYING before the play icon is shown.
            VoicePlaybackManager.getInstance().onPausePlaying();
            playButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_play_icon));
        }
    }

    @Override
    public void setCurrentTime(String text) {
        if (tvCurrentTime != null) {
            tvCurrentTime.setText(text);
        }
    }

    @Override
    public void setTotalTime(String text) {
        if (tvTotalTime != null) {
            tvTotalTime.setText(text);
        }
    }

    @Override
    public void setSeekBarMax(int max) {
        if (seekBar != null) {
            seekBar.setMax(max);
        }
    }

    @Override
    public void setSeekBarProgress(int progress) {
        if (seekBar != null) {
            seekBar.setProgress(progress);
            // The secondary progress is reset to 0 on every progress update.
            seekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void showSeekBarTip(int progress, int max, String text) {
        // The tip shows only when max is positive and progress is below it. For example, 50 of 100
        // shows the tip, 100 of 100 does not, and a max of 0 never does.
        if (seekBarTip != null && max > 0 && progress < max) {
            seekBarTip.updatePosition(progress, max);
            seekBarTip.showTip(text);
        }
    }

    /**
     * Swaps both the icon and the label between the joined and not-joined forms.
     */
    @Override
    public void setInBookshelf(boolean hasJoined) {
        if (hasJoined) {
            bookshelfButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_go_bookshelf_icon));
            tvBookshelf.setText("去书架");
        } else {
            bookshelfButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_bookshelf_icon));
            tvBookshelf.setText("加入书架");
        }
    }

    @Override
    public void setTimbreText(String text) {
        if (tvTimbre != null) {
            tvTimbre.setText(text);
        }
    }

    @Override
    public void setTimerText(String text) {
        if (tvTimer != null) {
            tvTimer.setText(text);
        }
    }

    @Override
    public void updateVipInfo(int voicePayResource, boolean isVipExemption) {
        if (tvOpenVipInfo == null || tvOpenVip == null) {
            return;
        }

        String vipText = "VIP免广告畅听特权生效中";
        String info;
        if (voicePayResource == 0) {
            vipText = "您可专享VIP多角色朗读功能";
            info = "VIP多角色朗读，听书更生动";
        } else if (1 == voicePayResource) {
            info = "VIP免广告畅听全本";
        } else {
            info = "VIP预计每月可省￥107.68";
        }

        tvOpenVipInfo.setText(isVipExemption ? vipText : info);
        // The open-VIP button is hidden while the exemption applies and is shown otherwise.
        tvOpenVip.setVisibility(isVipExemption ? View.GONE : View.VISIBLE);
    }

    /**
     * A disabled button gets the grey icon and also setClickable(false), so it stops receiving
     * taps.
     */
    @Override
    public void setPreviousEnabled(boolean enable) {
        if (previousButton != null) {
            previousButton.setImageDrawable(ResourceHelper.getDrawable(enable ?
                    R.drawable.novel_voice_previous_icon : R.drawable.novel_voice_previous_disablse_icon));
            previousButton.setClickable(enable);
        }
    }

    @Override
    public void setNextEnabled(boolean enable) {
        if (nextButton != null) {
            nextButton.setImageDrawable(ResourceHelper.getDrawable(enable ?
                    R.drawable.novel_voice_next_icon : R.drawable.novel_voice_next_disablse_icon));
            nextButton.setClickable(enable);
        }
    }

    @Override
    public void showCurrentPosition(String desc) {
        if (currentPositionView != null) {
            // The subtitle is set before show is called, so the view appears with the new
            // description.
            currentPositionView.setSubText(desc);
            currentPositionView.show(1000, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears any dragging flag left over from an interrupted drag before the screen comes
        // back.
        TtsManager.getInstance().dragging = false;

        // TimerState holds the timer label statically, so a countdown that changed while the
        // screen was away is shown again; an empty label keeps the current text.
        String timerText = TimerState.timerText;
        if (!TextUtils.isEmpty(timerText)) {
            tvTimer.setText(timerText);
        }
        if (presenterImpl != null) {
            VoicePresenterImpl impl = (VoicePresenterImpl) presenterImpl;
            HistoryActionListener view = impl.view;
            // The book is queried only while the presenter's view is still attached to a valid
            // activity.
            if (view != null && !ReaderUtils.isActivityInvalid(view.getHostActivity())) {
                long bookId = ReaderUtils.parseLong(TtsManager.getInstance().getBookId());
                // Only a positive id is queried, so zero and negative parse results skip the
                // lookup; the result goes to a PresenterCallback tied to the same impl.
                if (bookId > 0L) {
                    NovelDataManager.getInstance().queryBook(bookId, new PresenterCallback(impl));
                }
            }
            // ReaderCore is marked inactive only when a presenter exists, which means an invalid
            // launch skips this call.
            ReaderCore.getInstance().setActive(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * applyTheme fetches every drawable and color again through ResourceHelper, and checks
     * NightModeHelper where it branches, so the new mode is picked up.
     */
    @Override
    public void onNightModeChanged(boolean nightMode) {
        super.onNightModeChanged(nightMode);
        applyTheme();
    }

    /**
     * Also resets the play button to the pause icon and the bookshelf button to the not-joined
     * icon, whatever state they showed before the call.
     */
    public final void applyTheme() {
        if (backButton != null) {
            backButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_back_icon));
        }

        if (tvChapterName != null) {
            tvChapterName.setTextColor(ResourceHelper.getColor(R.color.NC70));
        }

        if (tvBookName != null) {
            // Night mode uses a fixed color int here; day mode reads the NC198 resource.
            tvBookName.setTextColor(NightModeHelper.isNightMode() ? -10066330 : ResourceHelper.getColor(R.color.NC198));
        }

        if (tvTextContent != null) {
            tvTextContent.setTextColor(ResourceHelper.getColor(R.color.NC70));
            tvTextContent.setBackground(ResourceHelper.getDrawable(R.drawable.novel_voice_button_bg));
        }

        if (catalogButton != null) {
            catalogButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_catalog_icon));
        }

        if (timbreButton != null) {
            timbreButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_timbre_icon));
        }

        if (speedButton != null) {
            speedButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_speed_icon));
        }

        if (bookshelfButton != null) {
            bookshelfButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_bookshelf_icon));
        }

        if (tvCatalog != null) {
            tvCatalog.setTextColor(ResourceHelper.getColor(R.color.NC198));
        }

        if (tvTimbre != null) {
            tvTimbre.setTextColor(ResourceHelper.getColor(R.color.NC198));
        }

        if (tvSpeed != null) {
            tvSpeed.setTextColor(ResourceHelper.getColor(R.color.NC198));
        }

        if (tvBookshelf != null) {
            tvBookshelf.setTextColor(ResourceHelper.getColor(R.color.NC198));
        }

        if (tvCurrentTime != null) {
            tvCurrentTime.setTextColor(ResourceHelper.getColor(R.color.NC219));
        }

        if (tvTotalTime != null) {
            tvTotalTime.setTextColor(ResourceHelper.getColor(R.color.NC219));
        }

        if (seekBar != null) {
            seekBar.setProgressDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_seekbar_progress));
            seekBar.setThumb(ResourceHelper.getDrawable(R.drawable.novel_voice_seekbar_thumb));
        }

        if (playButton != null) {
            playButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_pause_icon));
        }

        if (previousButton != null) {
            previousButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_previous_icon));
        }

        if (nextButton != null) {
            nextButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_next_icon));
        }

        if (bookCityButton != null) {
            bookCityButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_book_city_icon));
        }

        if (tvBookCity != null) {
            tvBookCity.setTextColor(ResourceHelper.getColor(R.color.NC219));
        }

        if (timerButton != null) {
            timerButton.setImageDrawable(ResourceHelper.getDrawable(R.drawable.novel_voice_timer_icon));
        }

        if (tvTimer != null) {
            tvTimer.setTextColor(ResourceHelper.getColor(R.color.NC219));
        }

        if (tvOpenVip != null) {
            tvOpenVip.setTextColor(ResourceHelper.getColor(R.color.NC207));
            tvOpenVip.setBackground(ResourceHelper.getDrawable(R.drawable.novel_voice_bt_vip_bg));
        }

        if (openVipLayout != null) {
            // The background is looked up by resource name, choosing the night or day name,
            // through BackgroundHelper.
            new BackgroundHelper()
                    .setBackground(this, getResources(),
                            openVipLayout,
                            NightModeHelper.isNightMode() ? "novel_voice_open_vip_bg_night" : "novel_voice_open_vip_bg");
            // Padding is set to zero after the background, because a background drawable with its
            // own padding can change the view's padding.
            openVipLayout.setPadding(0, 0, 0, 0);
        }

        if (tvOpenVipInfo != null) {
            tvOpenVipInfo.setTextColor(ResourceHelper.getColor(R.color.NC207));
        }

    }

    @Override
    public void onClick(View v) {
        // Any tap within 1000 ms of an earlier accepted tap is dropped, which stops a double tap
        // from firing an action twice.
        if (ClickUtils.isFastClick(1000L)) {
            return;
        }

        // Views are matched by identity, so each button and its surrounding layout lead to the
        // same presenter action.
        if (v == backButton) {
            finish();
        } else if (v == tvTextContent) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).openTextContent();
            }
        } else if (v == catalogLayout || v == catalogButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).openCatalog();
            }
        } else if (v == timbreLayout || v == timbreButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).openTimbre();
            }
        } else if (v == speedLayout || v == speedButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).openSpeed();
            }
        } else if (v == bookshelfLayout || v == bookshelfButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).onBookshelfClick();
            }
        } else if (v == playButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).togglePlay();
            }
        } else if (v == previousButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).playPrevious();
            }
        } else if (v == nextButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).playNext();
            }
        } else if (v == bookCityButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).openBookCity();
            }
        } else if (v == timerButton) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).openTimer();
            }
        } else if (v == tvOpenVip || v == openVipLayout) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).openVip();
            }
        } else if (v == currentPositionView) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).jumpToCurrentPosition();
                // The position banner is dismissed only after the presenter has jumped.
                currentPositionView.dismiss();
            }
        } else if (v == tvChapterName) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).onChapterNameClick();
            }
        } else if (v == tvBookName) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).onBookNameClick();
            }
        } else if (v == bookCover) {
            if (presenter != null) {
                ((VoicePresenterImpl) presenter).onBookCoverClick();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pause handling is passed on only when a presenter was created.
        if (presenterImpl != null) {
            ((VoicePresenterImpl) presenterImpl).onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An activity that finished in onCreate never built a presenter, so the same launch check
        // skips release.
        if (isLaunchValid()) {
            if (presenterImpl != null) {
               ((VoicePresenterImpl) presenterImpl).release(this);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The stored intent is replaced only when it carries a BookInfo under book_info; even so,
        // the presenter is rebuilt from the new intent either way.
        BookInfo paramBook = (BookInfo) intent.getSerializableExtra("book_info");
        if (paramBook != null) {
            setIntent(intent);
        }

        initPresenter(intent);
    }

    @SuppressLint("NewApi")
    public void animateSlideOut(int distance) {
        // Clears the window transition animations so finishing does not also play the slide-down
        // exit over this manual animation.
        setActivityAnimations(0, 0, 0, 0);

        AnimatorSet set = new AnimatorSet();
        // Moves the play area from its current spot to the bottom of the root in 320 ms. For
        // example, with a root 2000 px tall and a drag distance of 600, it travels 1400 px.
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(playContainer, View.TRANSLATION_Y, 0, rootContainer.getHeight() - distance);
        animatorY.setDuration(320L);
        animatorY.setInterpolator(BezierInterpolators.create(0.4f, 0.0f, 0.2f, 1.0f));
        set.play(animatorY);
        // The AnimatorSet's events go to a SlideOutListener that holds this activity.
        set.addListener(new SlideOutListener(this));
        set.start();
    }

    @Override
    public void close() {
        finish();
    }

    /**
     * Wraps playContainer in a DragViewLayout so the player can be dragged down; when
     * rootContainer is null, nothing is wrapped and the screen cannot be dragged.
     */
    public void initDragLayout() {
        if (rootContainer != null) {
            dragLayout = new DragViewLayout(this);
            dragLayout.setTopMinValue(0);
            dragLayout.setOnCloseListener(new DragViewLayout.OnCloseListener() {
                @Override
                public boolean isDragEnabled() {
                    return true;
                }

                @Override
                public void onClose(int distance, boolean animate) {
                    // An animated close slides the play area out first, while a direct close
                    // finishes at once; in both cases the dragging flag is cleared.
                    if (animate) {
                        animateSlideOut(distance);
                    } else {
                        close();
                    }

                    TtsManager.getInstance().dragging = false;
                }

                @Override
                public void onDragStateChanged(int touchY) {
                    // A positive touchY means a drag is in progress: the root becomes transparent,
                    // a GC11 mask is shown and the drag flag is set. Zero restores a white root,
                    // and a negative value uses a GC11 root, both with the default mask.
                    if (touchY > 0) {
                        rootContainer.setBackgroundColor(ResourceHelper.getColor(R.color.novel_color_transparent));
                        setMaskColor(ResourceHelper.getColor(R.color.GC11));
                        TtsManager.getInstance().dragging = true;
                    } else if (touchY == 0) {
                        rootContainer.setBackgroundColor(ResourceHelper.getColor(R.color.ffffff));
                        resetMaskColor();
                        TtsManager.getInstance().dragging = false;
                    } else {
                        rootContainer.setBackgroundColor(ResourceHelper.getColor(R.color.GC11));
                        resetMaskColor();
                        TtsManager.getInstance().dragging = false;
                    }
                }
            });

            // playContainer is removed from its parent first, because a view with a parent cannot
            // be added to another one.
            rootContainer.removeView(playContainer);
            dragLayout.addView(playContainer);

            // Index 0 places the drag wrapper behind the root's other children, and init runs only
            // after the wrapper is attached.
            rootContainer.addView(dragLayout, 0);
            dragLayout.init();
        }
    }

    /***
     * Installs a touch listener on the parent view for the child view; offsets are given in dp.
     */
    public void setDragTouchListener(View parent, View child, int left, int right) {
        // Both offsets are converted from dp to pixels before the listener is created.
        int leftDistance = DisplayHelper.dpToPx(left);
        int rightDistance = DisplayHelper.dpToPx(right);
        parent.setOnTouchListener(new HistoryDeleteListener(this, child, leftDistance, rightDistance));
    }

}
