/*
 * One parsed logo replacement entry, with each field filled from its matching config key.
 */
package com.ellelio.browser.homepage.customlogo;

public class LogoReplaceRule {
	public int replaceLevel;
	public int oldId;
	public int newId;
	public String title;
	public String url;
	public String img;
	public String md5;
}
