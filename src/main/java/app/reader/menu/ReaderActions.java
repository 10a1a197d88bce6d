/*
 * Declares the operations a reader menu host provides, without implementing any of them:
 * configuration and extras, lifecycle hooks, item building from ReaderItemBuilder values, view and
 * dialog creation, playback position and range, preferences, bookmarks and event reporting. Many
 * methods take a ReaderBook to say which item they act on, and those that build views or start
 * activities also take an Android Context. The interface fixes no call order and no shared state.
 * Both come from whichever class implements it.
 */
package app.reader.menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.reader.plugin.menu.model.ReaderItemBuilder;
import app.reader.plugin.menu.model.ReaderItemOrBuilder;
import app.reader.plugin.menu.model.ReaderSettings;

import com.baidu.searchbox.reader.view.ReaderMenu;

import java.util.HashMap;

import org.json.JSONObject;

public interface ReaderActions {
    ReaderConfig getConfig();

    /**
     * Key and fallback are plain Object, so the caller casts the returned value to the type it
     * stored.
     */
    Object getExtra(String key, Object defaultValue);

    void setExtra(String key, Object value);

    /**
     * Two log overloads exist, and Java picks one at compile time from the argument's static type:
     * a String reference goes here and anything else goes to the Object version.
     */
    void log(String message);

    void log(Object message);

    void attach(Context context);

    void init(Context context);

    void refresh();

    void restoreState(Context context, Bundle state);

    boolean isKeyEnabled(String key);

    void setItemSelected(boolean selected, ReaderBook book);

    void setLabel(String name, String label);

    void dismiss();

    void removeItem(ReaderBook book);

    void startActivity(Context context, Intent intent, boolean forResult);

    void setProgress(long progress);

    void setRange(long start, long end);

    void setPlaybackState(long position, boolean playing);

    /**
     * Takes the same index and builder as updateItem plus a forceRefresh flag, so callers choose
     * between the two by whether they need that flag.
     */
    void applyItem(int index, ReaderItemBuilder itemBuilder, boolean forceRefresh);

    void updateItem(int index, ReaderItemBuilder itemBuilder);

    void release();

    void bindItem(ReaderBook book, ReaderItemOrBuilder builder);

    String getSubtitle();

    boolean handleAction(Context context, ReaderBook book, boolean fromLongPress);

    ReaderBook copyItem(ReaderBook book);

    ReaderMenu getMenu(ReaderBook book);

    void setViewVisibility(View target, int visibility);

    View findView(String name, String className);

    ImageView createIcon(Context context);

    View createOverlay(boolean visible);

    void onPause();

    void onResume();

    boolean canGoBack();

    boolean checkPermission(Context context, ReaderBook book);

    int getPageCount();

    int scaleSize(int size);

    boolean isSupported(Context context, ReaderBook book);

    void setFlags(boolean first, boolean second);

    void updateConfig(String preferenceKey, ReaderSettings settings);

    String getChapterName();

    boolean isFullscreen();

    void refreshMenu(ReaderBook book);

    /**
     * Of the two booleans and a slot string, only the ReaderBook says which book the dialog
     * concerns.
     */
    void showBookmarkDialog(boolean protoMode, boolean forceShow, String slot, ReaderBook book);

    void addToolbar(Context context, ReaderBook book, LinearLayout container);

    void setDarkMode(boolean enabled);

    void onTap(ReaderBook book);

    boolean matches(String text, String pattern);

    int getCount();

    void onItemClick(ReaderBook book);

    void onShow(ReaderBook book);

    String getBookId();

    void saveProgress(String bookId, String chapterId, String chapterTitle);

    int getFontSize();

    void setFontSize(int size);

    long getTotalDuration();

    void showToast(Context context, String text);

    void hideMenu();

    boolean isBookmarked(ReaderBook book);

    void toggleBookmark(ReaderBook book);

    View createTagView(String text, Object styleId);

    boolean isVisible();

    void setPreference(String key, String value);

    void setPreferenceInt(String key, String style, int defaultValue);

    View createItemView(Context context, ItemViewConfig config);

    /**
     * Returns the listener instead of attaching it, so the caller installs it on a view of its own
     * choosing.
     */
    View.OnClickListener createClickListener(Context context, ClickHandler handler, ReaderBook book, ItemViewConfig config);

    String getUserId();

    void addBookmark(ReaderBook book);

    boolean isAutoScroll();

    String resolveText(String key, String data);

    boolean isInside(float x, float y);

    void registerView(String key, View view);

    void setLaunched(boolean launched);

    /**
     * Chapters are identified here by a String id, while isChapterCached takes a long id, so
     * callers holding one form must convert it before calling the other.
     */
    boolean isDownloaded(String chapterId);

    void bindView(ReaderBook book, ItemViewConfig config);

    long getCurrentPosition();

    boolean isNightMode();

    void putView(String key, View view);

    boolean isLoggedIn();

    String buildUrl(String text, String extra);

    String formatTime(long positionMs);

    boolean canApply(int styleId, ReaderBook book);

    /**
     * Uses org.json types for both the outgoing payload here and the result of toJson.
     */
    void sendJson(Context context, String actionText, JSONObject jsonObject);

    JSONObject toJson();

    String getPreference(String key);

    void seekTo(long position, boolean notify, String source);

    void showMessage(String message);

    void recordProgress(String bookId, long currentProgress, String totalProgress);

    void clearPreference(String key);

    /**
     * The work arrives as a Runnable plus a background flag. The interface alone does not say on
     * which thread the task runs.
     */
    void runWithLock(boolean background, Runnable task);

    void recordVisit(long id, ReaderBook book, String source, String extra);

    boolean isLoading();

    void putPreference(String key, String value);

    /**
     * Six string fields plus extras. The extras parameter is typed as HashMap rather than Map, so
     * callers must pass that concrete class.
     */
    void reportEvent(String eventValue, String eventSuffix, String bookId, String chapterId, String categoryValue, String menuId, HashMap<String, String> extras);

    boolean hasFeature(String featureName);

    boolean isChapterCached(long chapterId);

    View createRow(String position, String orientation, String data);

    void detach(Context context);

    boolean isPlaying();
}
