/*
 * Callback for the main frame module: a back-key notice and numbered controller commands with
 * Bundle data.
 */
package com.jalnorio.webkit.wtymainframekit.i;

import android.os.Bundle;

import java.util.EventListener;

/**
 * 主框架模块的监听器
 *
 */
public interface UZModuleListener extends EventListener {

    public void onKeyback();

    public void onController(int tag, Bundle bundle);
}
