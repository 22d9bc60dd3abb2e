package com.jalnorio.webkit.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.webkit.CookieManager;

import com.jalnorio.webkit.wtymainframekit.utils.CookieUtil;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login cookie carried from one web page to the next through the "cookie" preference. */
@RunWith(RobolectricTestRunner.class)
public class CookieSyncTest {

    @Test
    public void cookieOfOnePageIsKeptAndGivenToTheNext() {
        Context ctx = RuntimeEnvironment.getApplication();
        CookieManager.getInstance().setCookie("http://learn.example/course/1", "UC00OOIIll11=tok123");

        // as ApiMainModule.saveUserInfo and APIPlayerModule do: the page's cookie into the preference
        String cookie = CookieUtil.getCookie(ctx, "http://learn.example/course/1");
        SharedPreferencesUtil.saveStringData(ctx, "cookie", cookie);
        // as AudioPlayerFragment and CustomDialog do before loading their page
        CookieUtil.setCookie(ctx, "http://audio.example/play");

        assertEquals("UC00OOIIll11=tok123", CookieManager.getInstance().getCookie("http://audio.example/play"));

        // a tab page that finished loading keeps its cookies, then gives the login cookie on
        CookieManager.getInstance().setCookie("http://learn.example/course/1", "lang=zh");
        CookieUtil.synCookies(ctx, "http://learn.example/course/1");
        CookieUtil.setCookies(ctx, "http://portal.example/next");
        assertEquals("UC00OOIIll11=tok123", CookieManager.getInstance().getCookie("http://portal.example/next"));
    }

    @Test
    public void configuredTokenBecomesTheLoginCookieUntilRemoved() {
        Context ctx = RuntimeEnvironment.getApplication();
        // ApiMainModule.initializeConfiguration keeps the bare token under "cookie"
        SharedPreferencesUtil.saveStringData(ctx, "cookie", "tok456");
        CookieUtil.setCookies(ctx, "http://portal.example/home");
        assertEquals("UC00OOIIll11=tok456", CookieManager.getInstance().getCookie("http://portal.example/home"));

        // logout
        CookieUtil.removeCookie(ctx);
        assertEquals("", SharedPreferencesUtil.getStringData(ctx, "cookie", "none"));
        assertNull(CookieManager.getInstance().getCookie("http://portal.example/home"));
    }
}
