/*
 * Moves the login cookie between the WebView CookieManager and the "cookie" entry kept by
 * SharedPreferencesUtil. synCookies picks the UC00OOIIll11 cookie out of a page's cookies and
 * stores it, while setCookies and setCookie write the stored value back for a URL. removeCookie
 * clears both the WebView and the stored entry; removeCookieSpace clears only the WebView. Each
 * change is followed by a sync: CookieSyncManager before Lollipop, CookieManager.flush from
 * Lollipop on.
 */
package com.jalnorio.webkit.wtymainframekit.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.utils.ContextUtils;

public class CookieUtil {
    //设置完cookie后需要调用CookieSyncManager.getInstance().sync()方法进行同步。
    // 在设置完cookie后，调用它的sync()方法，就可以把CookieSyncManager中的Cookie信息同步到WebView中。
    @SuppressWarnings("deprecation")
    public static void synCookies(Context context, String url){

        Context appContext = ContextUtils.getContext(context);

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        String oldCookie=cookieManager.getCookie(url);
        //截取登录cookie
        String userCookie=null;
        // Each ;-separated part containing either marker sets userCookie to the whole cookie
        // string plus that part, so the last match wins. Example: "a=1; UC00OOIIll11=x" yields
        // "a=1; UC00OOIIll11=x; UC00OOIIll11=x".
        if (!TextUtils.isEmpty(oldCookie)) {
            String[] cookie=oldCookie.split(";");
            for(String s:cookie){
                if(s.contains("UC00OOIIll11")||s.contains("userCookie")){
                    userCookie=oldCookie+";"+s;
                }
            }
        }
        //登录cookie为空的话，不保存cookie
        if(!TextUtils.isEmpty(userCookie)&&userCookie.contains("UC00OOIIll11")){
            // Saving needs UC00OOIIll11 in the string, so a page with only a userCookie part
            // leaves the stored value unchanged.
            SharedPreferencesUtil.saveStringData(appContext, "cookie",userCookie);
        }
        // Before Lollipop, CookieSyncManager must be created before getInstance, which otherwise
        // throws; from Lollipop on, flush writes the cookies to storage.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(appContext);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static void setCookies(Context context,String url) {

        Context applicationContext = ContextUtils.getContext(context);

        // Created on every SDK level here, unlike the other methods, which create it only before
        // Lollipop.
        CookieSyncManager.createInstance(applicationContext);
        CookieManager cookieManager = CookieManager.getInstance();
        //注意cookie的格式一定要正确
        String cookie = SharedPreferencesUtil.getStringData(applicationContext, "cookie", "");
        // 已是 name=value 形式（synCookies 保存的）时取其中的登录 cookie
        String cookieValue = cookie.contains("UC00OOIIll11=")
                ? cookie.substring(cookie.lastIndexOf("UC00OOIIll11=")).split(";")[0] : "UC00OOIIll11=" + cookie;
        // Example: a stored "a=1; UC00OOIIll11=x; UC00OOIIll11=x" becomes "UC00OOIIll11=x", a bare
        // stored "x" becomes "UC00OOIIll11=x", and an empty store sets "UC00OOIIll11=" with an
        // empty value.
        cookieManager.setCookie(url,cookieValue);
        cookieManager.setAcceptCookie(true);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    public static void setCookie(Context context, String url) {

        Context applicationContext = ContextUtils.getContext(context);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(applicationContext);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        //注意cookie的格式一定要正确
        String cookieValue = SharedPreferencesUtil.getStringData(applicationContext,"cookie","");
        // Unlike setCookies, the stored string is passed unchanged, so an empty store sets an
        // empty string.
        cookieManager.setCookie(url,cookieValue);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    //取网页里该地址的cookie
    public static String getCookie(Context context, String url) {

        Context applicationContext = ContextUtils.getContext(context);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(applicationContext);
        }
        // Returns CookieManager's cookie string for the URL, or null when it has none.
        return CookieManager.getInstance().getCookie(url);
    }

    //清除cookie
    public static void removeCookie(Context context){

        Context appContext = ContextUtils.getContext(context);

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(appContext);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
        // The stored copy is emptied after the WebView cookies, so a later setCookies writes only
        // an empty UC00OOIIll11 value.
        SharedPreferencesUtil.saveStringData(appContext, "cookie","");
    }

    //清除cookie
    public static void removeCookieSpace(Context context){
        // Same steps as removeCookie, but it uses the given context directly and leaves the stored
        // cookie in place.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.flush();
        }
    }

    public static String getAllCookie(){
        // Reads through BaseConstants.mContext, which must be set; returns "" when nothing is
        // stored.
        String cookie=SharedPreferencesUtil.getStringData(BaseConstants.mContext,"cookie","");
        return cookie;
    }

    public static String getUCCookie(){
        String cookie=getAllCookie();
        String userCookie="";
        if (!TextUtils.isEmpty(cookie)) {
            // Parts are not trimmed and the last match wins, so "a=1; UC00OOIIll11=x" returns "
            // UC00OOIIll11=x" with its leading space; the result is "" when no part matches.
            String[] allCookie=cookie.split(";");
            for(String s:allCookie){
                if(s.contains("UC00OOIIll11")){
                    userCookie=s;
                }
            }
        }
        return userCookie;
    }
}
