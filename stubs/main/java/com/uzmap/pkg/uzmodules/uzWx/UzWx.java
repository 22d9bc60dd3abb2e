package com.uzmap.pkg.uzmodules.uzWx;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

/**
 * Stand-in for the host's WeChat module (uzWx, not part of this project): the call context that a
 * page left to hear the parameters a WeChat mini program passes when it opens the app.
 */
public class UzWx {
    public static UZModuleContext miniToApp;
}
