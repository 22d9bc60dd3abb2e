package com.jalnorio.webkit.wtymainframekit.sdk.sonic;

/**
 * Stand-in for the web-page accelerator SDK's engine configuration (the VasSonic SDK, renamed into
 * this app's package and not served by any registry). The app only builds the default one.
 */
public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
