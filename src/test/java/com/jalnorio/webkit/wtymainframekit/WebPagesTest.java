package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.wtymainframekit.activity.CommonWebActivity;
import com.jalnorio.webkit.wtymainframekit.activity.MainActivity;
import com.jalnorio.webkit.wtymainframekit.activity.SecondBrowserActivity;
import com.jalnorio.webkit.wtymainframekit.activity.SettingActivity;
import com.jalnorio.webkit.wtymainframekit.bean.BasicConfigBean;
import com.jalnorio.webkit.wtymainframekit.fragment.SecondBrowserFragment;
import com.jalnorio.webkit.wtymainframekit.i.AndroidInterface;
import com.jalnorio.webkit.wtymainframekit.view.JalnorioFormView;

import com.uzmap.pkg.EngineRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Native web pages and their `local` bridge, the pop-up web window, the embedded form. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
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

    private SecondBrowserFragment topPage() {
        return (SecondBrowserFragment) BaseConstants.currentScreen;
    }

    @Test
    public void nativePagesOpenWithTheirBridgeAndClose() throws Exception {
        host.call("openNativeWebPageKit", "{\"webURL\":\"http://pages.example/course.html\",\"isSystemNavBar\":\"true\","
                + "\"isRightSlideBack\":\"true\",\"isSystemRefresh\":\"true\",\"isWebElasticity\":\"false\"}");
        SecondBrowserFragment page = topPage();
        WebView web = MainFrameStartTest.firstWebView(page);
        assertEquals("http://pages.example/course.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // the players are told to hide
        Intent hide = shadowOf(host.app).getBroadcastIntents().get(shadowOf(host.app).getBroadcastIntents().size() - 1);
        assertEquals("module_method_broadcast", hide.getAction());
        assertEquals("hidePlayerKit", hide.getStringExtra("MODULE_METHOD"));

        // the page's bridge opens the next page, the settings, and reaches the module
        AndroidInterface local = (AndroidInterface) shadowOf(web).getJavascriptInterface("local");
        local.openNativeWebPageKit("{\"webURL\":\"http://pages.example/detail.html\",\"isSystemNavBar\":\"false\","
                + "\"isRightSlideBack\":\"true\",\"isSystemRefresh\":\"false\"}");
        host.idle();
        SecondBrowserFragment detail = topPage();
        assertEquals("http://pages.example/detail.html", shadowOf(MainFrameStartTest.firstWebView(detail)).getLastLoadedUrl());
        assertEquals(View.GONE, detail.getView().findViewById(R.id.toolbar).getVisibility());

        local.playInformation("{\"id\":\"v1\"}");
        local.invokeAPICloud("go");
        assertEquals(List.of("event openVideoPlayerKit {\"param\":\"{\\\"id\\\":\\\"v1\\\"}\"}", "event invokeAPICloud {\"param\":\"go\"}"),
                host.pageLines("event"));

        local.pushSettingClick("{\"data\":[{\"title\":\"关于\",\"linkURL\":\"http://pages.example/about.html\"}]}");
        SettingActivity settings = host.openStarted(SettingActivity.class);
        settings.findViewById(R.id.about).performClick();
        CommonWebActivity about = host.openStarted(CommonWebActivity.class);
        assertEquals("关于", ((TextView) about.findViewById(R.id.toolbar_title)).getText().toString());
        WebView aboutWeb = EngineRun.webViews(about.findViewById(R.id.llinearLayout), new ArrayList<>()).get(0);
        assertEquals("http://pages.example/about.html?#1E90FF", shadowOf(aboutWeb).getLastLoadedUrl());

        host.call("closeCurrentPage", "{}");
        assertFalse(detail.isAdded());
        assertTrue(page.isAdded());
    }

    @Test
    public void standalonePagesShowTheirWebPages() throws Exception {
        Intent intent = new Intent(host.app, SecondBrowserActivity.class).putExtra("WEB_INFO",
                "{\"webURL\":\"http://pages.example/notice.html\",\"isSystemNavBar\":\"true\",\"isRightSlideBack\":\"true\",\"isSystemRefresh\":\"false\"}");
        SecondBrowserActivity second = Robolectric.buildActivity(SecondBrowserActivity.class, intent).setup().get();
        WebView web = EngineRun.webViews(second.findViewById(R.id.llinearLayout), new ArrayList<>()).get(0);
        assertEquals("http://pages.example/notice.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("local"));

        // the tabs kept by initializeConfiguration
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host.idle();
        ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.mbottom_navigation_bar)).getChildAt(0);
        assertEquals(2, bar.getChildCount());
        assertEquals("首页", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        bar.getChildAt(1).performClick();
        host.idle();
        assertEquals("我的", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        List<String> urls = new ArrayList<>();
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            urls.add(shadowOf((WebView) tab.getView()).getLastLoadedUrl());
        }
        assertEquals(List.of("http://pages.example/home.html", "http://pages.example/mine.html"), urls);
        // five tabs handed in: the fifth shows the fifth page
        ArrayList<BasicConfigBean> five = new ArrayList<>();
        for (String name : List.of("一", "二", "三", "四", "五")) {
            BasicConfigBean tab = new BasicConfigBean();
            tab.setTabName(name);
            tab.setTabURL("http://pages.example/home.html");
            tab.setTabIcon("home");
            five.add(tab);
        }
        MainActivity fiveTabs = Robolectric.buildActivity(MainActivity.class, new Intent(host.app, MainActivity.class)
                .putExtra("themeColor", "#1E90FF").putParcelableArrayListExtra("data", five)).setup().get();
        ((ViewGroup) ((ViewGroup) fiveTabs.findViewById(R.id.mbottom_navigation_bar)).getChildAt(0)).getChildAt(4).performClick();
        host.idle();
        assertEquals("五", ((TextView) fiveTabs.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void feedbackPageShowsItsPageWhileTheSecondBrowserWaitsForItsPage() throws Exception {
        AndroidInterface local = (AndroidInterface) EngineRun.bridge(host.entrance.getWindow().getDecorView(), "local");
        local.pushSettingClick("{\"data\":[{\"title\":\"意见反馈\",\"linkURL\":\"http://pages.example/feedback.html\"}]}");
        host.openStarted(SettingActivity.class).findViewById(R.id.suggest).performClick();
        CommonWebActivity feedback = host.openStarted(CommonWebActivity.class);
        assertEquals(View.GONE, feedback.findViewById(R.id.shimmer_layout).getVisibility());

        Intent intent = new Intent(host.app, SecondBrowserActivity.class).putExtra("WEB_INFO",
                "{\"webURL\":\"http://pages.example/notice.html\",\"isSystemNavBar\":\"true\",\"isRightSlideBack\":\"true\",\"isSystemRefresh\":\"false\"}");
        SecondBrowserActivity second = Robolectric.buildActivity(SecondBrowserActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.shimmer_layout).getVisibility());
        WebView web = EngineRun.webViews(second.findViewById(R.id.llinearLayout), new ArrayList<>()).get(0);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://pages.example/notice.html");
        assertEquals(View.GONE, second.findViewById(R.id.shimmer_layout).getVisibility());
    }

    @Test
    public void popUpWindowReturnsItsResultWhenClosed() throws Exception {
        host.call("openWin", "{\"webURL\":\"http://pages.example/pick.html\",\"rect\":{\"x\":10,\"y\":20,\"w\":200,\"h\":300}}");
        DialogFragment win = (DialogFragment) BaseConstants.fragmentManager.getFragments().get(
                BaseConstants.fragmentManager.getFragments().size() - 1);
        assertTrue(win.getDialog().isShowing());
        WebView web = EngineRun.webViews(win.getDialog().getWindow().getDecorView(), new ArrayList<>()).get(0);
        assertEquals("http://pages.example/pick.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(web).getJavascriptInterface("local"));

        host.call("setWinResultData", "{\"info\":\"classA\"}");
        host.call("closeWin", "{}");
        assertEquals(List.of("event addEventCloseWin {\"status\":true,\"info\":\"classA\"}"), host.pageLines("event"));
        assertFalse(win.isAdded());
    }

    @Test
    public void embeddedFormShowsHidesAndCloses() throws Exception {
        host.call("openForm", "{\"webURL\":\"\",\"hide\":false,\"data\":\"<form><input name='a'></form>\",\"rect\":{\"w\":0,\"h\":200}}");
        JalnorioFormView form = null;
        for (int i = 0; i < host.entrance.getWindowLayout().getChildCount(); i++) {
            if (host.entrance.getWindowLayout().getChildAt(i) instanceof JalnorioFormView) {
                form = (JalnorioFormView) host.entrance.getWindowLayout().getChildAt(i);
            }
        }
        assertNotNull("form in the window", form);
        WebView web = form.findViewById(R.id.wv_content);
        assertEquals("<form><input name='a'></form>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        host.call("hideForm", "{}");
        assertEquals(View.GONE, form.getVisibility());
        host.call("showForm", "{}");
        assertEquals(View.VISIBLE, form.getVisibility());
        host.call("closeForm", "{}");
        assertNull(form.findViewById(R.id.wv_content));
    }
}
