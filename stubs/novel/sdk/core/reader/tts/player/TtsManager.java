// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the read-aloud session: the
// player screen showing it, whether its panel is being dragged, and the book being read (none).
package novel.sdk.core.reader.tts.player;

import novel.sdk.core.reader.tts.player.view.HistoryActionListener;

public final class TtsManager {
    private static final TtsManager INSTANCE = new TtsManager();

    public HistoryActionListener playerView;
    public boolean dragging;

    private TtsManager() {
    }

    public static TtsManager getInstance() {
        return INSTANCE;
    }

    /** The id of the book being read: none here. */
    public String getBookId() {
        return null;
    }
}
