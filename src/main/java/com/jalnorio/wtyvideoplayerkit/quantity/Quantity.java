package com.jalnorio.wtyvideoplayerkit.quantity;

/**
 * 
 *  配置一些开启变量
 *
 */
public class Quantity {
	/**
	 * 是否显示播放速度选择器
	 * true  显示
	 * false 不显示
	 */
	public static boolean DISPLAY_SPEED = true;
}
