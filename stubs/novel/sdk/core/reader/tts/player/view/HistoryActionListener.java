// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the read-aloud player screen,
// as its presenter drives it.
package novel.sdk.core.reader.tts.player.view;

import android.app.Activity;

import novel.sdk.core.reader.tts.player.PlayState;
import novel.sdk.core.reader.tts.player.presenter.VoicePresenter;

public interface HistoryActionListener {
    void setPresenter(VoicePresenter presenter);

    Activity getHostActivity();

    void setBlurBackground(String url);

    void setChapterName(String title);

    void setBookName(String title);

    void setBookCover(String url);

    void playStateAnimation(PlayState state);

    void updatePlayState(PlayState state);

    void setCurrentTime(String text);

    void setTotalTime(String text);

    void setSeekBarMax(int max);

    void setSeekBarProgress(int progress);

    void showSeekBarTip(int progress, int max, String text);

    void setInBookshelf(boolean hasJoined);

    void setTimbreText(String text);

    void setTimerText(String text);

    void updateVipInfo(int voicePayResource, boolean isVipExemption);

    void setPreviousEnabled(boolean enable);

    void setNextEnabled(boolean enable);

    void showCurrentPosition(String desc);

    void close();
}
