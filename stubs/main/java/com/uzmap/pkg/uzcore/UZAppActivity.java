package com.uzmap.pkg.uzcore;

import android.app.Activity;

/**
 * Stand-in for the web-app engine's base class of its Activities (the window that shows the app's
 * pages). The project's code only names the type.
 */
public class UZAppActivity extends Activity {
}
