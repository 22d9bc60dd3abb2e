package com.zaldevo.imooc.ui.download;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 离线播放: 播放已下载完的视频文件(extras filename: 文件或其下载记录的名, 标题 sectionName)
 */
public class OfflinePlayerActivity extends MCBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("sectionName"));
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(FileUtils.getDownloadedFile(getIntent().getStringExtra("filename"), this).getPath());
        videoView.start();
    }
}
