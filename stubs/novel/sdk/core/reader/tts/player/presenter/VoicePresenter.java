// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the read-aloud player's presenter.
package novel.sdk.core.reader.tts.player.presenter;

public interface VoicePresenter {
}
