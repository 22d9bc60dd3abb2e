/*
 * Lazily created singleton that opens the app's private preferences file and builds a
 * ServerBlacklist and a ServerSelector over it, the selector seeded with SEARCH_SERVERS. Callers
 * get the shared instance through getInstance and reach the three objects through getters.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;

class PlayerSettings {

    final static String[] SEARCH_SERVERS = new String[]{
            "https://1-searchvideo.example/search_servers2",
            "https://2-searchvideo.example/search_servers2",
            "https://3-searchvideo.example/search_servers2",

    };

    private static PlayerSettings instance = null;
    private SharedPreferences prefs;
    private ServerBlacklist store;
    private ServerSelector serverList;

    private PlayerSettings(Context context) {
        // The application context is used so the singleton does not hold the caller's context.
        prefs = context.getApplicationContext()
                .getSharedPreferences("JalnorioMediaPlayerPrefsFile", Context.MODE_PRIVATE);
        store = new ServerBlacklist(prefs);
        serverList = new ServerSelector(prefs, SEARCH_SERVERS);
    }

    public static PlayerSettings getInstance(Context context) {
        // The first call creates the instance; contexts passed by later calls are ignored.
        if (instance == null) {
            instance = new PlayerSettings(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public ServerBlacklist getStore() {
        return store;
    }

    public ServerSelector getServerList() {
        return serverList;
    }
}
