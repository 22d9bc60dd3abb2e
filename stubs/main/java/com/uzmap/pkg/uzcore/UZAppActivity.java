package com.uzmap.pkg.uzcore;

import android.app.Activity;

/**
 * Stand-in for the web-app engine's app Activity type (the host's window class). The project's code
 * only names the type (W Tools.initDataWithJson takes one to read an asset through it).
 */
public class UZAppActivity extends Activity {
}
