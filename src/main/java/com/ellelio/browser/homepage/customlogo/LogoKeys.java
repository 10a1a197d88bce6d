/*
 * Holds the JSON key names, type labels and default position shared by the custom logo code.
 */
package com.ellelio.browser.homepage.customlogo;

public class LogoKeys {
	public static final String TITLE_KEY = "title"; // 标题的键
	public static final String ID_KEY = "id"; // id的键
	public static final String POS_KEY = "pos"; // 位置的键
	public static final String URL_KEY = "url"; // url的键
	public static final String IMG_KEY = "img"; // 图片的键
	public static final String MD5_KEY = "md5"; // md5的键
	public static final String CHILDREN_KEY = "children"; // 子文件夹的键
	public static final String MAX_POS_KEY = "maxPos"; // 最大值的键
	public static final String ROOTS_KEY = "roots"; // 文件夹集合的键
	/**
	 * LOGO_KEY and LOGO_TYPE both hold "logo", so a check against either matches the same value.
	 */
	public static final String LOGO_KEY = "logo"; // logo类型
	public static final String LOGO_TYPE = "logo"; // logo类型
	public static final String FOLDER_TYPE = "folder"; // 文件夹类型
	public static final String URL_TYPE = "url"; // url类型
	public static final String ADD_LABEL = "添加"; // label

	public static final int DEFAULT_POS = 0; // 默认的位置值

}
