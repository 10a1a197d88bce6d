/*
 * Reads a JSON rule file, named by CONFIG_FILE_NAME, from the app's files directory, in the form
 * {"replace_all":...,"logo_info":[...]}. Each rule carries replace_level, old_id, new_id, title,
 * url, img and md5. loadConfig turns the file into a LogoReplaceConfig for the caller, while
 * applyConfig parses the same file and passes each rule to applyRule as it goes. In both, a rule
 * missing any of the seven keys is skipped silently, and url, img and md5 are trimmed but title is
 * not. Any exception while parsing is logged and stops the remaining rules.
 */
package com.ellelio.browser.homepage.customlogo;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeIconConfigLoader {
	public static final String CONFIG_FILE_NAME = "HomeIconConfig";//原始json文件名
	private static final String KEY_REPLACE_ALL = "replace_all";
	private static final String KEY_LOGO_INFO = "logo_info";
	private static final String KEY_REPLACE_LEVEL = "replace_level";
	private static final String KEY_OLD_ID = "old_id";
	private static final String KEY_NEW_ID = "new_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "url";
	private static final String KEY_IMG = "img";
	private static final String KEY_MD5 = "md5";
	
	private static final String LOG_TAG = "ServerLogoJsonParser";
	
	public static LogoReplaceConfig loadConfig()
	{
		// Stays null when the file does not exist or has no replace_all key.
		LogoReplaceConfig logoReplaceConfig = null;
		String filepath = ForEverApp.getAppContext().getFilesDir().toString() + File.separator + CONFIG_FILE_NAME;
		File f = new File(filepath);
		if(f.exists())
		{
			LogUtil.logInfo(LOG_TAG, "file exist()");
    	    byte[] data = FileUtils.readBytesSafe(f);
    	    String strData = new String(data);
    	    LogUtil.logInfo(LOG_TAG, "strData:"+strData);
    	    try
    		{
    	    	JSONObject root = new JSONObject(strData);
    	    	LogUtil.logInfo(LOG_TAG, "new JSONObject(strData)");
    	    	if(root.has(KEY_REPLACE_ALL))
    	    	{
    	    		// The config is created before the rules are read, and rules is assigned only
    	    		// after the loop. A JSONException partway through therefore returns this
    	    		// config with replaceAll set and rules null.
    	    		logoReplaceConfig = new LogoReplaceConfig() ;
    	    		logoReplaceConfig.replaceAll = root.getString(KEY_REPLACE_ALL);
    	    		if(root.has(KEY_LOGO_INFO))
    	    		{
    	    			JSONArray rulesData = root.getJSONArray(KEY_LOGO_INFO);
    	    			// An absent or empty logo_info leaves rules null rather than an empty
    	    			// list.
    	    			if(rulesData!=null&&rulesData.length()>0)
    	    			{
    	    				List<LogoReplaceRule> rules = new ArrayList<LogoReplaceRule>();
    	    				for(int i=0; i<rulesData.length();i++)
    	    				{
    	    					JSONObject ruleData = rulesData.getJSONObject(i);
    	    					if(ruleData!=null&&ruleData.has(KEY_REPLACE_LEVEL)
    	    							&&ruleData.has(KEY_OLD_ID)
    	    							&&ruleData.has(KEY_NEW_ID)
    	    							&&ruleData.has(KEY_TITLE)
    	    							&&ruleData.has(KEY_URL)
    	    							&&ruleData.has(KEY_IMG)
    	    							&&ruleData.has(KEY_MD5))
    	    					{
    	    						LogoReplaceRule rule = new LogoReplaceRule();
    	    						// getInt throws for a value that cannot be read as a number,
    	    						// which ends the whole parse.
    	    						rule.replaceLevel = ruleData.getInt(KEY_REPLACE_LEVEL);
    	    						rule.oldId = ruleData.getInt(KEY_OLD_ID);
    	    						rule.newId = ruleData.getInt(KEY_NEW_ID);
    	    						rule.title = ruleData.getString(KEY_TITLE);
    	    						rule.url = ruleData.getString(KEY_URL).trim();
    	    						rule.img = ruleData.getString(KEY_IMG).trim();
    	    						rule.md5 = ruleData.getString(KEY_MD5).trim();
    	    						rules.add(rule);
    	    					}
    	    				}
    	    				logoReplaceConfig.rules = rules;
    	    			}
    	    		}
    	    		
    	    	}
    		}catch(JSONException e){
    			LogUtil.logException(e);
    		}catch(Exception e)
    		{
    			LogUtil.logException(e);
    		}
		}
		return logoReplaceConfig;
	}
	
	/**
	 * Joins the files directory and the given name the same way the config path is built.
	 */
	public static String getFilePath(String fileName)
	{
		return ForEverApp.getAppContext().getFilesDir().toString() + File.separator +fileName;
	}
	
	
	//应用更新
	public static void applyConfig()
	{
		String filepath = ForEverApp.getAppContext().getFilesDir().toString() + File.separator + CONFIG_FILE_NAME;
		File f = new File(filepath);
		if(f.exists())
		{
			LogUtil.logInfo(LOG_TAG, "file exist");
    	    byte[] data = FileUtils.readBytesSafe(f);
    	    String strData = new String(data);
    	    try
    		{
    	    	JSONObject root = new JSONObject(strData);
    	    	LogUtil.logInfo(LOG_TAG, "new JSONObject(strData)");
    	    	// Unlike loadConfig, this needs both replace_all and logo_info to be present, and
    	    	// it never reads replace_all's value.
    	    	if(root.has(KEY_REPLACE_ALL)&&root.has(KEY_LOGO_INFO))
    	    	{
	    			JSONArray rulesData = root.getJSONArray(KEY_LOGO_INFO);
	    			if(rulesData!=null&&rulesData.length()>0)
	    			{
	    				for(int i=0; i<rulesData.length();i++)
	    				{
	    					JSONObject ruleData = rulesData.getJSONObject(i);
	    					if(ruleData!=null&&ruleData.has(KEY_REPLACE_LEVEL)
	    							&&ruleData.has(KEY_OLD_ID)
	    							&&ruleData.has(KEY_NEW_ID)
	    							&&ruleData.has(KEY_TITLE)
	    							&&ruleData.has(KEY_URL)
	    							&&ruleData.has(KEY_IMG)
	    							&&ruleData.has(KEY_MD5))
	    					{
	    						LogoReplaceRule rule = new LogoReplaceRule();
	    						rule.replaceLevel = ruleData.getInt(KEY_REPLACE_LEVEL);
	    						rule.oldId = ruleData.getInt(KEY_OLD_ID);
	    						rule.newId = ruleData.getInt(KEY_NEW_ID);
	    						rule.title = ruleData.getString(KEY_TITLE);
	    						rule.url = ruleData.getString(KEY_URL).trim();
	    						rule.img = ruleData.getString(KEY_IMG).trim();
	    						rule.md5 = ruleData.getString(KEY_MD5).trim();
	    						// Rules are applied one by one as they are parsed, so the rules
	    						// before a failing entry have already been applied.
	    						applyRule(rule);
	    					}
	    				}
	    			}
	    		}

    		}catch(JSONException e){
    			LogUtil.logException(e);
    		}catch(Exception e)
    		{
    			LogUtil.logException(e);
    		}
		
		}
	}
	
	private static void applyRule(LogoReplaceRule rule)
	{
	}

}
