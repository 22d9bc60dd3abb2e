package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.activity.SettingActivity;
import com.jalnorio.webkit.wtymainframekit.fragment.SecondBrowserFragment;
import com.jalnorio.webkit.wtymainframekit.fragment.TabMain;
import com.jalnorio.webkit.wtymainframekit.i.AndroidInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The rules the main frame's jobs rest on: what a tab page may load, links, the page list, the back key. */
@RunWith(RobolectricTestRunner.class)
public class MainFrameRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainFrameHost host;
    private TabMain tabMain;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = new MainFrameHost(folder.getRoot());
        host.startMainFrame();
        tabMain = (TabMain) BaseConstants.fragmentManager.findFragmentByTag(TabMain.class.getName());
    }

    @After
    public void tearDown() {
        host.close();
    }

    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return false;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    @Test
    public void tabPagesLoadOnlyTheAppsHostsAndOpenNewTabLinksAsPages() throws Exception {
        WebView home = MainFrameStartTest.firstWebView(tabMain);
        WebViewClient client = shadowOf(home).getWebViewClient();
        WebResourceResponse blocked = client.shouldInterceptRequest(home, request("http://ads.other.test/track.js"));
        assertNotNull(blocked);
        assertNull(blocked.getData());
        assertNull(client.shouldInterceptRequest(home, request("http://www.elearn.example/learning/list.json")));

        assertTrue(client.shouldOverrideUrlLoading(home, "http://www.elearn.example/learning/more.html"));
        assertEquals("http://www.elearn.example/learning/more.html", shadowOf(home).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(home, "newtab:http://www.elearn.example/learning/detail.html"));
        host.idle();
        SecondBrowserFragment page = (SecondBrowserFragment) BaseConstants.currentScreen;
        assertEquals("http://www.elearn.example/learning/detail.html",
                shadowOf(MainFrameStartTest.firstWebView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.getView().findViewById(R.id.toolbar).getVisibility());

        // the page's own description of a page comes as {"param": ...}
        JSONObject info = new JSONObject().put("webURL", "http://pages.example/v.html").put("isSystemNavBar", "true")
                .put("isRightSlideBack", "true").put("isSystemRefresh", "false");
        String value = new JSONObject().put("param", info.toString()).toString();
        host.call("openNativeWebPageKit", new JSONObject().put("value", value).toString());
        SecondBrowserFragment second = (SecondBrowserFragment) BaseConstants.currentScreen;
        assertEquals("http://pages.example/v.html", shadowOf(MainFrameStartTest.firstWebView(second)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, second.getView().findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void settingsShowTheRowsThePageListsUnlessOffline() throws Exception {
        AndroidInterface local = (AndroidInterface) shadowOf(MainFrameStartTest.firstWebView(tabMain)).getJavascriptInterface("local");
        local.pushSettingClick("{\"data\":[{\"title\":\"意见反馈\",\"linkURL\":\"Offline\"},"
                + "{\"title\":\"关于\",\"linkURL\":\"http://pages.example/about.html\"}]}");
        SettingActivity settings = host.openStarted(SettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.system_setting).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.suggest).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.about).getVisibility());
    }

    @Test
    public void backKeyAsksOnceThenLeavesTheApp() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        tabMain.getView().dispatchKeyEvent(back);
        assertEquals("再按一次退出程序", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.entrance.isFinishing());
        tabMain.getView().dispatchKeyEvent(back);
        assertTrue(host.entrance.isFinishing());
    }
}
