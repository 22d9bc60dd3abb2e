package com.umeng.socialize.bean;

/** Stand-in for the Umeng share SDK's platform list (share-core is not served). */
public enum SHARE_MEDIA {
    WEIXIN, SINA, QZONE, MORE
}
