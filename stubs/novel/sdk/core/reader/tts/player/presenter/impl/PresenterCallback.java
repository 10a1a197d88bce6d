// Stand-in for the novel reader SDK (novel.sdk), which no registry serves: receives a bookshelf look-up
// for the player and shows whether the book is on the shelf.
package novel.sdk.core.reader.tts.player.presenter.impl;

import novel.sdk.core.model.BookInfo;

public class PresenterCallback {
    private final VoicePresenterImpl presenter;

    public PresenterCallback(VoicePresenterImpl presenter) {
        this.presenter = presenter;
    }

    /** The book as stored on the shelf, or null when it is not there. */
    public void onResult(BookInfo book) {
        if (presenter.view != null) {
            presenter.view.setInBookshelf(book != null);
        }
    }
}
