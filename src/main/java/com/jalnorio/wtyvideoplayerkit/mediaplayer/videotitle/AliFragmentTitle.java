package com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle;

import android.view.View;

import com.jalnorio.wtyvideoplayerkit.R;
import com.jalnorio.wtyvideoplayerkit.mediaplayer.AliFragment;

/**
 * 片头片尾（m3u8/mp4）的阿里播放 Fragment：与 AliFragment 相同，另有片头片尾自己的播放/暂停和音量按钮
 */
public class AliFragmentTitle extends AliFragment {

    public interface FullScreenHandlerTitle extends FullScreenHandler {
    }

    public void setVideoTitle() {
        mRootView.findViewById(R.id.videotitle_play_pause).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.videotitle_volume).setVisibility(View.VISIBLE);
    }
}
