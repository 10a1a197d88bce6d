// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the player's seek bar
// handler; a drag moves the read-aloud position, and with nothing being read there is none to move.
package novel.sdk.core.reader.tts.player.event.seek;

import android.widget.SeekBar;

import novel.sdk.core.reader.tts.player.TtsManager;

public final class SeekBarChangeHandler implements SeekBar.OnSeekBarChangeListener {
    private static final SeekBarChangeHandler INSTANCE = new SeekBarChangeHandler();

    private SeekBarChangeHandler() {
    }

    public static SeekBarChangeHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        TtsManager.getInstance().dragging = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        TtsManager.getInstance().dragging = false;
    }
}
