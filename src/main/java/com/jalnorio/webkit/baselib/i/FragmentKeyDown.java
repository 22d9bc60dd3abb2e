/*
 * Lets a fragment handle a key event, returning true when it consumed it.
 */
package com.jalnorio.webkit.baselib.i;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
