// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: reader events sent to the
// reader engine; with no book open, no one handles them.
package novel.sdk.core.reader.tts.player.event;

public final class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(String event, Object data) {
    }
}
