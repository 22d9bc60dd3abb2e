package com.zaldevo.imooc.ui.SFPscreen;

import android.os.Bundle;

import com.jalnorio.webkit.wtythreevideokit.offlineplay.SFPMediaOffLineActivity;

/**
 * 三分屏课件的离线播放(extras courseId, isLocal, sectionId): 三分屏模块的离线播放页播放 sectionId 的课件
 */
public class MCSFPScreenActivity extends SFPMediaOffLineActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle info = new Bundle();
        info.putString("sectionId_info", getIntent().getStringExtra("sectionId"));
        getIntent().putExtra("INFO", info);
        super.onCreate(savedInstanceState);
    }
}
