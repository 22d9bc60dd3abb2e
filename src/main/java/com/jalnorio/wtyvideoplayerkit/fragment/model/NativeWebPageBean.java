/*
 * Holds the settings for one native web page: an item id, a URL and display flags for status-bar
 * text colour, the system navigation bar, right-swipe back, system refresh and elastic scrolling.
 */
package com.jalnorio.wtyvideoplayerkit.fragment.model;

public class NativeWebPageBean {
    /**
     * This is the one flag stored as a boolean; the other four are Strings.
     */
    private boolean isWebStatusStyle; //状态栏的文字颜色
    private String itemId;
    private String webURL;
    private String isSystemNavBar; //是否显示系统导航栏
    private String isRightSlideBack; //是否支持右滑返回
    private String isSystemRefresh; //是否系统刷新
    private String isWebElasticity; //web容器拉动是否弹性

    public boolean isWebStatusStyle() {
        return isWebStatusStyle;
    }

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

    /**
     * Despite the is-prefixed name, this returns the raw String, so callers must interpret its
     * text themselves; the three getters below follow the same pattern.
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
}
