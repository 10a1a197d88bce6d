/*
 * A long-press menu for one bookmark, shown as a fixed-size white popup below its anchor view.
 * Every tap on an item first dismisses the popup. It then does one of four things: opens the
 * bookmark's URL in a background tab, asks before deleting the bookmark, passes the URL to the
 * system share chooser, or starts EditBookmarkActivity with the bookmark's fields as extras. The
 * context passed in is used for strings, dialogs and activity starts, and the edit path also casts
 * it to Activity.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkInfo;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.bookmark.EditBookmarkActivity;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkMenuPopup extends PopupWindow implements View.OnClickListener {
    public static final int MENU_WIDTH_DP = 120;
    public static final int MENU_HEIGHT_DP = 184;
    /**
     * Final and set once. Its url, id, name, type and parentId are the only parts the menu reads.
     */
    private final BookmarkInfo bookmark;
    private Context context;
    private View anchorView;

    public BookmarkMenuPopup(Context context, BookmarkInfo bookmarkItem, View anchorView) {

        this.context = context;
        this.bookmark = bookmarkItem;
        this.anchorView = anchorView;
        initMenu(context);
    }

    /**
     * Switches to the tab TabViewManager reports as current, using the first tab when the index is
     * -1. It does nothing when the tab list is null or empty. It is called right after the
     * background open in onClick.
     */
    private void selectCurrentTab() {
        List<TabViewManager.TabInfo> list = TabViewManager.getInstance().getTabs();
        int index = TabViewManager.getInstance().getCurrentIndex();
        if (list != null && list.size() > 0) {
            if (index == -1) {
                index = 0;
            }
            TabViewManager.getInstance().switchToTab(list.get(index).id);
        }
    }

    /**
     * Both sizes are converted from dp, so the popup is 120 by 184 dp on any screen. A focusable
     * popup with a background drawable is dismissed by a touch outside it.
     */
    private void initMenu(Context activity) {
        // With a null parent, the root's layout params are not applied, so setWidth and setHeight
        // alone fix the size.
        View layout = LayoutInflater.from(activity).inflate(R.layout.menu_longclick_bookmark, null);
        layout.findViewById(R.id.item_open_back).setOnClickListener(this);
        layout.findViewById(R.id.item_delete_bookmark).setOnClickListener(this);
        layout.findViewById(R.id.item_modify).setOnClickListener(this);
        layout.findViewById(R.id.item_share).setOnClickListener(this);
        setWidth(DensityUtils.dp2px(activity, MENU_WIDTH_DP));
        setHeight(DensityUtils.dp2px(activity, MENU_HEIGHT_DP));
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setContentView(layout);
    }

    private void shareBookmark() {
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // The shared text is the share_bookmark string, the URL, a space, and the share_from
        // string. No separator is added between the first string and the URL.
        intent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_bookmark)+bookmark.url+" "+context.getResources().getString(R.string.share_from));
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent,context.getResources().getString(R.string.share)));
    }

    /**
     * Takes a list because BookmarkManager.deleteBookmark accepts a batch, though onClick always
     * passes one item. Cancel only closes the dialog. OK closes it, deletes, and reports a
     * statistics event.
     */
    private void confirmDelete(final List<BookmarkInfo> list) {
        final CommonDialog dialog = new CommonDialog(context, context.getString(R.string.tips),
                context.getString(R.string.bookmark_delete_content));
        dialog.setLeftButton(context.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOkButton(context.getString(R.string.ok), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                BookmarkManager.getInstance().deleteBookmark(list);
                StatisticsReporter.onEvent("a26");
            }
        });
        dialog.show();
    }


    /**
     * x is the horizontal offset from the anchor. y lifts the popup by a third of the anchor's
     * measured height: an anchor 150 px tall gives y = -50, so the popup overlaps its lower part.
     * An anchor that has not been measured gives y = 0.
     */
    public void showAt(int x) {
        int anchorHeight = anchorView.getMeasuredHeight();
        int y = -anchorHeight / 3;
        showAsDropDown(anchorView, x, y);
    }

    @Override
    public void onClick(View v) {
        // The popup is closed before the chosen action, so it is gone by the time the dialog,
        // chooser or new screen shows.
        dismiss();
        switch (v.getId()) {
            case R.id.item_delete_bookmark: {
                List<BookmarkInfo> list = new ArrayList<BookmarkInfo>();
                list.add(bookmark);
                confirmDelete(list);
                break;
            }
            case R.id.item_open_back: {
                StatisticsReporter.onEvent("Bookmarks_Background_Open_click");
                TabViewManager.getInstance().openUrlInNewTab(bookmark.url, false, false);
                selectCurrentTab();
                break;
            }

            case R.id.item_share: {
                shareBookmark();
                break;
            }

            case R.id.item_modify:
                Intent i = new Intent(context, EditBookmarkActivity.class);
                // "info" carries the record BookmarkManager returns for the bookmark's parentId.
                // The other extras are the bookmark's own fields.
                i.putExtra("info", BookmarkManager.getInstance().queryBookmarkInfoById(bookmark.parentId));
                i.putExtra("id", bookmark.id);
                i.putExtra("name", bookmark.name);
                i.putExtra("type", bookmark.type);
                i.putExtra("url", bookmark.url);
                // The transition call after this casts context to Activity, so a Context that is
                // not an Activity throws ClassCastException here.
                context.startActivity(i);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right,
                        R.anim.slide_out_to_left);
            default:
                break;
        }
    }
}
