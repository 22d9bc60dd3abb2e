package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import com.jalnorio.wtyvideoplayerkit.mediaplayer.JalnorioJsonPlayPlayerFragment;

/**
 * 片头片尾（.json）的播放 Fragment：与 JalnorioJsonPlayPlayerFragment 相同，片头片尾不开小窗
 */
public class JalnorioJsonPlayPlayerFragmentTitle extends JalnorioJsonPlayPlayerFragment {

    public void setVideoTitle() {
        gone_pip();
    }
}
