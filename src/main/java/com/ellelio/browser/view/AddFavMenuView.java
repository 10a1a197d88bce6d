/*
 * A bottom menu for the current page with actions to add a favorite, a shortcut or a logo, and to
 * edit a bookmark. A tap on the dimmed background closes it. setup(PageTarget) inflates
 * view_addfav into this view, wires the buttons and marks data as set. showMenu slides the menu in
 * and fades the background in, and hide plays the reverse animations. Each action closes the menu,
 * calls the PageTarget or opens the edit screen, and reports a statistics event.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkInfo;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.bookmark.EditBookmarkActivity;
import com.ellelio.browser.listener.PageTarget;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.SysUtils;

import java.util.HashMap;

/**
 * 添加收藏的弹出菜单
 * 
 */
@Deprecated
public class AddFavMenuView extends RelativeLayout implements View.OnClickListener {

	private View addFavMenu;
	private View backgroundView;
	private TextView addFavoriteButton;
	private TextView addShortcutButton;
	private TextView addLogoButton;
	private TextView titleView;
	private View editButton;
	private PageTarget bookmarkListener;
	/**
	 * Becomes true in setup, so callers can check isDataSet and run setup only once.
	 */
	private boolean hasData = false;
	
	/**
	 * The child views exist only after setup(), so showMenu, hide and onClick need setup() to
	 * have run first.
	 */
	public AddFavMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AddFavMenuView(Context context) {
		this(context, null);
	}

	public void hide() {
		// Both animations start together. The view becomes GONE only when the background fade
		// ends, so it stays visible and clickable during the animation.
		Animation slideOutBottom = AnimationUtils.loadAnimation(getContext(), R.anim.menu_slide_out_to_bottom);
		addFavMenu.startAnimation(slideOutBottom);
		Animation alphaOut = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_out);
		backgroundView.startAnimation(alphaOut);
		alphaOut.setAnimationListener(new Animation.AnimationListener() {
			
			public void onAnimationStart(Animation arg0) {
			}
			
			public void onAnimationRepeat(Animation arg0) {
			}
			
			public void onAnimationEnd(Animation arg0) {
				// 隐藏整个界面
				setVisibility(View.GONE);
			}
		});
	}

	public void setup(PageTarget bookmarkListener) {
		LayoutInflater.from(getContext()).inflate(R.layout.view_addfav, this);
		hasData = true;
		this.bookmarkListener = bookmarkListener;
		addFavMenu = findViewById(R.id.addfav_menu);
		backgroundView = findViewById(R.id.addfav_menu_background);
		addFavoriteButton = findViewById(R.id.btn_add_fav);
		addLogoButton = findViewById(R.id.btn_add_logo);
		addShortcutButton = findViewById(R.id.btn_add_shortcut);
		titleView = findViewById(R.id.addfav_title);
		editButton = findViewById(R.id.btn_edit);
		// Reads the title right away, so setup needs a non-null PageTarget.
		titleView.setText(this.bookmarkListener.getTitle());
		addFavoriteButton.setOnClickListener(this);
		addLogoButton.setOnClickListener(this);
		addShortcutButton.setOnClickListener(this);
		backgroundView.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}
	
	/**
	 * Picks the title in order: the page title; if that is empty and the URL is not, the name of a
	 * bookmark stored for that URL; otherwise the URL itself. An untitled bookmarked page shows
	 * the bookmark name, and an untitled unbookmarked page shows its URL. Does nothing before
	 * setup.
	 */
	public void refreshTitle() {
		if (titleView != null && bookmarkListener != null) {
			String url = bookmarkListener.getUrl();
			String title = bookmarkListener.getTitle();
			if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(url)) {
				BookmarkInfo bmInfo = BookmarkManager.getInstance().queryBookmarkInfoByUrl(url);
				if (bmInfo != null && !TextUtils.isEmpty(bmInfo.name)) {
					title = bmInfo.name;
				}
			}
			String titleStr;
			if (!TextUtils.isEmpty(title)) {
				titleStr = title;
			} else {
				titleStr = url;
			}
			titleView.setText(titleStr);
		}
	}
	
	public boolean isDataSet() {
		return hasData;
	}

	public void showMenu() {
		Animation slideInBottom = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
		addFavMenu.startAnimation(slideInBottom);
		Animation alphaIn = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_menu_in);
		backgroundView.startAnimation(alphaIn);
		// Visibility is set after the animations start, so the view appears with them.
		setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// equals on views compares identity, so each branch matches exactly one wired child.
		if (v.equals(backgroundView)) {
			hide();
		} else if (v.equals(addFavoriteButton)) {
			// Order is goFavPage, then hide, then addBookmark. The statistics event is sent even
			// without a PageTarget.
			BookmarkManager.goFavPage();
			hide();
			if (bookmarkListener != null) {
				bookmarkListener.addBookmark();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("add_position", "position_fav");
			StatisticsReporter.onEventWithParams("a24", params);
		} else if (v.equals(addShortcutButton)) {
			hide();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("add_position", "Bookmarks_desktop_Addto");
			StatisticsReporter.onEventWithParams("a24", params);
			
			// On this one device model, a failure toast is shown and addShortcut is not called.
			if (SysUtils.getDeviceModel().equals("ZTE N918St")) {
			Toast.makeText(ForEverApp.getAppContext(), R.string.add_shortcut_failed, Toast.LENGTH_SHORT).show();
			} else {
			// The success toast is shown before addShortcut runs.
			Toast.makeText(ForEverApp.getAppContext(), R.string.add_shortcut_successful, Toast.LENGTH_SHORT).show();
			if (bookmarkListener != null) {
				bookmarkListener.addShortcut(getContext());
			}
			}
		} else if (v.equals(addLogoButton)) {
			// Unlike the other branches, this statistics event is sent only when a PageTarget is
			// present.
			hide();
			if (bookmarkListener != null) {
				bookmarkListener.addLogo();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("add_position", "Bookmarks_icon_Addto");
				StatisticsReporter.onEventWithParams("a24", params);
			}
		} else if (v.equals(editButton)) {
			hide();
			// Takes the name and URL from the current tab rather than the PageTarget, and passes
			// them as the "name" and "url" extras. The cast below requires the view's context to
			// be an Activity.
			Intent intent = new Intent(getContext(), EditBookmarkActivity.class);
			String name = TabViewManager.getInstance().getCurrentTitle();
			String url = TabViewManager.getInstance().getCurrentUrl();
			intent.putExtra("name", name);
			intent.putExtra("url", url);
			getContext().startActivity(intent);
			((Activity) getContext()).overridePendingTransition(
					R.anim.slide_in_from_right, R.anim.slide_out_to_left);
			StatisticsReporter.onEvent("a21");
		}
	}

}
