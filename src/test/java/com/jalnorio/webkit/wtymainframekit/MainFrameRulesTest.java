package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.PermissionRequest;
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

        // the camera goes to the app's hosts alone
        String[] answers = new String[2];
        for (int i = 0; i < 2; i++) {
            final int asked = i;
            shadowOf(MainFrameStartTest.firstWebView(page)).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
                public Uri getOrigin() {
                    return Uri.parse(asked == 0 ? "http://ads.other.test" : "http://www.elearn.example");
                }

                public String[] getResources() {
                    return new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
                }

                public void grant(String[] resources) {
                    answers[asked] = "grant";
                }

                public void deny() {
                    answers[asked] = "deny";
                }
            });
        }
        assertEquals("deny", answers[0]);
        assertEquals("grant", answers[1]);

        // a download status reaches the tab page's script as a string
        host.app.sendBroadcast(new Intent("updata_downloadstatus_broadcast").putExtra("DOWNLOAD_STATUS", "{\"u\":3}"));
        host.idle();
        assertEquals("javascript:updatedDownloadStatuClick('\\u007b\\u0022u\\u0022\\u003a3\\u007d')", shadowOf(home).getLastLoadedUrl());
    }

    @Test
    public void storageRefusedForGoodOrCancelledIsNotAskedForAgain() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        tabMain.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        tabMain.onRequestPermissionsResult(1, storage, new int[0]);
        assertNull(shadowOf(host.entrance).getLastRequestedPermission());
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
