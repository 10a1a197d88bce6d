/*
 * Keeps the user's home-page logo list in a CustomLogoStore backed by the logo_config file and
 * loads logo bitmaps from the logo_dir and logo_draw directories. It also tracks the ids of
 * recommended logos the user added in a comma-separated config string. The single instance loads
 * or seeds the store when first created. Save methods run on a background thread and write the
 * whole store back to the file. All of them except saveLogoItemsQuietly then call every registered
 * RefreshListener on that same background thread.
 */
package com.ellelio.browser.homepage.customlogo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.BitmapLoader;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.StringUtils;
import com.ellelio.browser.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogoManager {
	public static final String LOGO_CONFIG_NAME = "logo_config";
	public static final int LOGO_LIMIT = 24;
	/**
	 * Volatile so the double-checked locking in getInstance lets other threads see a fully
	 * constructed instance, with loadConfig already done.
	 */
	private static volatile LogoManager instance;
	private static String logoDirPath;
	private static String logoDrawDirPath;
	private CustomLogoStore store;
	private File configFile;
	/**
	 * Copy-on-write so notifyListeners can iterate on a background thread while listeners are
	 * added or removed elsewhere without a ConcurrentModificationException.
	 */
	private List<RefreshListener> listeners = new CopyOnWriteArrayList<RefreshListener>();

	private LogoManager() {
		loadConfig();
	}

	public static LogoManager getInstance() {
		if (instance == null) {
			synchronized (LogoManager.class) {
				if (instance == null) {
					instance = new LogoManager();
				}
			}
		}
		return instance;
	}

	public static String getLogoDir() {
		if (logoDirPath == null)
			logoDirPath = ForEverApp.getAppContext().getFilesDir().toString()
					+ File.separator + "logo_dir" + File.separator;

		return logoDirPath;
	}

	public static String getLogoDrawDir() {
		if (logoDrawDirPath == null)
			logoDrawDirPath = ForEverApp.getAppContext().getFilesDir()
					.toString()
					+ File.separator + "logo_draw" + File.separator;

		return logoDrawDirPath;
	}

	/**
	 * 读取保存在文件中的数据
	 */
	private void loadConfig() {
		store = new CustomLogoStore();
		String pathName = String.format("%s/%s", ForEverApp.getAppContext()
				.getFilesDir(), LOGO_CONFIG_NAME);
		configFile = new File(pathName);
		// On first run there is no file, so defaults are written and used; later runs read the
		// saved entries instead.
		if (!configFile.exists()) {
			LogUtil.logInfo("LogoManager", "mFile isn't exist");
			// 存储默认数据
			store.saveWithDefaults(configFile);
		} else
		// 文件存在，加载数据
		{
			LogUtil.logInfo("LogoManager", "mFile is exist");
			store.loadFromFile(configFile);
		}
	}

	/**
	 * 通知监听者logo列表被修改
	 */
	private void notifyListeners(boolean divert) {
		for (RefreshListener listener : listeners) {
			listener.onRefresh(divert);
		}
	}

	/**
	 * 保存logo
	 */
	public void saveLogo(final long id, final String title,
			final String origUrl) {
		ThreadManager.runInBackground(new Runnable() {

			@Override
			public void run() {
				if (store == null || configFile == null || TextUtils.isEmpty(origUrl))
					return;
				String url;
				if (!origUrl.startsWith("http")) {
					url = "http://" + origUrl;
				} else {
					url = origUrl;
				}
				// A blank title falls back to the URL, so the entry is stored with the URL as both
				// title and address.
				if (title != null && title.length() > 0)
					store.addEntry(id, title, url);
				else if (!TextUtils.isEmpty(origUrl))
					store.addEntry(id, url, url);
				store.saveToFile(configFile);
				// Any count other than 5 after the save marks the user type as VIP through
				// ConfigManager.
				if (getLogoCount() != 5) {
					ConfigManager.getInstance().setUserTypeVip();
				}
				// Only positive ids are recorded as user-added recommended logos.
				if (id > 0)
					addUserLogoId(id);
				// Passes true to listeners, whereas saveLogoItems passes false.
				notifyListeners(true);
			}
		});
	}

	/**
	 * 添加用户添加的推荐logo id
	 */
	public void addUserLogoId(long id) {
		// Reads the stored list, appends the id and writes it back; duplicates are not removed and
		// an id of 0 is not added.
		List<Long> idList = getUserLogoIds();
		if (idList == null)
			idList = new ArrayList<Long>();
		if (id != 0)
			idList.add(id);
		if (idList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < idList.size(); i++) {
				buffer.append(idList.get(i) + ",");
			}
			// Drops the trailing comma, so [3, 7] plus 9 is stored as "3,7,9".
			buffer.deleteCharAt(buffer.length() - 1);
			ConfigWrapper.putString("user_add_logo_list",
					buffer.toString());
			ConfigWrapper.apply();
		}
	}

	/**
	 * 添加用户添加的推荐logo id
	 */
	public void addUserLogoIds(List<Long> idlist) {
		List<Long> idList = getUserLogoIds();
		if (idList == null)
			idList = new ArrayList<Long>();
		if (idlist != null && idlist.size() > 0)
			idList.addAll(idlist);
		if (idList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < idList.size(); i++) {
				buffer.append(idList.get(i) + ",");
			}
			buffer.deleteCharAt(buffer.length() - 1);
			LogUtil.logDebug("idList", buffer.toString());
			ConfigWrapper.putString("user_add_logo_list",
					buffer.toString());
			ConfigWrapper.apply();
		}
	}

	/**
	 * 获取logo的数量
	 */
	public int getLogoCount() {
		return store == null ? 0 : store.size();
	}

	/**
	 * 加载logo图标
	 */
	public Bitmap loadLogoBitmap(String url) {
		Bitmap logo = null;
		String fileKey = UrlUtils.getFileKey(url);
		// Without a file key no file is tried and null is returned.
		if (fileKey != null) {
			// Three names are tried in order: the MD5 of the lower-cased file key, the MD5 of the
			// full URL, then the raw file key.
			String md5 = SecurityUtil.getMD5(fileKey.toLowerCase());
			logo = FileUtils.decodeBitmapFile(LogoManager.getLogoDir() + md5);

			if (logo == null) {
				String mUrlMd5 = SecurityUtil.getMD5(url);
				File mUrlMdFile = new File(LogoManager.getLogoDir() + mUrlMd5);
				if (mUrlMdFile.exists()) {
					logo = FileUtils.decodeBitmapFile(mUrlMdFile
							.getAbsolutePath());
				} else if (fileKey != null) {
					logo = FileUtils.decodeBitmapFile(LogoManager.getLogoDir()
							+ fileKey);
				}
			}
		}
		return logo;
	}

	/**
	 * 加载logo图标
	 */
	public Bitmap loadDrawBitmap(LogoItem2 item) {
		Bitmap logo = null;
		String fileKey = UrlUtils.getFileKey(item.url);
		if (fileKey != null) {
			// Tries the raw file key, then the URL's MD5, then the key plus the title's initial
			// word, the same name form deleteLogoFile builds when a key exists.
			logo = FileUtils.decodeBitmapFile(LogoManager.getLogoDrawDir()
					+ fileKey);
			
			if (logo == null) {
				String mUrlMd5 = SecurityUtil.getMD5(item.url);
				File mUrlMdFile = new File(LogoManager.getLogoDrawDir()
						+ mUrlMd5);
				if (mUrlMdFile.exists()) {
					logo = FileUtils.decodeBitmapFile(mUrlMdFile
							.getAbsolutePath());
				} else if (fileKey != null) {
					logo = FileUtils.decodeBitmapFile(LogoManager
							.getLogoDrawDir() + fileKey
							+ StringUtils.getInitialWord(item.title));
				}
			}
		}
		return logo;
	}

	/**
	 * 根据名称获取logo的文件名，加载该logo图标
	 * 
	 * @param fileName
	 *            logo名
	 */
	public Bitmap loadDrawBitmapByName(String fileName, String initialWord) {
		Bitmap webClip = null;
		// Looks first for the MD5 of the name plus the initial word, then for the bare MD5 name.
		String md5Name = SecurityUtil.getMD5(fileName);
		fileName = md5Name + initialWord;
		if (fileName != null) {
			String file = LogoManager.getLogoDrawDir() + fileName;
			webClip = FileUtils.decodeBitmapFile(file);

			if (webClip == null) {
				// 尝试读取用该名称的MD5码进行命名的图标
				File oldFile = new File(LogoManager.getLogoDrawDir() + md5Name);
				if (oldFile.exists()) {
					webClip = FileUtils.decodeBitmapFile(oldFile
							.getAbsolutePath());
				} else {
					if (fileName != null) {
						webClip = FileUtils.decodeBitmapFile(LogoManager
								.getLogoDrawDir() + fileName);
					}
				}
			}
		}
		return webClip;
	}

	/**
	 * 获取所有的logo条目
	 */
	public List<LogoItem2> getLogoItems() {
		return store.getEntries();
	}

	/**
	 * 添加监听者
	 */
	public void addListener(RefreshListener listener) {
		listeners.add(listener);
	}

	/**
	 * 保存logo数据
	 */
	public void saveLogoItems(final List<LogoItem2> items) {
		ThreadManager.runInBackground(new Runnable() {

			@Override
			public void run() {
				if (items != null && items.size() != 5) {
					ConfigManager.getInstance().setUserTypeVip();
				}
				// setEntries replaces the whole list before it is written; a null items list skips
				// the VIP check but is still passed on.
				store.setEntries(items);
				store.saveToFile(configFile);
				notifyListeners(false);
			}
		});
	}

	/**
	 * 保存logo数据
	 */
	public void saveLogoItemsQuietly(final List<LogoItem2> items) {
		ThreadManager.runInBackground(new Runnable() {

			@Override
			public void run() {
				if (items != null && items.size() != 5) {
					ConfigManager.getInstance().setUserTypeVip();
				}
				// Same replace-and-write as saveLogoItems, but no listener is told about the
				// change.
				store.setEntries(items);
				store.saveToFile(configFile);
			}
		});
	}

	/**
	 * 获取所有logo的id列表
	 */
	public List<Long> getLogoIds() {
		return store.getEntryIds();
	}

	/**
	 * 加载logo图标
	 */
	public Bitmap loadLogoBitmapOrDefault(String url) {
		Bitmap logo = null;
		// The MD5-of-URL file is tried before the file key, the reverse of loadLogoBitmap, and the
		// bundled logo_default drawable is used when neither decodes.
		String mUrlMD5 = SecurityUtil.getMD5(url);
		File icon = new File(LogoManager.getLogoDir() + mUrlMD5);
		if (icon.exists()) {
			logo = FileUtils.decodeBitmapFile(icon.getAbsolutePath());
		} else {
			String fileKey = UrlUtils.getFileKey(url);
			if (fileKey != null) {
				logo = FileUtils.decodeBitmapFile(LogoManager.getLogoDir()
						+ fileKey);
			}
		}

		// 若logo为空，加载默认logo
		if (logo == null)
			logo = BitmapLoader
					.decodeResource(ForEverApp.getAppContext(),
							R.drawable.logo_default);

		return logo;
	}

	/**
	 * 获取用户添加的推荐logo id
	 */
	public List<Long> getUserLogoIds() {
		String idString = ConfigWrapper.getString(
				"user_add_logo_list", null);
		if (TextUtils.isEmpty(idString))
			return null;
		// Tokens that fail to parse are skipped, so "3,x,9" yields [3, 9]; null is returned only
		// when nothing is stored.
		String[] idArray = idString.split(",");
		List<Long> idList = new ArrayList<Long>();
		for (int i = 0; i < idArray.length; i++) {
			try {
				idList.add(Long.parseLong(idArray[i]));
			} catch (Exception e) {

			}
		}
		return idList;
	}

	/**
	 * 判断logo数据是否为空
	 */
	public boolean isLogoStoreEmpty() {
		if (store != null) {

			return store.isEmpty();
		} else {
			return true;
		}

	}

	/**
	 * 判斷是否为用户添加的推荐logo
	 */
	public boolean containsUserLogo(long id) {
		List<Long> idList = getUserLogoIds();
		if (idList == null || idList.size() == 0)
			return false;
		for (int i = 0; i < idList.size(); i++) {
			// The Long from the list is unboxed, so this compares numeric values rather than
			// object identity.
			if (id == idList.get(i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 是否已添加url为给定值的logo
	 */
	public boolean isAdded(String url) {
		return store.containsUrl(url);
	}

	/**
	 * 删除监听者
	 */
	public void removeListener(RefreshListener listener) {
		listeners.remove(listener);
	}
}
