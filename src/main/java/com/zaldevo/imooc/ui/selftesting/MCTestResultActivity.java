package com.zaldevo.imooc.ui.selftesting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;

/**
 * 自测结果: 得分; 查看解析(结果202)、重做(205)、完成(200), 都带回得分 scoreFromResult
 */
public class MCTestResultActivity extends MCBaseActivity implements View.OnClickListener {
	private String score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selftest_result);
		MCTestModel test = getIntent().getParcelableExtra("MCTestModel");
		MCTestAdditionalData data = getIntent().getParcelableExtra("MCAdditionalData");
		score = data == null ? "0" : data.score;
		((BaseTitleView) findViewById(R.id.rl_titile)).setTitle(test.getTitle());
		((TextView) findViewById(R.id.tv_score)).setText(score + " 分");
		findViewById(R.id.bt_look).setOnClickListener(this);
		findViewById(R.id.bt_redo).setOnClickListener(this);
		findViewById(R.id.bt_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent data = new Intent().putExtra("scoreFromResult", score);
		setResult(id == R.id.bt_look ? 202 : id == R.id.bt_redo ? 205 : 200, data);
		finish();
	}
}
