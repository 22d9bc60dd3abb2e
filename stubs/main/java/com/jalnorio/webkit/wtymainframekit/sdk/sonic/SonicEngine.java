package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the web-page accelerator SDK's engine (VasSonic, renamed into this app's package and
 * not served by any registry). One engine per process; a session fetches its page over HTTP in the
 * background while the WebView is set up and hands it to the WebView when it asks for the page.
 * Fetched pages are kept in a cache by URL, so a later session for the same URL serves the cached
 * page at once (and refreshes the cache); {@link #preCreateSession} starts a session ahead of time.
 */
public class SonicEngine {
    private static SonicEngine sInstance;

    private final SonicRuntime runtime;
    private final Map<String, SonicSession.Page> cache = new ConcurrentHashMap<>();
    private final Map<String, SonicSession> preloadedSessions = new ConcurrentHashMap<>();

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    public static synchronized boolean isGetInstanceAllowed() {
        return sInstance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (sInstance == null) {
            sInstance = new SonicEngine(runtime);
        }
        return sInstance;
    }

    public static synchronized SonicEngine getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()");
        }
        return sInstance;
    }

    SonicRuntime getRuntime() {
        return runtime;
    }

    /** A session for {@code url}: the one started by {@link #preCreateSession}, else a new one. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        SonicSession session = preloadedSessions.remove(url);
        if (session == null) {
            session = new SonicSession(this, url, sessionConfig);
            session.start();
        }
        return session;
    }

    /** Starts fetching {@code url} now for a later {@link #createSession}; false if already started. */
    public boolean preCreateSession(String url, SonicSessionConfig sessionConfig) {
        if (preloadedSessions.containsKey(url)) {
            return false;
        }
        SonicSession session = new SonicSession(this, url, sessionConfig);
        preloadedSessions.put(url, session);
        session.start();
        return true;
    }

    /** Drops every cached page and the sessions started ahead of time. */
    public void cleanCache() {
        preloadedSessions.clear();
        cache.clear();
    }

    SonicSession.Page getCachedPage(String url) {
        return cache.get(url);
    }

    void putCachedPage(String url, SonicSession.Page page) {
        cache.put(url, page);
    }
}
