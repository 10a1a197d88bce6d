/*
 * Turns server JSON for recommended categories, per-category logo items and the recommended list
 * into RecommendCategory and LogoItem2 objects. It also keeps each fetched data array in a
 * DataCache so the getCached methods can rebuild the same lists offline. The parse methods cut the
 * JSON object out of the response and accept it only when its cv field equals the caller's cv.
 * They then queue the raw data array for caching on a background thread and parse it on the
 * calling thread. All methods share one lazily created static cache.
 */
package com.ellelio.browser.homepage.customlogo;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.DataCache;
import com.ellelio.browser.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogoCache {

	/**
	 * Created on first use by whichever method runs first; every method checks or sets it before
	 * touching the store.
	 */
	private static DataCache cache;// 缓存类

	// 键列表
	private static final String DATA_KEY = "data";// 数据
	private static final String CV_KEY = "cv";// cv
	private static final String ID_KEY = "id";// id
	private static final String IMG_KEY = "img";// 图片
	private static final String URL_KEY = "url";// url
	private static final String TITLE_KEY = "title";// 标题
	private static final String DES_KEY = "des";// 描述
	private static final String TIMESTAMP_KEY = "timestamp";// 时间戳

	/**
	 * 获取缓存的推荐分类列表
	 */
	public static List<RecommendCategory> getCachedCategories() {
		LogUtil.logInfo("zcache", "加载分类列表缓存");
		List<RecommendCategory> categories = null;
		if (cache == null) {
			cache = DataCache.getInstance(ForEverApp
					.getAppContext());
		}
		JSONArray jsonArray = cache.getJsonArray("ClassifyJSONArray");
		// Returns null rather than an empty list when nothing is cached or the array is empty, so
		// callers must handle null.
		if (jsonArray != null && jsonArray.length() > 0) {
			categories = new ArrayList<RecommendCategory>();
			// Each entry is parsed in its own try, so a malformed entry is skipped and the rest
			// still load; entries missing any required key are skipped silently.
			for (int j = 0; j < jsonArray.length(); j++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					if (jsonObject.has(ID_KEY) && jsonObject.has(IMG_KEY)
							&& jsonObject.has(TITLE_KEY)
							&& jsonObject.has(DES_KEY)
							&& jsonObject.has(TIMESTAMP_KEY)) {
						String id = jsonObject.getString(ID_KEY);
						String img = jsonObject.getString(IMG_KEY);
						String title = jsonObject.getString(TITLE_KEY);
						String des = jsonObject.getString(DES_KEY);
						String timestamp = jsonObject.getString(TIMESTAMP_KEY);
						RecommendCategory category = new RecommendCategory();
						// Long.parseLong throws NumberFormatException on a non-numeric id or
						// timestamp, which the JSONException catch does not handle, so it
						// propagates out of this method.
						category.id = Long.parseLong(id);
						category.description = img;
						category.url = title;
						category.title = des;
						category.timestamp = Long.parseLong(timestamp);
						categories.add(category);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return categories;
	}

	/**
	 * 获取缓存的分类条目列表
	 */
	public static List<LogoItem2> getCachedItems(String id) {
		if (cache == null) {
			cache = DataCache.getInstance(ForEverApp
					.getAppContext());
		}
		List<LogoItem2> categories = null;
		boolean isDisplayMoneyCenter = ConfigManager.getInstance()
				.isMoneyCenterEnabled();
		// The key is used as given; parseItemsResponse stores item arrays under "c" plus the
		// category number, e.g. "c12", so callers must pass that full key to read them back.
		JSONArray jsonArray = cache.getJsonArray(id);
		LogUtil.logInfo("zcache", "获取缓存分类条目" + id);
		if (jsonArray != null && jsonArray.length() > 0) {

			categories = new ArrayList<LogoItem2>();
			for (int j = 0; j < jsonArray.length(); j++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					if (jsonObject.has(ID_KEY) && jsonObject.has(URL_KEY)
							&& jsonObject.has(IMG_KEY)
							&& jsonObject.has(TITLE_KEY)
							&& jsonObject.has(DES_KEY)
							&& jsonObject.has(TIMESTAMP_KEY)) {
						String idStr = jsonObject.getString(ID_KEY);
						String img = jsonObject.getString(IMG_KEY);
						String url = jsonObject.getString(URL_KEY);
						String title = jsonObject.getString(TITLE_KEY);
						String des = jsonObject.getString(DES_KEY);
						String timestamp = jsonObject.getString(TIMESTAMP_KEY);
						// Ids beginning with "9999" are kept only when the money center is
						// enabled; with it disabled, an entry with id "99990012" is dropped while
						// "1200" is kept.
						if (isDisplayMoneyCenter
								|| !idStr.startsWith("9999")) {
							LogoItem2 logo = new LogoItem2();
							logo.id = Long.parseLong(idStr);
							logo.url = url;
							logo.img = img;
							logo.title = title;
							logo.description = des;
							logo.timestamp = Long.parseLong(timestamp);
							categories.add(logo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return categories;
	}

	/**
	 * 获取缓存的推荐条目列表
	 */
	public static List<LogoItem2> getCachedRecommendItems() {
		List<LogoItem2> logoList = null;
		if (cache == null) {
			cache = DataCache.getInstance(ForEverApp
					.getAppContext());
		}
		// Reads the key that parseRecommendResponse writes; the cached array is unfiltered, so the
		// money-center filter below is applied again on every read.
		JSONArray jsonArray = cache
				.getJsonArray("RecommendListJSONArray");
		LogUtil.logInfo("zcache", "获取缓存的推荐列表");
		boolean isDisplayMoneyCenter = ConfigManager.getInstance()
				.isMoneyCenterEnabled();
		if (jsonArray != null && jsonArray.length() > 0) {
			logoList = new ArrayList<LogoItem2>();

			for (int j = 0; j < jsonArray.length(); j++) {
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(j);
					if (jsonObject.has(ID_KEY) && jsonObject.has(URL_KEY)
							&& jsonObject.has(IMG_KEY)
							&& jsonObject.has(TITLE_KEY)
							&& jsonObject.has(DES_KEY)
							&& jsonObject.has(TIMESTAMP_KEY)) {
						String idStr = jsonObject.getString(ID_KEY);
						String img = jsonObject.getString(IMG_KEY);
						String url = jsonObject.getString(URL_KEY);
						String title = jsonObject.getString(TITLE_KEY);
						String des = jsonObject.getString(DES_KEY);
						String timestamp = jsonObject.getString(TIMESTAMP_KEY);
						if (isDisplayMoneyCenter
								|| !idStr.startsWith("9999")) {
							LogoItem2 logo = new LogoItem2();
							logo.id = Long.parseLong(idStr);
							logo.url = url;
							logo.img = img;
							logo.title = title;
							logo.description = des;
							logo.timestamp = Long.parseLong(timestamp);
							logoList.add(logo);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return logoList;
	}

	/**
	 * 获取解析后的分类列表
	 */
	public static List<RecommendCategory> parseCategoryResponse(String response,
			final String cv) {
		List<RecommendCategory> categories = null;
		if (response != null) {
			try {
				// Keeps the text from the first "{" to the last "}" inclusive, so "cb({...});"
				// becomes "{...}"; with no "{" the substring call throws and the generic catch
				// below leaves the result null.
				response = response.substring(response.indexOf("{"),
						response.lastIndexOf("}") + 1);
				JSONObject jsonObject = new JSONObject(response);
				// TextUtils.equals treats two nulls as equal and otherwise compares contents; a
				// mismatched or absent cv discards the whole response and nothing is cached.
				if (jsonObject.has(DATA_KEY) && jsonObject.has(CV_KEY)
						&& TextUtils.equals(cv, jsonObject.getString(CV_KEY))) {
					final JSONArray data = jsonObject.getJSONArray(DATA_KEY);
					LogUtil.logInfo("zcache", "加载网络分类列表");
					// The cache write is queued before parsing and stores the whole data array,
					// including entries that the checks below would skip.
					ThreadManager.runInBackground(new Runnable() {

						@Override
						public void run() {
							cache = DataCache.getInstance(ForEverApp
									.getAppContext());

							cache.putJsonArray("ClassifyJSONArray", data,
									259200);
							LogUtil.logInfo("zcache", "对分类列表进行缓存");
						}
					});

					// Unlike the getCached methods, this loop has no per-entry try: the first bad
					// entry or non-numeric number jumps to the outer catch, and the entries added
					// so far are returned as a partial list.
					if (data != null && data.length() > 0) {
						categories = new ArrayList<RecommendCategory>();
						for (int j = 0; j < data.length(); j++) {
							JSONObject jsonObject2 = data.getJSONObject(j);
							if (jsonObject2.has(ID_KEY)
									&& jsonObject2.has(IMG_KEY)
									&& jsonObject2.has(TITLE_KEY)
									&& jsonObject2.has(DES_KEY)
									&& jsonObject2.has(TIMESTAMP_KEY)) {
								String id = jsonObject2.getString(ID_KEY);
								String img = jsonObject2.getString(IMG_KEY);
								String title = jsonObject2.getString(TITLE_KEY);
								String des = jsonObject2.getString(DES_KEY);
								String timestamp = jsonObject2
										.getString(TIMESTAMP_KEY);
								RecommendCategory category = new RecommendCategory();
								category.id = Long.parseLong(id);
								category.description = img;
								category.url = title;
								category.title = des;
								category.timestamp = Long.parseLong(timestamp);
								categories.add(category);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return categories;
	}

	/**
	 * 获取解析后的分类条目列表
	 */
	public static List<LogoItem2> parseItemsResponse(String response,
			final String cv, final long category) {
		// Read once per call, so a change to the money-center setting affects only later parses.
		boolean isDisplayMoneyCenter = ConfigManager.getInstance()
				.isMoneyCenterEnabled();
		List<LogoItem2> categories = null;
		if (response != null) {
			try {
				response = response.substring(response.indexOf("{"),
						response.lastIndexOf("}") + 1);
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has(DATA_KEY) && jsonObject.has(CV_KEY)
						&& TextUtils.equals(cv, jsonObject.getString(CV_KEY))) {
					final JSONArray data = jsonObject.getJSONArray(DATA_KEY);
					LogUtil.logInfo("zcache", "加载分类条目" + Long.toString(category));
					ThreadManager.runInBackground(new Runnable() {

						@Override
						public void run() {
							if (cache == null) {
								cache = DataCache.getInstance(ForEverApp
										.getAppContext());
							}
							if (Long.toString(category) == null) {
								LogUtil.logInfo("zcache", "id为空");
								return;
							}
							// The key is "c" followed by the decimal category, e.g. category 12
							// gives "c12"; getCachedItems must be called with that same string to
							// find it.
							cache.putJsonArray("c"
									+ Long.toString(category), data,
									259200);
							LogUtil.logInfo("zcache", "对分类条目"
									+ Long.toString(category) + "进行缓存");
						}
					});

					if (data != null && data.length() > 0) {
						categories = new ArrayList<LogoItem2>();
						for (int j = 0; j < data.length(); j++) {
							JSONObject jsonObject2 = data.getJSONObject(j);
							if (jsonObject2.has(ID_KEY)
									&& jsonObject2.has(URL_KEY)
									&& jsonObject2.has(IMG_KEY)
									&& jsonObject2.has(TITLE_KEY)
									&& jsonObject2.has(DES_KEY)
									&& jsonObject2.has(TIMESTAMP_KEY)) {
								String id = jsonObject2.getString(ID_KEY);
								String img = jsonObject2.getString(IMG_KEY);
								String url = jsonObject2.getString(URL_KEY);
								String title = jsonObject2.getString(TITLE_KEY);
								String des = jsonObject2.getString(DES_KEY);
								String timestamp = jsonObject2
										.getString(TIMESTAMP_KEY);
								if (isDisplayMoneyCenter
										|| !id.startsWith("9999")) {
									LogoItem2 logo = new LogoItem2();
									logo.id = Long.parseLong(id);
									logo.url = url;
									logo.img = img;
									logo.title = title;
									logo.description = des;
									logo.timestamp = Long.parseLong(timestamp);
									categories.add(logo);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return categories;
	}

	/**
	 * 获取解析后的推荐条目列表
	 */
	public static List<LogoItem2> parseRecommendResponse(String response,
			final String cv) {
		LogUtil.logInfo("zcache", "加载了网络推荐列表");
		boolean isDisplayMoneyCenter = ConfigManager.getInstance()
				.isMoneyCenterEnabled();
		List<LogoItem2> categories = null;
		if (response != null) {
			try {
				response = response.substring(response.indexOf("{"),
						response.lastIndexOf("}") + 1);
				JSONObject jsonObject = new JSONObject(response);
				if (jsonObject.has(DATA_KEY) && jsonObject.has(CV_KEY)
						&& TextUtils.equals(cv, jsonObject.getString(CV_KEY))) {
					final JSONArray data = jsonObject.getJSONArray(DATA_KEY);

					ThreadManager.runInBackground(new Runnable() {

						@Override
						public void run() {
							if (cache == null) {
								cache = DataCache.getInstance(ForEverApp
										.getAppContext());
							}
							cache.putJsonArray(
									"RecommendListJSONArray", data,
									259200);
							LogUtil.logInfo("zcache", "对推荐列表进行缓存");
						}
					});

					if (data != null && data.length() > 0) {
						categories = new ArrayList<LogoItem2>();
						for (int j = 0; j < data.length(); j++) {
							JSONObject jsonObject2 = data.getJSONObject(j);
							if (jsonObject2.has(ID_KEY)
									&& jsonObject2.has(URL_KEY)
									&& jsonObject2.has(IMG_KEY)
									&& jsonObject2.has(TITLE_KEY)
									&& jsonObject2.has(DES_KEY)
									&& jsonObject2.has(TIMESTAMP_KEY)) {
								// Only the id is read before the filter, so filtered-out entries
								// skip the remaining lookups; the result matches what
								// getCachedRecommendItems builds from the same data.
								String id = jsonObject2.getString(ID_KEY);
								if (isDisplayMoneyCenter
										|| !id.startsWith("9999")) {

									String img = jsonObject2.getString(IMG_KEY);
									String url = jsonObject2.getString(URL_KEY);
									String title = jsonObject2.getString(TITLE_KEY);
									String des = jsonObject2.getString(DES_KEY);
									String timestamp = jsonObject2.getString(TIMESTAMP_KEY);
									LogoItem2 logo = new LogoItem2();
									logo.id = Long.parseLong(id);
									logo.url = url;
									logo.img = img;
									logo.title = title;
									logo.description = des;
									logo.timestamp = Long.parseLong(timestamp);
									categories.add(logo);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return categories;
	}
}
