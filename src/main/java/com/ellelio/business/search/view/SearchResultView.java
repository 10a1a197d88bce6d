/*
 * Shows search help for a typed keyword in two parts: a wrapping row of suggestion chips, used as
 * the list header, and a list of title and url entries below it. search posts a SuggestFetchTask
 * and an AddressInputTask to the worker handler after 200 ms, removing any still-pending task
 * first. If typing pauses for less than that, only the latest keyword's tasks run. Their callbacks
 * hop to the main handler, check the shared keyword field, then parse the reply and fill the chips
 * or the adapter. clear nulls the keyword and empties both parts.
 */
package com.ellelio.business.search.view;

import a.a.b.suggest.AddressCallback;
import a.a.b.suggest.AddressInputTask;
import a.a.b.suggest.SuggestFetchTask;
import a.a.b.suggest.SuggestStringCallback;
import a.a.b.suggest.model.SuggestEntry;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellelio.browser.R;
import com.ellelio.browser.history.HistoryClickListener;
import com.ellelio.browser.listener.ReloadCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.view.HideIMListView;
import com.ellelio.business.search.adapter.RecommendAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultView extends RelativeLayout {

	private static final String TAG = "SearchResultView";

	private HistoryClickListener history;
	private AddressCallback hostCallback;
	private AutoLinefeedView linefeedView;
	private ListView listView;
	private RecommendAdapter adapter;
	private String keyword;
	private AutoLinefeedView.ItemClickListener itemClickListener;

	private LayoutInflater inflater;
	/**
	 * The last task of each kind that was posted, kept so that the next search or clear can remove
	 * it before it runs.
	 */
	private Runnable pendingSuggest;
	private Runnable pendingResult;

	private SuggestStringCallback suggestListener = new SuggestStringCallback() {

		@Override
		public void onResult( final String result ) {
			// onResult may arrive off the main thread, and the views must only be touched on the
			// main thread. The keyword is checked when the runnable runs, not when the request was
			// made.
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(result) || TextUtils.isEmpty(keyword)) {
						setLinefeedData(null);
					} else {
						parseSuggestions(result);
					}
				}
			});
		}
	};

	private SuggestStringCallback resultListener = new SuggestStringCallback() {

		@Override
		public void onResult( final String result ) {
			ThreadManager.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					if (TextUtils.isEmpty(result) || TextUtils.isEmpty(keyword)) {
						setAdapterData(null);
					} else {
						parseResults(result);
					}
				}
			});
		}
	};

	public SearchResultView(Context context) {
		this(context, null);
	}

	public SearchResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		initViews();
		initAdapter();
	}

	/**
	 * Cuts the reply by text markers instead of parsing JSON. For ["ab",["abc","abd"]], the first
	 * block finds "ab" and adds a search entry built from the keyword and the search string
	 * resource; the extracted word is only logged. The second block takes the text between ,[" and
	 * "]], abc","abd, and splits it into abc and abd.
	 */
	private void parseSuggestions(String result) {
		LogUtil.logInfo(TAG, "Result1 = " + result);
		List<String> sList = new ArrayList<String>();

		int start = result.indexOf("[\"");
		int end = result.indexOf(",[");
		if ((start >= 0) && (end >= 0) && (end - 1 >= start + 2)) {
			String searchStr = result.substring(start + 2, end - 1);

			LogUtil.logInfo(TAG, "searchStr = " + searchStr);
			LogUtil.logInfo(TAG, "mKey = " + keyword);

			String searchWord = getContext().getResources().getString(R.string.search);

			String searchObject = String.format("%s\"%s\"", searchWord, keyword);
			sList.add(searchObject);
		}

		start = result.indexOf(",[\"");
		end = result.indexOf("\"]]");
		if ((start >= 0) && (end >= 0) && (end >= start + 3)) {
			String contentStr = result.substring(start + 3, end);
			String[] sArray = contentStr.split("\",\"");

			LogUtil.logInfo(TAG, sArray.toString());
			LogUtil.logInfo(TAG, "" + sArray.length);

			// If the inner brackets are empty, the split gives one empty string and that is added
			// as an item.
			if (sArray.length != 0) {
				for (int i = 0; i < sArray.length; i++) {
					sList.add(sArray[i]);
				}
			}
		}
		setLinefeedData(sList);
		// The view is shown even when the list is empty.
		setVisibility(View.VISIBLE);
	}

	/**
	 * Expects a JSON array of objects with title and url. On a JSONException, entries parsed
	 * before the bad element are kept and shown.
	 */
	private void parseResults(String result) {
		LogUtil.logInfo(TAG, "Result2 = " + result);
		List<SuggestEntry> entries = new ArrayList<SuggestEntry>();
		try {
			JSONArray array = new JSONArray(result);
			String title;
			String url;
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				title = obj.getString("title");
				url = obj.getString("url");
				SuggestEntry entry = new SuggestEntry();
				entry.title = title;
				entry.url = url;
				entries.add(entry);
			}
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
		setAdapterData(entries);
		setVisibility(View.VISIBLE);
	}

	private void initAdapter() {
		adapter = new RecommendAdapter(getContext());
		listView.setAdapter(adapter);
	}

	/**
	 * null becomes an empty list, so stale items are cleared rather than kept.
	 */
	private void setLinefeedData(List<String> datas) {
		if (datas == null) {
			datas = new ArrayList<String>();
		}
		linefeedView.setItems(datas);
	}

	private void setAdapterData(List<SuggestEntry> datas) {
		if (datas == null) {
			datas = new ArrayList<SuggestEntry>();
		}
		// The keyword is given to the adapter before the data, so it is in place when the new rows
		// are set.
		adapter.setKeyword(keyword);
		adapter.updateData(datas);
	}

	@SuppressLint("InflateParams")
	private void initViews() {
		inflater.inflate(R.layout.view_search_result, this);
		View part1View = inflater.inflate(R.layout.view_search_result_part1, null);
		linefeedView = (AutoLinefeedView) part1View
				.findViewById(R.id.view_result_part1);
		listView = findViewById(R.id.lv_result_part2);
		listView.addHeaderView(part1View);
		applyNightMode( ConfigManager.getInstance().getNightMode() );
	}

	public void clear() {
		// Nulled first so callbacks already posted produce empty output. Each task is removed from
		// the handler it was posted to: ThreadManager.getWorkerHandler() for suggestions, ThreadManager.getWorkerHandler() for
		// results.
		keyword = null;
		if (pendingSuggest != null) {
			ThreadManager.getWorkerHandler().removeCallbacks(pendingSuggest);
		}
		if (pendingResult != null) {
			ThreadManager.getWorkerHandler().removeCallbacks(pendingResult);
		}
		setLinefeedData(null);
		setAdapterData(null);
	}

	/**
	 * An empty key stores an empty keyword and returns without removing pending tasks, so their
	 * callbacks post empty output. Keys longer than 2048 characters are cut to 2048. With
	 * pureSearch the chips are emptied and only the list task is posted.
	 */
	public void search( String key, boolean pureSearch ) {
		keyword = key;
		if (TextUtils.isEmpty(keyword)) {
			return;
		} else if (keyword.length() > 2048) {
			keyword = keyword.substring(0, 2048);
		}
		if (pendingSuggest != null) {
			ThreadManager.getWorkerHandler().removeCallbacks(pendingSuggest);
		}
		if (pureSearch) {
			setLinefeedData(null);
		} else {
			pendingSuggest = new SuggestFetchTask(keyword, suggestListener);
			ThreadManager.getWorkerHandler().postDelayed(pendingSuggest, 200);
		}
		if (pendingResult != null) {
			ThreadManager.getWorkerHandler().removeCallbacks(pendingResult);
		}
		pendingResult = new AddressInputTask(keyword, resultListener);
		ThreadManager.getWorkerHandler().postDelayed(pendingResult, 200);
	}

	public void bindHistory( HistoryClickListener listener, AddressCallback host ) {
		history = listener;
		hostCallback = host;
		adapter.setListeners( listener, host );
	}

	/**
	 * Recolors only the chips present now; a null argument throws NullPointerException when it is
	 * unboxed.
	 */
	public void applyNightMode( Boolean nightMode ) {
		if (nightMode) {
			for (int i = 0; i < linefeedView.getChildCount(); i++) {
				linefeedView.getChildAt(i).setBackgroundResource( R.color.night_black_26 );
			}
		} else {
			for (int i = 0; i < linefeedView.getChildCount(); i++) {
				linefeedView.getChildAt(i).setBackgroundResource( R.drawable.corner_press );
			}
		}
	}
	
	public void setHideImListener( ReloadCallback onTouchListener ) {
		// The callback is set only when the layout supplied a HideIMListView.
		if (listView instanceof HideIMListView) {
			((HideIMListView) listView).setHideImListener( onTouchListener );
		}
	}
	
	public void setItemClickListener( AutoLinefeedView.ItemClickListener itemClickListener ) {
		this.itemClickListener = itemClickListener;
		// The listener is stored and also passed to the chip view.
		linefeedView.setItemClickListener( itemClickListener );
	}
}
