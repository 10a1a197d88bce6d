// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the reader engine's state.
package novel.sdk.core.reader.tts.player;

public final class ReaderCore {
    private static final ReaderCore INSTANCE = new ReaderCore();

    private boolean active;

    private ReaderCore() {
    }

    public static ReaderCore getInstance() {
        return INSTANCE;
    }

    /** Whether the reader page is the active screen. */
    public void setActive(boolean active) {
        this.active = active;
    }
}
