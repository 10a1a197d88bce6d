package com.ellelio.browser.update;

import com.ellelio.browser.listener.BooleanCallback;

import java.io.Serializable;

public class UpdateInfo implements Serializable {

    private static final long serialVersionUID = 8161139491812661972L;

    /**升级版本号*/
    public String version;
    
    /**升级描述*/
    public String description;
    
    /**升级包下载url*/
    public String url;
    
    /**xx.apk文件的md5*/
    public String md5;
    
    /**是否是自动升级*/
    public boolean isAutoCheck;
    
    /**自动升级时对是否显示在主页进行判断*/
    public BooleanCallback isHome;
}
