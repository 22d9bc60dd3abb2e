package com.zaldevo.imooc.ui.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.ui.base.MCBaseListActivity;

/**
 * 搜索列表的基类: 输入关键字后搜索(键盘的搜索键或搜索按钮), 上次的关键字按 hisKey 保存
 */
public abstract class MCBaseSearchActivity extends MCBaseListActivity {
	public String hisKey;
	public EditText et_search_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestWhenCreate(false);
		super.onCreate(savedInstanceState);
		et_search_content = findViewById(R.id.et_search_content);
		et_search_content.setText(MCUserDefaults.getUserDefaults(this, Contants.USERINFO_FILE).getString(hisKey));
		et_search_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});
		findViewById(R.id.search_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
	}

	private void search() {
		MCUserDefaults.getUserDefaults(this, Contants.USERINFO_FILE).putString(hisKey, et_search_content.getText().toString());
		mCurrentPage = 1;
		initLoadingWithTitle();
		requestData();
	}
}
