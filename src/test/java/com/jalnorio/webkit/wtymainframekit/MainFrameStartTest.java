package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.fragment.TabBar;
import com.jalnorio.webkit.wtymainframekit.fragment.TabMain;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

import com.uzmap.pkg.EngineRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Start of the main frame and the tab bar over the page, through the module as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameStartTest {
    static final String TABS = "[{\"tabName\":\"首页\",\"tabURL\":\"http://pages.example/home.html\",\"tabIcon\":\"home\"},"
            + "{\"tabName\":\"我的\",\"tabURL\":\"http://pages.example/mine.html\",\"tabIcon\":\"mine\"}]";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainFrameHost host;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = new MainFrameHost(folder.getRoot());
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void startsTheMainFrameWithItsTabsAndTheirPages() throws Exception {
        host.call("initializeConfiguration", "{\"themeColor\":\"#1E90FF\",\"data\":" + TABS
                + ",\"appCode\":\"qyXYB\",\"statusBarStyle\":\"1\",\"UC00OOIIll11\":\"abc\"}");
        host.call("setAppAttr", "{\"settingColor\":\"\",\"themeColor\":\"#1E90FF\",\"textColor\":\"#FFFFFF\",\"appCode\":\"qyXYB\"}");
        host.call("openMainFrameKit", "{}");
        host.call("setStatusBarStyle", "{\"style\":\"dark\"}");

        TabMain tabMain = (TabMain) BaseConstants.fragmentManager.findFragmentByTag(TabMain.class.getName());
        assertNotNull("TabMain on screen", tabMain);
        ViewGroup tabs = tabMain.getView().findViewById(R.id.ll_rbtn_contain);
        assertEquals(2, tabs.getChildCount());
        assertEquals("我的", ((TextView) tabs.getChildAt(1).findViewById(R.id.tv_tab)).getText().toString());
        // the first tab is selected: its name in the theme colour
        assertEquals(0xFF1E90FF, ((TextView) tabs.getChildAt(0).findViewById(R.id.tv_tab)).getCurrentTextColor());

        WebView home = firstWebView(tabMain);
        assertEquals("http://pages.example/home.html", shadowOf(home).getLastLoadedUrl());
        assertTrue(home.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(home).getJavascriptInterface("local"));

        tabs.getChildAt(1).performClick();
        host.idle();
        List<String> urls = new ArrayList<>();
        for (Fragment f : tabMain.getChildFragmentManager().getFragments()) {
            urls.add(shadowOf(firstWebView(f)).getLastLoadedUrl());
        }
        assertEquals(List.of("http://pages.example/home.html", "http://pages.example/mine.html"), urls);

        int ui = host.entrance.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, ui & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // the theme and tabs are kept for the next start
        assertEquals("#1E90FF", SharedPreferencesUtil.getStringData(host.app, "THEMECOLOR", null));
    }

    @Test
    public void tabBarOverThePageReportsTheSelectedIndex() throws Exception {
        host.call("openTabbar", "{\"defaultSelect\":\"0\",\"data\":[{\"tabName\":\"课程\",\"tabIcon\":\"course\","
                + "\"tabSelectIcon\":\"course_on\"},{\"tabName\":\"我的\",\"tabIcon\":\"mine\",\"tabSelectIcon\":\"mine_on\"}]}");
        assertEquals(List.of("callback WTYMainFrameKit.openTabbar {\"index\":0,\"name\":\"group1\"}"), host.page);

        TabBar tabBar = (TabBar) BaseConstants.fragmentManager.findFragmentByTag(TabBar.class.getName());
        ViewGroup tabs = tabBar.getView().findViewById(R.id.ll_rbtn_contain);
        assertEquals(2, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(1).performClick();
        host.call("selectTabbarMenu", "{\"index\":\"0\"}");
        assertEquals(List.of("callback WTYMainFrameKit.openTabbar {\"index\":0,\"name\":\"group1\"}",
                "callback WTYMainFrameKit.openTabbar {\"index\":1,\"name\":\"group1\"}",
                "callback WTYMainFrameKit.selectTabbarMenu {\"index\":0,\"name\":\"group1\"}"), host.page);

        host.call("hideTabbar", "{}");
        assertEquals(View.GONE, tabBar.getView().getVisibility());
        host.call("showTabbar", "{}");
        assertEquals(View.VISIBLE, tabBar.getView().getVisibility());
        host.call("closeTabbar", "{}");
        assertNull(BaseConstants.fragmentManager.findFragmentByTag(TabBar.class.getName()));
    }

    static WebView firstWebView(Fragment fragment) {
        return EngineRun.webViews(fragment.getView(), new ArrayList<>()).get(0);
    }

}
