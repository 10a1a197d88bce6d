/*
 * Shows a small popup with modify and delete items for one bookmark folder, placed by showAt next
 * to the view that was long-pressed. The constructor builds the content, and onClick dismisses the
 * popup before acting. Modify opens the folder editor with both the folder and its parent. Delete
 * goes through a confirmation dialog before BookmarkManager removes the folder.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkCreateNewFolderActivity;
import com.ellelio.browser.bookmark.BookmarkInfo;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFolderPopup extends PopupWindow implements View.OnClickListener{

    /**
     * Popup size in dp, converted to pixels in initContent; the two layout items have to fit
     * within 120 by 92 dp.
     */
    public static final int WIDTH_DP = 120;
    public static final int HEIGHT_DP = 92;

    private View anchorView;
    private final BookmarkInfo folder;
    private Context context;

    public BookmarkFolderPopup(Context context, BookmarkInfo bookmarkInfo,View anchorView) {
        this.context = context;
        this.folder = bookmarkInfo;
        this.anchorView = anchorView;
        initContent(context);
    }

    private void initContent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.menu_longclick_bookmarl_folder, null);
        View delete = view.findViewById(R.id.item_delete_folder);
        delete.setOnClickListener(this);
        View modify = view.findViewById(R.id.item_modify_folder);
        modify.setOnClickListener(this);

        this.setWidth(DensityUtils.dp2px(context, WIDTH_DP));
        this.setHeight(DensityUtils.dp2px(context, HEIGHT_DP));
        this.setFocusable(true);
        // A non-null background combined with focusable lets outside touches and the back key
        // dismiss the popup.
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setContentView(view);
    }

    /**
     * Only the OK button deletes and logs the event; cancel just closes the dialog. bookmarks is
     * the one-element list built in onClick.
     */
    private void confirmDelete(final List<BookmarkInfo> bookmarks) {
        final CommonDialog dialog = new CommonDialog(context
                , context.getString(R.string.tips), context.getString(R.string.bookmark_delete_content));
        dialog.setDescText(context.getResources().getString(R.string.delete_folder_warn));
        dialog.setDescTextColor(context.getResources().getColor(R.color.dialog_ssl_description_text_color));
        dialog.setContentText(context.getString(R.string.delete_folder_tip));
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
                BookmarkManager.getInstance().deleteBookmark(bookmarks);
                StatisticsReporter.onEvent("a26");
            }
        });
        dialog.show();
    }

    public void showAt(int offset) {
        // The popup is pulled up by a third of the anchor's measured height, so it overlaps the
        // anchor: a 90 px anchor gives a y offset of -30. offset only shifts it sideways.
        showAsDropDown(anchorView, offset, -anchorView.getMeasuredHeight() / 3);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the popup closes whichever item was tapped.
        this.dismiss();
        switch (v.getId()) {
        case R.id.item_modify_folder:
            Intent intent = new Intent(context, BookmarkCreateNewFolderActivity.class);
            intent.putExtra("key_type", "modify_folder");
            // The editor gets the parent folder, looked up by parentId, as well as the folder
            // being modified.
            BookmarkInfo bookmarkInfo = BookmarkManager.getInstance().queryBookmarkInfoById(folder.parentId);
            intent.putExtra("info", bookmarkInfo);
            intent.putExtra("modify_folder_info", folder);
            context.startActivity(intent);
            break;

        case R.id.item_delete_folder:
            // deleteBookmark takes a list, so the single folder is wrapped in one.
            List<BookmarkInfo> folderList = new ArrayList<BookmarkInfo>();
            folderList.add(folder);
            confirmDelete(folderList);
            break;

        default:
            break;
        }
    }

}
