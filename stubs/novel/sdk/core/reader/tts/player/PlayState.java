// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: read-aloud player states.
package novel.sdk.core.reader.tts.player;

public enum PlayState {
    PLAYING,
    PAUSE,
    PAUSE_PLAYING,
    STOP,
    STOP_WITH_CHAPTER_END,
    REFRESHING
}
