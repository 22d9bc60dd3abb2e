/*
 * Holds display options for a native page that hosts a web module: a module id and URL plus layout
 * flags. Most flags are kept as strings, not booleans, so their values are whatever callers store.
 * Only isWebStatusStyle is a real boolean, and it defaults to false.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

public class NativeWebPageBean {
    //是否横屏
    private String isHorizontalScreen;
    private boolean  isWebStatusStyle;

    public String getIsHorizontalScreen() {
        return isHorizontalScreen;
    }

    public void setIsHorizontalScreen(String isHorizontalScreen) {
        this.isHorizontalScreen = isHorizontalScreen;
    }

    public boolean isWebStatusStyle() {
        return isWebStatusStyle;
    }

    /**
     * The setter drops the 'is' prefix, following the usual naming for a boolean getter and
     * setter.
     */
    public void setWebStatusStyle(boolean webStatusStyle) {
        isWebStatusStyle = webStatusStyle;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getWebURL() {
        return webURL;
    }

    public void setWebURL(String webURL) {
        this.webURL = webURL;
    }

    //模块标识
    private String itemId;
    //模块url
    private String webURL;

    /**
     * Getters prefixed isIs return the raw String value, or null if it was never set, and not a
     * boolean.
     */
    public String isIsSystemNavBar() {
        return isSystemNavBar;
    }

    public void setIsSystemNavBar(String isSystemNavBar) {
        this.isSystemNavBar = isSystemNavBar;
    }

    public String isIsRightSlideBack() {
        return isRightSlideBack;
    }

    public void setIsRightSlideBack(String isRightSlideBack) {
        this.isRightSlideBack = isRightSlideBack;
    }

    public String isIsSystemRefresh() {
        return isSystemRefresh;
    }

    public void setIsSystemRefresh(String isSystemRefresh) {
        this.isSystemRefresh = isSystemRefresh;
    }

    public String isIsWebElasticity() {
        return isWebElasticity;
    }

    public void setIsWebElasticity(String isWebElasticity) {
        this.isWebElasticity = isWebElasticity;
    }

    /**
     * These four string flags, like isHorizontalScreen, have no default and are not parsed or
     * validated here.
     */
    private String  isSystemNavBar;   // 是否使用系统的导航栏
    private  String isRightSlideBack;  // 右侧滑动是否返回
    private String isSystemRefresh;    //是否使用系统的刷新按钮
    private  String isWebElasticity;  // 是否具有弹性
}
