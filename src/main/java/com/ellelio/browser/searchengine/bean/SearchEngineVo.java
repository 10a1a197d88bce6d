/*
 * Plain bean for one search engine entry: name, query keyword parameter, search and redirect
 * addresses, icon, default flag, sort position and identifier, all stored as strings. Its natural
 * order sorts engines by enginePosition read as an integer, so a list of engines can be ordered
 * with a standard sort.
 */
package com.ellelio.browser.searchengine.bean;

import androidx.annotation.NonNull;

public class SearchEngineVo implements Comparable<SearchEngineVo>{

    public SearchEngineVo(){
    }

    private String engineName; //搜索引擎名称
    private String engineKeyWord; //搜索引擎搜索关键词参数
    private String url;  //搜索引擎搜索地址
    /**
     * Kept as a String, not a boolean. No value format is checked here.
     */
    private String isDefault; // 是否为默认搜索引擎
    private String enginePic; // 搜索引擎图标
    private String redirectUrl; // 引擎重定向url
    /**
     * Must hold a whole number in string form, or compareTo throws.
     */
    private String enginePosition; // 搜索引擎的排序位置
    private String engineFlag; //搜索引擎标识


    public String getEngineFlag() {
        return engineFlag;
    }

    public void setEngineFlag(String engineFlag) {
        this.engineFlag = engineFlag;
    }

    public String getEngineName() {
        return engineName;
    }

    public void setEngineName(String engineName) {
        this.engineName = engineName;
    }

    public String getEngineKeyWord() {
        return engineKeyWord;
    }

    public void setEngineKeyWord(String engineKeyWord) {
        this.engineKeyWord = engineKeyWord;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public String getEnginePic() {
        return enginePic;
    }

    public void setEnginePic(String enginePic) {
        this.enginePic = enginePic;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getEnginePosition() {
        return enginePosition;
    }

    public void setEnginePosition(String enginePosition) {
        this.enginePosition = enginePosition;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("SearchEngineVo{");
        sb.append("engineName='").append(engineName).append('\'');
        sb.append(", engineKeyWord='").append(engineKeyWord).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append(", isDefault='").append(isDefault).append('\'');
        sb.append(", enginePic='").append(enginePic).append('\'');
        sb.append(", redirectUrl='").append(redirectUrl).append('\'');
        sb.append(", enginePosition='").append(enginePosition).append('\'');
        sb.append(", engineFlag='").append(engineFlag).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Positions are compared as numbers, not text. For example, "2" against "10" gives 2 < 10 and
     * returns -1, whereas a string comparison would put "10" first. A null or non-numeric position
     * makes Integer.parseInt throw NumberFormatException, which aborts a sort.
     */
    @Override
    public int compareTo(@NonNull SearchEngineVo o) {

        // Despite the names, thisIndex holds the other object's position and index holds this
        // object's. The result has the sign of this minus other.
        int thisIndex = Integer.parseInt(o.getEnginePosition());
        int index = Integer.parseInt(this.getEnginePosition());

        if (index > thisIndex){
            return 1;
        }else if (index == thisIndex){
            return 0;
        }else {
            return -1;
        }

    }
}
