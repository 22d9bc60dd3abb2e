package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import com.jalnorio.wtyvideoplayerkit.mediaplayer.videotitle.JalnorioMediaPlayerMP4FragmentTitle;

/**
 * 课程视频（mp4，系统 VideoView）的播放 Fragment，与片头片尾的 mp4 Fragment 相同
 */
public class JalnorioMediaPlayerMP4Fragment extends JalnorioMediaPlayerMP4FragmentTitle {
}
