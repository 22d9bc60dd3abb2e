package com.dorrobex.engine.component;

/** Which sources a component can load: http, https, file URLs and file paths. */
public final class UriChecker {

    private UriChecker() {
    }

    public static boolean isUnsupported(String uri) {
        int colon = uri.indexOf(':');
        return colon >= 0 && !uri.substring(0, colon).toLowerCase().matches("https?|file");
    }
}
