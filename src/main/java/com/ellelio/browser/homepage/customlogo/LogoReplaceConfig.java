/*
 * Holds the parsed replace_all value and the replacement rules from the icon config.
 */
package com.ellelio.browser.homepage.customlogo;

import java.util.List;

public class LogoReplaceConfig {
	public String replaceAll;
	public List<LogoReplaceRule> rules; 
}
