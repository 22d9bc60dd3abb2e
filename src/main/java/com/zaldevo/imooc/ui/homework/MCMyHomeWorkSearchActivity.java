/*
 * Searches across all of the user's homework using the text typed in the search box, and pages
 * through the results. Each result opens MCHomeworkListActivity for that result's course through
 * the "courseId" extra.
 */
package com.zaldevo.imooc.ui.homework;

import android.content.Intent;
import android.os.Bundle;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.MCQuestionModel;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.service_.MCStudyServiceInterface;
import com.zaldevo.imooc.ui.question.MCQuestionCommon;
import com.zaldevo.imooc.ui.search.MCBaseSearchActivity;

public class MCMyHomeWorkSearchActivity extends MCBaseSearchActivity {
	private MCStudyServiceInterface service;

	@Override
	public int getRootViewId() {
		return R.layout.common_search_layout;
	}
	@Override
	public int getNoDataImage() {
		return R.drawable.no_course_icon;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.service = new MCStudyService();
		// hisKey is set before super.onCreate so the base search class uses this key for stored
		// search history.
		this.hisKey = "SEARCH_KEY_MY_QUESTION_COURSE";
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initAdapter() {
		this.adapter = MCQuestionCommon.initCourseQuestionOrHomeWorkAdapter(this, " 个作业");
	}

	@Override
	public void requestData() {
		// Fetches 10 results per page for the current search text.
		service.getMyAllHomeWork(mCurrentPage, 10, et_search_content.getText().toString(), this, this);
	}

	@Override
	public void doAfterItemClick(Object item) {
		// Result items are MCQuestionModel objects, and only their course ID is used.
		MCQuestionModel qm = (MCQuestionModel) item;
		// 得到点击的课程的ID
		String courseId = qm.getCourseId();
		Intent i = new Intent(this, MCHomeworkListActivity.class);
		i.putExtra("courseId", courseId);
		startActivity(i);
	}

	@Override
	public String getFunctionTitle() {
		return "我的作业";
	}

	@Override
	public String getNoDataTip() {
		return "作业列表为空";
	}
}
