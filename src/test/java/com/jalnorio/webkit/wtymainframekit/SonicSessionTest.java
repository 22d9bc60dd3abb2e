package com.jalnorio.webkit.wtymainframekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicConfig;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicEngine;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicRuntimeImpl;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSession;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionClientImpll;
import com.jalnorio.webkit.wtymainframekit.sdk.sonic.SonicSessionConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The web-page sessions of the browser screens (J1/J3): a session fetches its page in the background
 * and hands it to its WebView; later sessions get the cached page; cleanCache (logout) drops it.
 */
@RunWith(RobolectricTestRunner.class)
public class SonicSessionTest {
    private HttpServer server;
    private volatile String page = "<html>v1</html>";
    private String url;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/index.html?themeColor=1";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** As BrowserFragment: create and bind a session, set up the WebView, then the WebView's client asks. */
    private SonicSession openPage(WebView webView) {
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(RuntimeEnvironment.getApplication()), new SonicConfig.Builder().build());
        }
        SonicSessionConfig.Builder sessionConfigBuilder = new SonicSessionConfig.Builder();
        sessionConfigBuilder.setSupportLocalServer(true);
        SonicSession sonicSession = SonicEngine.getInstance().createSession(url, sessionConfigBuilder.build());
        SonicSessionClientImpll sonicSessionClient = new SonicSessionClientImpll();
        sonicSession.bindClient(sonicSessionClient);
        sonicSessionClient.bindWebView(webView);
        sonicSessionClient.clientReady();
        return sonicSession;
    }

    private static String served(SonicSession session, String url) throws Exception {
        WebResourceResponse response = (WebResourceResponse) session.getSessionClient().requestResource(url);
        assertEquals("text/html", response.getMimeType());
        assertEquals("utf-8", response.getEncoding());
        return new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void pageFetchedInBackgroundIsServedToTheWebViewAndCached() throws Exception {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        SonicSession first = openPage(webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals("<html>v1</html>", served(first, url));
        assertNull(first.getSessionClient().requestResource(url + "&other"));
        first.getSessionClient().pageFinish(url);
        // a reload after the page finished goes to the network
        assertNull(first.getSessionClient().requestResource(url));
        first.destroy();

        // logout drops the cache: the next session fetches the page again
        SonicEngine.getInstance().cleanCache();
        page = "<html>v2</html>";
        assertEquals("<html>v2</html>", served(openPage(webView), url));

        // otherwise the next session serves the cached page at once
        page = "<html>v3</html>";
        assertEquals("<html>v2</html>", served(openPage(webView), url));
    }
}
