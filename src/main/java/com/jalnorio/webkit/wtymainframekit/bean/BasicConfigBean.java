/*
 * Carries one tab's configuration (name, URL, icons and image URLs) and can cross Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor must keep the
 * same six-field order, because the strings are read back by position and not by key.
 */
package com.jalnorio.webkit.wtymainframekit.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BasicConfigBean implements Parcelable {
    private String tabName;
    private String tabURL;
    private String tabIcon;
    private String selectIcon;
    private String defaultImageUrl;
    private String selectIamgeUrl;
    /**
     * getImageUrl and setImageUrl read and write defaultImageUrl; there is no field called
     * imageUrl.
     */
    public String getImageUrl() {
        return defaultImageUrl;
    }
    public void setImageUrl(String defaultImageUrl) {
        this.defaultImageUrl = defaultImageUrl;
    }
    public String getSelectIamgeUrl() {
        return selectIamgeUrl;
    }
    public void setSelectIamgeUrl(String selectIamgeUrl) {
        this.selectIamgeUrl = selectIamgeUrl;
    }
    public String getSelectIcon() {
        return selectIcon;
    }
    public void setSelectIcon(String selectIcon) {
        this.selectIcon = selectIcon;
    }
    /**
     * The Android framework uses this to rebuild instances from a Parcel and to allocate typed
     * arrays of them.
     */
    public static final Creator<BasicConfigBean> CREATOR = new Creator<BasicConfigBean>() {
        @Override
        public BasicConfigBean createFromParcel(Parcel source) {
            return new BasicConfigBean(source);
        }

        @Override
        public BasicConfigBean[] newArray(int size) {
            return new BasicConfigBean[size];
        }
    };
    /**
     * Reads the strings in exactly the order writeToParcel writes them, so a new field must go at
     * the same position in both methods.
     */
    protected BasicConfigBean(Parcel in) {
        this.tabName = in.readString();
        this.tabURL = in.readString();
        this.tabIcon = in.readString();
        this.selectIcon = in.readString();
        this.defaultImageUrl = in.readString();
        this.selectIamgeUrl = in.readString();
    }
    public BasicConfigBean() {
    }
    public String getTabName() {
        return tabName;
    }
    public void setTabName(String tabName) {
        this.tabName = tabName;
    }
    public String getTabURL() {
        return tabURL;
    }
    public void setTabURL(String tabURL) {
        this.tabURL = tabURL;
    }
    public String getTabIcon() {
        return tabIcon;
    }
    public void setTabIcon(String tabIcon) {
        this.tabIcon = tabIcon;
    }
    /**
     * Returns 0 because only strings are written, and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tabName);
        dest.writeString(this.tabURL);
        dest.writeString(this.tabIcon);
        dest.writeString(this.selectIcon);
        dest.writeString(this.defaultImageUrl);
        dest.writeString(this.selectIamgeUrl);
    }

}
