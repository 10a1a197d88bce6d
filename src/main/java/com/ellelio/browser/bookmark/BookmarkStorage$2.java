package com.ellelio.browser.bookmark;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Captures List<BookmarkInfo> as a generic type for Gson.
 */
class BookmarkStorage$2 extends TypeToken<List<BookmarkInfo>> {
    final BookmarkStorage this$0;

    BookmarkStorage$2(BookmarkStorage storage) {
        super();
        this$0 = storage;
    }
}
