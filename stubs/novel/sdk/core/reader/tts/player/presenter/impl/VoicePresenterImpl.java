// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the read-aloud presenter. There
// is no book and no speech engine, so it shows a stopped player with no previous or next chapter,
// and the screen's actions have nothing to open or play.
package novel.sdk.core.reader.tts.player.presenter.impl;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

import novel.sdk.core.reader.tts.player.PlayState;
import novel.sdk.core.reader.tts.player.TtsManager;
import novel.sdk.core.reader.tts.player.presenter.VoicePresenter;
import novel.sdk.core.reader.tts.player.view.HistoryActionListener;

public class VoicePresenterImpl implements VoicePresenter {
    public HistoryActionListener view;
    /** Player message codes this presenter takes. */
    public ArrayList<Integer> messageCodes;

    public void handleIntent(Intent intent) {
    }

    public void start() {
        if (view == null) {
            return;
        }
        view.updatePlayState(PlayState.STOP);
        view.setPreviousEnabled(false);
        view.setNextEnabled(false);
        view.setInBookshelf(false);
    }

    public void togglePlay() {
        if (view != null) {
            view.updatePlayState(PlayState.STOP);
        }
    }

    public void playPrevious() {
    }

    public void playNext() {
    }

    public void openTextContent() {
    }

    public void openCatalog() {
    }

    public void openTimbre() {
    }

    public void openSpeed() {
    }

    public void onBookshelfClick() {
    }

    public void openBookCity() {
    }

    public void openTimer() {
    }

    public void openVip() {
    }

    public void jumpToCurrentPosition() {
    }

    public void onChapterNameClick() {
    }

    public void onBookNameClick() {
    }

    public void onBookCoverClick() {
    }

    public void onPause() {
    }

    /** Lets go of the screen. */
    public void release(Activity activity) {
        if (TtsManager.getInstance().playerView == view) {
            TtsManager.getInstance().playerView = null;
        }
        view = null;
    }
}
