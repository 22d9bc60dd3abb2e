package com.jalnorio.wtyvideoplayerkit.mediaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jalnorio.wtyvideoplayerkit.learnrecord.model.QueryLearnRecordModel;

import java.util.List;

public class AliJalnorioVideoView extends RelativeLayout {

	protected Context mContext;

	public AliJalnorioVideoView(Context context) {
		super(context);
		mContext = context;
	}

	public AliJalnorioVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public interface RecordCallBack{
		void getRecord(List<QueryLearnRecordModel.DataBean> learnRecord);
	}
}
