package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the web-page accelerator SDK's session (VasSonic, renamed, not served): one page
 * load. It fetches the page over HTTP in the background (with the WebView's cookies), puts it in
 * the engine's cache and, when the WebView asks for that URL before the page has finished loading,
 * answers with the fetched (or earlier cached) page. Reloads after that go to the network.
 */
public class SonicSession {
    private static final int TIMEOUT_MILLIS = 15000;

    private final SonicEngine engine;
    private final String srcUrl;
    private final SonicSessionConfig config;
    private final CountDownLatch fetched = new CountDownLatch(1);
    private volatile Page page;
    private volatile boolean pageFinished;
    private volatile boolean destroyed;
    private SonicSessionClient sessionClient;

    /** A fetched page: mime type, text encoding and body. */
    static class Page {
        final String mimeType;
        final String encoding;
        final byte[] data;

        Page(String mimeType, String encoding, byte[] data) {
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.data = data;
        }
    }

    SonicSession(SonicEngine engine, String url, SonicSessionConfig config) {
        this.engine = engine;
        this.srcUrl = url;
        this.config = config;
    }

    void start() {
        page = engine.getCachedPage(srcUrl);
        if (page != null) {
            fetched.countDown();
        }
        if (!srcUrl.startsWith("http://") && !srcUrl.startsWith("https://")) {
            fetched.countDown();
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Page fresh = fetch();
                    if (fresh != null) {
                        engine.putCachedPage(srcUrl, fresh);
                        if (page == null) {
                            page = fresh;
                        }
                    }
                } finally {
                    fetched.countDown();
                }
            }
        }, "sonic-session");
        thread.setDaemon(true);
        thread.start();
    }

    private Page fetch() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(srcUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            String cookie = engine.getRuntime().getCookie(srcUrl);
            if (cookie != null && cookie.length() > 0) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            List<String> setCookies = connection.getHeaderFields().get("Set-Cookie");
            if (setCookies != null) {
                engine.getRuntime().setCookie(srcUrl, setCookies);
            }
            String mimeType = "text/html";
            String encoding = "UTF-8";
            String contentType = connection.getContentType();
            if (contentType != null) {
                String[] parts = contentType.split(";");
                mimeType = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    String part = parts[i].trim();
                    if (part.toLowerCase().startsWith("charset=")) {
                        encoding = part.substring("charset=".length()).replace("\"", "");
                    }
                }
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new Page(mimeType, encoding, out.toByteArray());
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public boolean bindClient(SonicSessionClient client) {
        if (sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    void onClientReady() {
        if (!destroyed && sessionClient != null) {
            sessionClient.loadUrl(srcUrl, null);
        }
    }

    void onPageFinished(String url) {
        if (srcUrl.equals(url)) {
            pageFinished = true;
        }
    }

    /** Runs on the WebView's resource thread: waits for the fetch of the session's page. */
    Object onClientRequestResource(String url) {
        if (destroyed || pageFinished || !config.supportLocalServer || !srcUrl.equals(url)) {
            return null;
        }
        try {
            fetched.await(2 * TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        Page p = page;
        if (p == null || destroyed) {
            return null;
        }
        return new WebResourceResponse(p.mimeType, p.encoding, new ByteArrayInputStream(p.data));
    }

    public void destroy() {
        destroyed = true;
        sessionClient = null;
        page = null;
    }
}
