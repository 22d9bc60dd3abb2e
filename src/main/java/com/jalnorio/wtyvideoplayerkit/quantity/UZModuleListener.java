package com.jalnorio.wtyvideoplayerkit.quantity;

import android.os.Bundle;

import java.util.EventListener;

/**
 * 
 *  播放器的相关监听事件
 *
 */
public interface UZModuleListener extends EventListener {
	/**
	 * 音频控制
	 */
	public void onController(int cmd,Bundle data);
	/**
	 * 按键返回旧控制器
	 */
	public  void onKeyback();
}
