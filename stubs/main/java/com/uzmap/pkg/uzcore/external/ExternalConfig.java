package com.uzmap.pkg.uzcore.external;

import android.content.Context;

/**
 * Stand-in for the web-app engine's settings for modules: the mode in which the engine's
 * SharedPreferences files are opened.
 */
public class ExternalConfig {
    public static int PREFS_MODE = Context.MODE_PRIVATE;
}
