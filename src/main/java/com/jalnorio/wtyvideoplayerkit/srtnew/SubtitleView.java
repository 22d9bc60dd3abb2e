package com.jalnorio.wtyvideoplayerkit.srtnew;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 双语字幕：上行中文、下行英文，按播放进度（毫秒）显示字幕列表中的当前一条；全屏时字号变大
 */
public class SubtitleView extends LinearLayout {

    private final SubtitleTextView chinaView;
    private final SubtitleTextView englishView;
    private ArrayList<SubtitlesModel> data = new ArrayList<>();
    private int currentTime;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        chinaView = new SubtitleTextView(context);
        englishView = new SubtitleTextView(context);
        addView(chinaView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(englishView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setFullScreen(1);
    }

    public void setData(ArrayList<SubtitlesModel> dataList) {
        data = dataList == null ? new ArrayList<SubtitlesModel>() : dataList;
        update();
    }

    /** 显示 time（毫秒）时的字幕 */
    public void seekTo(int time) {
        currentTime = time;
        update();
    }

    /** 按当前进度重新显示字幕 */
    public void update() {
        SubtitlesModel current = null;
        synchronized (data) {
            for (SubtitlesModel model : data) {
                if (currentTime >= model.star && currentTime <= model.end) {
                    current = model;
                    break;
                }
            }
        }
        setItemSubtitleChina(current == null ? "" : current.contextC);
        setItemSubtitleEnglish(current == null ? "" : current.contextE);
    }

    /** 1 小屏，2 全屏 */
    public void setFullScreen(int fullScreen) {
        float size = fullScreen == 2 ? 20 : 14;
        chinaView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        englishView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size - 2);
    }

    public void setItemSubtitleChina(String content) {
        chinaView.setText(content == null ? "" : content);
    }

    public void setItemSubtitleEnglish(String content) {
        englishView.setText(content == null ? "" : content);
    }
}
