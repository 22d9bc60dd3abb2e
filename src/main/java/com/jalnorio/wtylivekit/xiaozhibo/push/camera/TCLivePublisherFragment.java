package com.jalnorio.wtylivekit.xiaozhibo.push.camera;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.wtylivekit.R;
import com.jalnorio.wtylivekit.xiaozhibo.push.DetailDialogFragment;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 主播开播页：摄像头预览、房间标题和主播昵称；结束时显示直播详情（时长、点赞、观看人数）
 */
public class TCLivePublisherFragment extends BaseFragment {
    private long mStartTime;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_live_publisher;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mStartTime = System.currentTimeMillis();
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.tv_room_title)).setText(args.getString("room_title"));
        ((TextView) view.findViewById(R.id.tv_user_nick)).setText(args.getString("user_nick"));
        TXCloudVideoView preview = view.findViewById(R.id.video_view);
        preview.setKeepScreenOn(true);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetail();
            }
        });
    }

    private void showDetail() {
        long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
        Bundle args = new Bundle();
        args.putString("time", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        args.putString("heartCount", "0");
        args.putString("totalMemberCount", "0");
        DetailDialogFragment dialog = new DetailDialogFragment();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "detail");
    }
}
