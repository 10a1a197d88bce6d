// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the sleep timer's label (none set).
package novel.sdk.core.reader.tts.player.state.timer;

public final class TimerState {
    public static String timerText;

    private TimerState() {
    }
}
