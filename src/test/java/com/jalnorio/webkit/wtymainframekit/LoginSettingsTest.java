package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.activity.SettingActivity;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.util.FileUtil;
import com.jalnorio.webkit.wtymainframekit.fragment.TabMain;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/** Login state and the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginSettingsTest {
    private static final String PAGE = "http://pages.example/index.html";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainFrameHost host;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = new MainFrameHost(folder.getRoot());
        host.startMainFrame();
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void loginIsKeptAndTheTabPagesReloadAndLogoutClearsIt() throws Exception {
        TabMain tabMain = (TabMain) BaseConstants.fragmentManager.findFragmentByTag(TabMain.class.getName());
        WebView home = MainFrameStartTest.firstWebView(tabMain);
        // the user has moved on inside the tab's page
        home.loadUrl("http://pages.example/home.html#courses");
        SwipeRefreshLayout swipe = tabMain.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.swipe);

        host.call("loginSuccessfulKit", "{\"loginID\":\"{\\\"loginID\\\":\\\"u1\\\",\\\"domainURL\\\":\\\"http://pages.example\\\"}\"}");
        host.idleFor(1000);
        // the tab's page hears the login and loads its address again
        assertEquals("http://pages.example/home.html", shadowOf(home).getLastLoadedUrl());
        assertTrue(swipe.isRefreshing());
        // the next start of a frame reads the login back
        host.call("openTabbar", "{\"defaultSelect\":\"0\",\"data\":[]}");
        assertEquals("u1", ConstantConfig.LoginId);

        CookieManager.getInstance().setCookie(PAGE, "UC00OOIIll11=abc");
        host.call("saveUserInfo", "{\"loginID\":\"u2\"}");
        assertEquals("u2", BaseConstants.LoginId);
        assertTrue(SharedPreferencesUtil.getStringData(host.app, "cookie", "").contains("UC00OOIIll11=abc"));

        host.call("logoutSuccessfulKit", "{\"type\":\"1\"}");
        assertTrue(TextUtils.isEmpty(CookieManager.getInstance().getCookie(PAGE)));
        assertEquals("", SharedPreferencesUtil.getStringData(host.app, "cookie", null));
        assertEquals(0, BaseConstants.fragmentManager.getBackStackEntryCount());
        host.call("clearUserInfo", "{}");
        assertEquals("", ConstantConfig.LoginId);
    }

    @Test
    public void settingsShowTheCacheSizeClearItSwitchAndLogOut() throws Exception {
        File cache = new File(FileUtil.getSDPath(), "old.apk");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), new byte[2048]);

        host.call("openSetting", "{}");
        SettingActivity settings = host.openStarted(SettingActivity.class);
        assertNotNull(settings);
        assertEquals("2KB", ((TextView) settings.findViewById(R.id.clear_size)).getText().toString());
        // no page list given: no feedback and about rows
        assertEquals(View.GONE, settings.findViewById(R.id.system_setting).getVisibility());
        CompoundButton wifi = settings.findViewById(R.id.wifi_switch);
        assertTrue(wifi.isChecked());

        settings.findViewById(R.id.clear).performClick();
        click(ShadowDialog.getLatestDialog(), "确定清除缓存");
        host.await("cache cleared", () -> "清理成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(cache.exists());
        assertEquals("0B", ((TextView) settings.findViewById(R.id.clear_size)).getText().toString());

        wifi.performClick();
        assertFalse(SharedPreferencesUtil.getBooleanData(host.app, ConstantConfig.WIFISWITCH, true));
        assertEquals(0, SharedPreferencesUtil.getIntData(host.app, ConstantConfig.CONTINUE_SWITCH, -1));
        host.call("changeWifiStatus", "{\"status\":true}");
        assertTrue(SharedPreferencesUtil.getBooleanData(host.app, ConstantConfig.WIFISWITCH, false));
        assertEquals(2, SharedPreferencesUtil.getIntData(host.app, ConstantConfig.CONTINUE_SWITCH, -1));
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        assertEquals("com.jalnorio.wtyvideoplayerkit.MY_BROADCAST", sent.get(sent.size() - 1).getAction());

        CookieManager.getInstance().setCookie(PAGE, "UC00OOIIll11=abc");
        settings.findViewById(R.id.logout).performClick();
        click(ShadowDialog.getLatestDialog(), "退出登录");
        host.idle();
        assertTrue(TextUtils.isEmpty(CookieManager.getInstance().getCookie(PAGE)));
        assertEquals(List.of("script javascript: api.sendEvent({name: 'addEventSignOut'});"), host.pageLines("script"));
        assertTrue(settings.isFinishing());
    }

    /** Clicks the row of a dialog that shows the text. */
    static void click(Dialog dialog, String text) {
        View row = find(dialog.getWindow().getDecorView(), text);
        assertNotNull("\"" + text + "\" in the dialog", row);
        row.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
