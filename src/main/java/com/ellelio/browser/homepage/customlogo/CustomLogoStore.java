/*
 * Keeps an in-memory list of home-page logo entries and saves it to, or restores it from, a JSON
 * file, with the synchronized methods locking on the list itself. Saving builds
 * {"maxPos":n,"roots":{"logo":{"title":"logo","children":[...],"pos":0}}}. Each child holds an
 * entry's title, id and url, a pos renumbered from list order, and img and md5 when they are
 * non-empty. Loading clears the list, then rebuilds it from roots.logo.children, reading id,
 * title, url, img and md5 but not pos or maxPos. Saving with defaults onto an empty list adds two
 * built-in entries to the list itself before writing.
 */
package com.ellelio.browser.homepage.customlogo;

import android.text.TextUtils;

import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页自定义 logo 的存储，数据以 JSON 格式保存到文件中。
 * */
public class CustomLogoStore {

    private static final String LOG_TAG = "LogoStorage";
    
    /**
     * The three arrays are read in parallel by index, so entry i takes ids[i], titles[i] and
     * urls[i]. The loop runs over urls.length, so ids and titles must be at least as long.
     */
    private String[] titles = {"百度视频", "网络电视"};
    private String[] urls   = {"http://shortvideologo.portal.example", "http://tvnet.portal.example"};
    private int[] ids = {33108, 33107};
    
    /**
     * The shared list, which the synchronized methods also use as their lock object; setEntries
     * swaps it out.
     */
    private List<LogoItem2> entries = new ArrayList<LogoItem2>();
    /**
     * The highest position handed out so far. addEntry increments it, and each serialization
     * resets it to the count written, except when the list is empty.
     */
    private Integer maxPos = 0; // 最大位置。
    public CustomLogoStore(){
    	
    }
    
    private JSONObject buildJson(boolean loadDefault){
        // Defaults are added only when the caller asks for them and nothing is stored, and they
        // stay in the list after the save.
        if(isEmpty() && loadDefault){
        	addDefaultEntries();
        }
        JSONObject ret = new JSONObject();
        JSONObject roots = new JSONObject();
        JSONObject root = buildRootNode();
        try {
        	roots.put("logo", root);
        	// This is read after buildRootNode, which recounts maxPos while serializing the
        	// children. With three entries the children get pos 1, 2 and 3, and this writes 3.
        	ret.put("maxPos", maxPos);
            ret.put("roots", roots);
        } catch (JSONException e) {
            
        }
        LogUtil.logInfo(LOG_TAG, "json格式logo："+ret.toString());
        return ret;
    }
    
    private JSONObject buildRootNode(){
        JSONObject ret = new JSONObject();
        try {
            ret.put("title", "logo");
            ret.put("children", entriesToJsonArray());
            ret.put("pos", 0);
        } catch (JSONException e) {
        	LogUtil.logException(e);
        }
        return ret;
    }
    
    private void addDefaultEntries(){
    	synchronized(entries){
    		for(int i = 0; i<urls.length;i++){
        		LogoItem2 item = new LogoItem2();
        		item.id=ids[i];
        		item.title = titles[i];
            	item.url = urls[i];
            	entries.add(item);
        	}
    	}	
    }
    
    // 补全协议并去掉末尾的 "/" 后再比较两个地址
    private boolean isSameUrl(String url, String url2){
    	if(!url.startsWith("http")){
    		url = "http://"+url;
    	}
    	if(!url2.startsWith("http")){
    		url2 = "http://"+url2;
    	}
    	if(TextUtils.isEmpty(url) || TextUtils.isEmpty(url2)){
    		return false;
    	}
    	if(url.endsWith("/")){
    		url = url.substring(0,url.length()-1);
    		LogUtil.logDebug("isSameUrl", "url1"+url);
    	}
    	if(url2.endsWith("/")){
    		url2 = url2.substring(0,url2.length()-1);
    		LogUtil.logDebug("isSameUrl", "url2"+url2);
    	}
    	return TextUtils.equals(url, url2);
    }
    
    /**
     * Keys that are absent or null leave the item's defaults in place. A JSONException on one
     * child is logged and skips only that child, so the rest still load.
     */
    private void loadEntries(JSONArray children){
        if(children==null){
            return;
        }
        JSONObject child;
        for(int i=0;i<children.length();i++){
            try {
                child = children.getJSONObject(i);
				LogoItem2 item = new LogoItem2();
                if(child==null){
                    continue;
                }
                if (!child.isNull("id")) {
					item.id = child.getInt("id");
				}
				if (!child.isNull("title")) {
					item.title = child.getString("title");
				}
				if (!child.isNull("url")) {
					item.url = child.getString("url");
				}
				if(child.has("img")){
					item.img = child.getString("img");
				}
				if(child.has("md5")){
					item.md5 = child.getString("md5");
				}
				synchronized(entries){
                    entries.add(item);
                }
            } catch (JSONException e) {
            	LogUtil.logException(e);
            }
        }
    }
    
    private void loadFromJson(JSONObject json){
        synchronized(entries){
            // The list is cleared before any checks, so a JSON object missing roots, logo or
            // children, or one that fails here, leaves the store empty.
            entries.clear();
        }
        if(json==null || !json.has("roots")){
            return;
        }
        try {
            JSONObject roots = json.getJSONObject("roots");
            if(!roots.has("logo")){
                
                return;
            }
            JSONObject logo = roots.getJSONObject("logo");
            if(!logo.has("children")){
                return;
            }
            JSONArray children = logo.getJSONArray("children");
            loadEntries(children);
        } catch (JSONException e) {
            LogUtil.logException(e);
        }
    }
    
    private JSONArray entriesToJsonArray(){
        JSONArray array = new JSONArray();
        int no = 0;
        synchronized(entries){
            // An empty list returns before maxPos is reset, so maxPos keeps its earlier value.
            if(entries == null || entries.size()<=0){
                return array;
            }
            
            for(LogoItem2 item : entries){
                JSONObject itemObj = new JSONObject();
                try {
                    itemObj.put("title", item.title);
                    itemObj.put("id", item.id);
                    no++;
                    // pos comes from list order, not from item.pos, so moved entries show up with
                    // renumbered positions on the next save.
                    itemObj.put("pos", no);
                    itemObj.put("url", item.url);
                    if(!TextUtils.isEmpty(item.img)){
                    	itemObj.put("img", item.img);
                	}
                	if(!TextUtils.isEmpty(item.md5)){
                		itemObj.put("md5", item.md5);
                	}
                    array.put(itemObj);
                } catch (JSONException e) {
                	LogUtil.logException(e);
                }
            }
            this.maxPos = no;
        }
        return array;
    }
    
    /**
     * New entries go to the end with pos one past maxPos. With maxPos at 3, the item gets pos 4
     * and maxPos becomes 4.
     */
    public void addEntry(long id, String title,
			String url)
    {
    	synchronized (entries) {
    			
    			LogoItem2 item = new LogoItem2();
                this.maxPos = this.maxPos + 1;
                item.pos = this.maxPos;
                item.id = id;
                item.title = title;
                item.url = url;
                entries.add(item);
            }
        }
    
    /**
     * from and to are list indexes, and to applies to the list after the removal: moving 0 to 2 in
     * [A,B,C] gives [B,C,A]. Indexes outside the list throw IndexOutOfBoundsException.
     */
    public void moveEntry(int from, int to){
        synchronized(entries){
            LogoItem2 entry = entries.get(from);
            entries.remove(from);
            entries.add(to,entry);
        }
    }
    
    public void saveWithDefaults(File file){
        writeToFile(file, true);
    }
    
    /**
     * Matches on item.pos and removes only the first entry found; with no match the list is
     * unchanged.
     */
    public void removeEntry(int pos){
        synchronized(entries){
            Iterator<LogoItem2> it = entries.iterator();
            while(it.hasNext()){
                LogoItem2 item = it.next();
                if(item.pos == pos){
                    it.remove();
                    return;
                }
            }
        }
    }
    
    /**
     * Compares through isSameUrl, so a missing scheme and a trailing slash are ignored. Null items
     * and null urls are skipped, and only the first match is removed.
     */
    public void removeByUrl(String url){
        synchronized(entries){
            Iterator<LogoItem2> it = entries.iterator();
            while(it.hasNext()){
                LogoItem2 item = it.next();
                if(item==null || item.url == null){
                	continue;
                }
                if(isSameUrl(item.url, url)){
                    it.remove();
                    return;
                }
            }
        }
    }
    
    public int size(){
        return entries.size();
    }
    
    /**
     * Entries whose id is -1 are left out.
     */
    public List<Long> getEntryIds(){
    	List<Long> ids = new ArrayList<Long>();
    	synchronized(entries){
    		for(LogoItem2 item : entries){
    			if(item.id!=-1){
    				ids.add(item.id);
    			}
    		}
    	}
    	return ids;
    }
    
    public void loadFromFile(File file){
        readFromFile(file);
    }
    
    public boolean isEmpty(){
        return entries.size()==0;
    }
    
    public boolean containsUrl(String url) {
    	synchronized(entries){
    		for (LogoItem2 item : entries) {
                 if (item == null || item.url == null) {
                     continue;
                 }
                 if (isSameUrl(item.url, url)) {
                     return true;
                 }
             }
		}
        return false;
    }
    
    /**
     * When no bytes come back, it returns before loadFromJson, so existing entries are kept; a
     * top-level parse failure also keeps them. Bytes are decoded with the platform default
     * charset.
     */
    public void readFromFile(File file){
        byte[] data = FileUtils.readBytesSafe(file);
        if (data == null || data.length <= 0) {
			return;
		}
        
        String jsonStr = new String(data);
		
        try {
			JSONObject json = new JSONObject(jsonStr);
			loadFromJson(json);
		} catch (JSONException e) {
			LogUtil.logException(e);
		}
        
    }
    
    /**
     * Returns the internal list itself. The lock covers only the return, so callers that iterate
     * over or change the list must synchronize on it themselves.
     */
    public List<LogoItem2> getEntries(){
        synchronized(entries){
            return entries;
        }
    }

    public void saveToFile(File file){
        writeToFile(file, false);
    }

    public void writeToFile(File file,boolean loadDefault)
    {
        JSONObject json = buildJson(loadDefault);
        
        FileUtils.writeBytesSafe(file, json.toString().getBytes());
        return;
    }
    
    /**
     * The given list becomes the store's list and lock object, so later changes made by the caller
     * show through.
     */
    public void setEntries(List<LogoItem2> entries) {
        this.entries = entries;
    }
    
    /**
     * Gives only the children array, without the roots wrapper, and still updates maxPos as a side
     * effect.
     */
    public String toJsonString() {
    	return entriesToJsonArray().toString();
    }
}
