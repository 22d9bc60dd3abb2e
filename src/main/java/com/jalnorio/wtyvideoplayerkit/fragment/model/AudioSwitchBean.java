package com.jalnorio.wtyvideoplayerkit.fragment.model;

/**
 * 页面切换音频时传来的条目：序号、标题、封面、地址和资源 id
 */
public class AudioSwitchBean {
    private String index;
    private String title;
    private String imageURL;
    private String resourceURL;
    private String itemID;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String getItemID() {
        return itemID;
    }
}
