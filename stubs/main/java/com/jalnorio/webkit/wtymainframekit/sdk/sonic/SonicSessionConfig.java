package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

/**
 * Stand-in for the web-page accelerator SDK's per-session configuration (VasSonic, renamed, not
 * served). {@code supportLocalServer}: the session may hand the page it fetched itself (its local
 * copy) to the WebView; without it the WebView always loads the page from the network.
 */
public class SonicSessionConfig {
    final boolean supportLocalServer;

    private SonicSessionConfig(Builder builder) {
        supportLocalServer = builder.supportLocalServer;
    }

    public static class Builder {
        private boolean supportLocalServer;

        public Builder setSupportLocalServer(boolean supportLocalServer) {
            this.supportLocalServer = supportLocalServer;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
