package com.zaldevo.imooc.ui.notic;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;

/**
 * 通知详情: 标题、时间、浏览次数和正文(HTML); 返回列表时结果为200, 列表刷新浏览次数
 */
public class MCNoticeDetailActivity extends MCBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_detail);
		MCNotice notice = getIntent().getParcelableExtra("MCNotice");
		((BaseTitleView) findViewById(R.id.rl_titile)).setTitle("通知详情");
		((TextView) findViewById(R.id.tv_title)).setText(notice.getTitle());
		((TextView) findViewById(R.id.tv_time)).setText(notice.getPublishDate() + "  浏览: " + notice.getReadCount() + " 次");
		((WebView) findViewById(R.id.wv_content)).loadDataWithBaseURL(null, notice.getNote(), "text/html", "UTF-8", null);
		setResult(200);
	}
}
