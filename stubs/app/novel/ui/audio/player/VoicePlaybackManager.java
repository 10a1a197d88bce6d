// Stand-in for the novel reader SDK's UI (app.novel), which no registry serves: the audio playback
// session (nothing is played, so a pause has nothing to stop).
package app.novel.ui.audio.player;

public final class VoicePlaybackManager {
    private static final VoicePlaybackManager INSTANCE = new VoicePlaybackManager();

    private VoicePlaybackManager() {
    }

    public static VoicePlaybackManager getInstance() {
        return INSTANCE;
    }

    public void onPausePlaying() {
    }
}
