// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: the bookshelf store; the
// stand-in's shelf is empty, so every look-up answers "not there" on the main thread.
package novel.sdk.core.common.base.data;

import android.os.Handler;
import android.os.Looper;

import novel.sdk.core.reader.tts.player.presenter.impl.PresenterCallback;

public final class NovelDataManager {
    private static final NovelDataManager INSTANCE = new NovelDataManager();

    private NovelDataManager() {
    }

    public static NovelDataManager getInstance() {
        return INSTANCE;
    }

    public void queryBook(long bookId, PresenterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(null));
    }
}
