package com.jalnorio.wtyvideoplayerkit.utils;

import android.webkit.URLUtil;

import com.jalnorio.wtyvideoplayerkit.audioplayer.MusicCallbackToView;
import com.jalnorio.wtyvideoplayerkit.audioplayer.OnMusicListener;
import com.jalnorio.wtyvideoplayerkit.quantity.UZModuleListener;

/**
 * The player module's shared hub: the module that receives the views' commands (the first one
 * set stays), the audio service's listener and the audio views that follow its state.
 */
public class Tools {
    public UZModuleListener listener;
    public OnMusicListener musicListener;
    public MusicCallbackToView musicCallbackToView;
    public MusicCallbackToView musicCallbackToFragment;

    private Tools() {
    }

    public static final Tools getInstance() {
        return ToolsHolder.INSTANCE;
    }

    private static class ToolsHolder {
        private static final Tools INSTANCE = new Tools();
    }

    public void setUZModuleListener(UZModuleListener listener) {
        if (this.listener == null) {
            this.listener = listener;
        }
    }

    public void setOnMusicListener(OnMusicListener musicListener) {
        this.musicListener = musicListener;
    }

    public void setMusicCallViewListener(MusicCallbackToView musicCallbackToView) {
        this.musicCallbackToView = musicCallbackToView;
    }

    public void setMusicCallFragmentListener(MusicCallbackToView musicCallbackToFragment) {
        this.musicCallbackToFragment = musicCallbackToFragment;
    }

    public boolean isValid(String url) {
        return URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url);
    }
}
