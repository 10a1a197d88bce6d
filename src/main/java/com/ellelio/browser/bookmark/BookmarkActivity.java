/*
 * Hosts two swipeable pages, history and bookmarks, under one title bar whose right-hand button
 * changes role by page: on history it offers to clear all history, on bookmarks it toggles edit
 * mode. Callback objects passed to both page views in onCreate open URLs in BrowserActivity, enter
 * folders, start folder creation, and report deletions and edit-state changes back here. Those
 * callbacks keep mIsEditing, the static mPageSelected and the button's text, enabled state and
 * alpha in step. Entering bookmark edit mode runs backupBookmark in the background, and
 * restoreBookmark is called when the history page is selected or the activity is destroyed while
 * still editing. The selected page is saved in onDestroy and reselected in the next onCreate.
 */
package com.ellelio.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.common.ui.CommonTabViewPager;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.listener.EditModeListener;
import com.ellelio.browser.history.HistoryView;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.history.HistoryDeleteCallback;
import com.ellelio.browser.history.HistoryClickListener;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.NightModeManager;

import java.util.ArrayList;
import java.util.List;

public class BookmarkActivity extends ForeverBaseActivity implements
		View.OnClickListener {
	private CommonTitleBar mTitleBar;
	private CommonTabViewPager mViewPager;
	private HistoryView mHistoryView;
	private BookmarkView mBookmarkView;

	/**
	 * Static, so the page index outlives this instance; both delete callbacks and the edit
	 * observer read it to decide which view and button text to update.
	 */
	public static int mPageSelected;
	/**
	 * True while the title button reads "complete"; flipped by the button, set by the views' edit
	 * observer, and cleared by both delete callbacks.
	 */
	private boolean mIsEditing = false;
	private TextView mBtnEdit;

	/**
	 * Chooses the closing animation in onBackPressed: fade when set, otherwise slide out to the
	 * right.
	 */
	private boolean isSlideClose;

	private HistoryClickListener mHistoryItemClickImpl = new HistoryClickListener() {

		@Override
		public void onClick(String url) {
			ConfigManager.getInstance().notifyHideIm();
			Intent intent = new Intent(BookmarkActivity.this,
					BrowserActivity.class);
			intent.putExtra("com.ellelio.browser.BrowserActivity.goto", url);
			// History launches pass source value 3, while bookmark launches pass 1.
			intent.putExtra("com.ellelio.browser.BrowserActivity.type.from", 3);
			startActivity(intent);
			// Zero animation ids make the switch to the browser immediate.
			overridePendingTransition(0, 0);
		}

		@Override
		public void onCheckedChange() {
			mHistoryView.refreshCheckAllState();
		}
	};

	private IBookmarkItemClick mBookmarkItemClickImpl = new IBookmarkItemClick() {

		@Override
		public void onClick(BookmarkInfo bookmarkInfo) {
			// A folder is entered in place inside the bookmarks view; any other type is opened as
			// a URL.
			if (bookmarkInfo.type.equals("folder")) {
				mBookmarkView.intoNextLevel(bookmarkInfo);
			} else {
				ConfigManager.getInstance().notifyHideIm();
				Intent intent = new Intent(BookmarkActivity.this,
						BrowserActivity.class);
				intent.putExtra("com.ellelio.browser.BrowserActivity.goto", bookmarkInfo.url);
				intent.putExtra("com.ellelio.browser.BrowserActivity.type.from", 1);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}

		@Override
		public void onCheckedChange() {
			mBookmarkView.updateCheckState();
		}
	};

	/**
	 * Shared by both page views, but only the bookmarks view is told to change its edit state,
	 * because on the history tab the title button is the clear-all action.
	 */
	private EditModeListener mEditStateObserver = new EditModeListener() {

		@Override
		public void onEditStateChanged(boolean isEditMode) {
			mIsEditing = isEditMode;
			if (mIsEditing) {
				mTitleBar.setSettingTxt(R.string.complete);
			} else {
				mTitleBar.setSettingTxt(R.string.edit);
			}

			switch (mPageSelected) {
			case ITEM_HISTORY:
				break;

			case ITEM_FAVORITE:
				mBookmarkView.changeEditState(mIsEditing);
				break;
			}
		}
	};

	private HistoryDeleteCallback mHistoryDeleteCallbackImpl = new HistoryDeleteCallback() {

		@Override
		public void notifyDelete() {
			mIsEditing = false;
			// Puts the button back to its non-editing text for the current tab.
			mTitleBar.setSettingTxt(mPageSelected == ITEM_HISTORY ? R.string.clear_all_history
					: R.string.edit);
			if (mPageSelected == ITEM_HISTORY) {
				// On the history tab the button is disabled once no history is left and re-enabled
				// otherwise.
				if (mHistoryView.isEmpty()) {
					mBtnEdit.setEnabled(false);
				} else {
					mBtnEdit.setEnabled(true);
				}
				
				// Alpha rule used throughout: dim only when the button is disabled in night mode,
				// otherwise full alpha.
				if(mBtnEdit.isEnabled() || !ConfigManager.getInstance().getNightMode()){
					mBtnEdit.setAlpha(NightModeManager.fullAlpha);
				}else{
					mBtnEdit.setAlpha(NightModeManager.dimAlpha);
				}
			}
		}
	};

	private IBookmarkDeleteCallback mBookmarkDeleteCallbackImpl = new IBookmarkDeleteCallback() {

		@Override
		public void notifyDelete() {
			mIsEditing = false;
			mTitleBar.setSettingTxt(mPageSelected == ITEM_HISTORY ? R.string.clear_all_history
					: R.string.edit);

			// The button is only ever disabled here, never re-enabled, and only when the current
			// tab's list has become empty.
			if (mBookmarkView.isNoBookmark() && mPageSelected == ITEM_FAVORITE) {
				mBtnEdit.setEnabled(false);
			}
			if (mHistoryView.isEmpty() && mPageSelected == ITEM_HISTORY) {
				mBtnEdit.setEnabled(false);
			}
			
			if(mBtnEdit.isEnabled() || !ConfigManager.getInstance().getNightMode()){
				mBtnEdit.setAlpha(NightModeManager.fullAlpha);
			}else{
				mBtnEdit.setAlpha(NightModeManager.dimAlpha);
			}
		}
	};

	public static final int ITEM_HISTORY = 0;
	public static final int ITEM_FAVORITE = 1;

	/**
	 * Asks before clearing; cancel only dismisses, while OK dismisses and then calls
	 * deleteAllHistory.
	 */
	private void showClearTipDlg() {
		StatisticsReporter.onEvent("History_empty");
		final CommonDialog dialog = new CommonDialog(this, getString(R.string.tips),
				getString(R.string.clear_all_tips));
		dialog.setLeftButton(getString(R.string.cancel),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setOkButton(getString(R.string.ok),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						HistoryManager.getInstance().deleteAllHistory();
					}
				});
		dialog.show();
	}

	/**
	 * Pushes mIsEditing into the title text and the bookmarks view, and enables the button only
	 * while bookmarks exist.
	 */
	public void changeEditState(int selectItem) {
		if (mIsEditing) {
			mTitleBar.setSettingTxt(R.string.complete);
		} else {
			mTitleBar.setSettingTxt(R.string.edit);
		}
		mBookmarkView.changeEditState(mIsEditing);
		mBtnEdit.setEnabled(!mBookmarkView.isNoBookmark());
		
		if(mBtnEdit.isEnabled() || !ConfigManager.getInstance().getNightMode()){
			mBtnEdit.setAlpha(NightModeManager.fullAlpha);
		}else{
			mBtnEdit.setAlpha(NightModeManager.dimAlpha);
		}
	}

	@Override
	public void onBackPressed() {
		// In a subfolder (level above 1) on the bookmarks tab, back climbs one folder level
		// instead of closing the activity.
		if (mBookmarkView.getCurrLevel() > 1 && mPageSelected == ITEM_FAVORITE) {
			mBookmarkView.goBackPrevLevel();
		} else {
			super.onBackPressed();
			if (isSlideClose) {
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				overridePendingTransition(R.anim.slide_in_from_left,
						R.anim.slid_out_to_right);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_img_back:
			onBackPressed();
			break;

		case R.id.common_tv_setting:
			switch (mPageSelected) {
			case ITEM_HISTORY:
				showClearTipDlg();
				break;

			default:
				// Toggled first so changeEditState and updateCheckState see the new mode.
				mIsEditing = !mIsEditing;
				changeEditState(mPageSelected);
				mBookmarkView.updateCheckState();
				if (mIsEditing) {
					// The backup runs only when entering edit mode on the bookmarks tab, off the
					// UI thread, and pairs with the restoreBookmark calls in onPageSelected and
					// onDestroy.
					if(mPageSelected == ITEM_FAVORITE){
						ThreadManager.runInBackground(new Runnable(){

							@Override
							public void run() {
								BookmarkManager.getInstance().backupBookmark();
							}
						});
					}
					StatisticsReporter.onEvent("Bookmarks_edit_click");
				}
				break;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Static flag checked in onResume; when set it is cleared and the bookmarks view reapplies the
	 * current edit state.
	 */
	public static boolean isBookMarkChanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bookmark);

		mTitleBar = findViewById(R.id.titlebar);
		mTitleBar.setTitle(getString(R.string.menu_favorite));
		mTitleBar.setSettingVisible(true);
		mTitleBar.setSettingTxt(R.string.edit);
		mTitleBar.setOnButtonListener(this);
		// This text view is the edit or clear button whose enabled state and alpha the activity
		// manages.
		mBtnEdit = mTitleBar.findViewById(R.id.common_tv_setting);
		List<String> titles = new ArrayList<String>();
		titles.add(getString(R.string.history));
		titles.add(getString(R.string.favorite));

		mHistoryView = new HistoryView(this);
		mHistoryView.setup(mHistoryItemClickImpl,
				mHistoryDeleteCallbackImpl, mEditStateObserver, 1);
		mBookmarkView = new BookmarkView(this);
		mBookmarkView.init(mBookmarkItemClickImpl,
				mBookmarkDeleteCallbackImpl, mEditStateObserver, mBtnEdit, iBookmarkNewFolderCallback);

		List<View> viewList = new ArrayList<View>();
		viewList.add(mHistoryView);
		viewList.add(mBookmarkView);
		mViewPager = findViewById(R.id.view_pager);
		// In night mode, the button's alpha here depends only on whether it is enabled.
		if(ConfigManager.getInstance().getNightMode()){
			mViewPager.setStyle(2);
			mHistoryView.applyNightMode(true);
			if(mBtnEdit.isEnabled()){
				mBtnEdit.setAlpha(NightModeManager.fullAlpha);
			}else{
				mBtnEdit.setAlpha(NightModeManager.dimAlpha);
			}
			mBookmarkView.switchNightModeRefresh(true);
		}else{
			mViewPager.setStyle(1);
		}
		
		mViewPager.setPageViews(viewList);
		mViewPager.setTitles(titles);
		mViewPager.setOnPageChangedListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == ITEM_FAVORITE) {
					// Switching to bookmarks always leaves edit mode and resyncs the button
					// through changeEditState.
					mPageSelected = ITEM_FAVORITE;
					mIsEditing = false;
					changeEditState(mPageSelected);
				} else if (position == ITEM_HISTORY) {
					// Leaving bookmarks while editing calls restoreBookmark before the history tab
					// takes over the button as clear-all, enabled only when history has entries.
					if (mIsEditing) {
						BookmarkManager.getInstance().restoreBookmark();
					}
					mPageSelected = ITEM_HISTORY;
					mTitleBar.setSettingTxt(R.string.clear_all_history);
					mBtnEdit.setEnabled(!mHistoryView.isEmpty());
					
					if(mBtnEdit.isEnabled() || !ConfigManager.getInstance().getNightMode()){
						mBtnEdit.setAlpha(NightModeManager.fullAlpha);
					}else{
						mBtnEdit.setAlpha(NightModeManager.dimAlpha);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

		// Reopens the page that onDestroy stored with setDefaultBookmarkHistory.
		mViewPager.setSelectedPage(ConfigManager.getInstance()
				.getDefaultBookmarkHistory());
	}

	/**
	 * Starts the folder-creation screen with the given info and the "type_new_folder" type.
	 */
	private IBookmarkNewFolderCallback iBookmarkNewFolderCallback = new IBookmarkNewFolderCallback() {

		@Override
		public void notifyCreateNewFolder(BookmarkInfo info) {
			Intent intent = new Intent(BookmarkActivity.this,
					BookmarkCreateNewFolderActivity.class);
			intent.putExtra("info", info);
			intent.putExtra("type", "type_new_folder");
			startActivity(intent);
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// If bookmark editing is still on when the activity ends, restoreBookmark is called,
		// matching the backup taken when edit mode was entered.
		if (mIsEditing && mPageSelected == ITEM_FAVORITE) {
			BookmarkManager.getInstance().restoreBookmark();
		}
		ConfigManager.getInstance().setDefaultBookmarkHistory(mPageSelected);
		mHistoryView.unregisterObserver();
		mBookmarkView.destory();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(isBookMarkChanged){
			isBookMarkChanged = false;
			mBookmarkView.changeEditState(mIsEditing);
		}
	}
}
