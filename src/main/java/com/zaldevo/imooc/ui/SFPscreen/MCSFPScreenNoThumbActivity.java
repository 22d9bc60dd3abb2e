package com.zaldevo.imooc.ui.SFPscreen;

/**
 * FLASH 三分屏课件(没有缩略图)的离线播放
 */
public class MCSFPScreenNoThumbActivity extends MCSFPScreenActivity {
}
