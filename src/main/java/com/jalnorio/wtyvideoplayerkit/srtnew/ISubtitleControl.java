/*
 * Control surface for a subtitle view. It receives the subtitle list, seek position, playback,
 * pause and stop flags, fullscreen and background state, language, and the text of each line.
 */
package com.jalnorio.wtyvideoplayerkit.srtnew;

import java.util.ArrayList;

public interface ISubtitleControl {
	void setData(ArrayList<SubtitlesModel> dataList);
	void seekTo(int secondTime);
	void setStop(boolean isStop);
	void setPause(boolean isPause);
	void setStart(boolean isPlay);
	void setFullScreen(int fullScreen);
	void setPlayOnBackground(boolean isPlayOnBackgound);
	void setLanguage(int language);
	void setItemSubtitleChina(String content);
	void setItemSubtitleEnglish(String  content);
}
