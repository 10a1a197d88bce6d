/*
 * Gson type token for a List of BookmarkInfo, used for generic deserialization, which also keeps
 * the BookmarkStorage passed in at construction.
 */
package com.ellelio.browser.bookmark;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BookmarkListType extends TypeToken<List<BookmarkInfo>> {
    final BookmarkStorage storage;

    BookmarkListType(BookmarkStorage storage) {
        super();
        this.storage = storage;
    }
}
