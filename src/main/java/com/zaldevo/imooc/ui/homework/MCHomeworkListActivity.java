/*
 * Shows one course's homework as a paged list and opens the chosen homework when a row or its
 * action label is tapped. The course comes from the "courseId" intent extra, and the user comes
 * from the saved user info. requestData asks MCStudyService for the current page.
 * doSomethingWithResult then passes the returned list to MCHomeworkCommon, which swaps in locally
 * stored status. The adapter draws each row from getLocalStatus. onActivityResult either replaces
 * the returned model in place or reloads from page 1.
 */
package com.zaldevo.imooc.ui.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCHomeworkModel;
import com.zaldevo.imooc.logic.save.MCSaveData;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.ui.base.MCBaseListActivity;

import java.util.List;

public class MCHomeworkListActivity extends MCBaseListActivity {
	private String loginId;
	private String courseId;
	private MCStudyService service;
	private MCCreateDialog createDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// All four fields are set before super.onCreate, so any of these overrides that the base
		// setup runs already find them filled.
		this.loginId = MCSaveData.getUserInfo(Contants.USERID, this).toString();
		this.courseId = getIntent().getStringExtra("courseId");
		this.createDialog = new MCCreateDialog();
		this.service = new MCStudyService();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 请求课程的作业列表
	 */
	@Override
	public void requestData() {
		// mCurrentPage is the inherited paging counter. This activity is passed both as the
		// context and as the result callback.
		service.getCourseHomeworkList(courseId, mCurrentPage, this, this);
	}


	/**
	 * 跳转到作业详情
	 */
	@Override
	public void doAfterItemClick(Object object) {
		MCHomeworkModel hm = (MCHomeworkModel) object;
		MCHomeworkCommon.gotoHomework(hm, this);

	}

	/**
	 * 替换为本地的状态
	 */
	@Override
	public void doSomethingWithResult(List list) {
		// Each fetched page is merged with the stored state for this course and user, keyed by
		// courseId and loginId, before it is shown.
		MCHomeworkCommon.replaceHomeworkWithLocal(service, courseId, loginId, list, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request codes 11 and 12 with RESULT_OK, the returned "homeworkModel" extra replaces
		// the matching entry in the adapter without a network reload.
		if(requestCode == 11 && resultCode == RESULT_OK){
			MCHomeworkModel hm = (MCHomeworkModel) data.getSerializableExtra("homeworkModel");
			adapter.replaceModel(hm);
		}
		if(requestCode == 12 && resultCode == RESULT_OK){
			MCHomeworkModel hm = (MCHomeworkModel) data.getSerializableExtra("homeworkModel");
			adapter.replaceModel(hm);
		}
		// 重新请求第一页数据
		if(requestCode == 12 && resultCode == -2){
			// Result code -2 from request 12 resets paging to 1 before fetching, so the list is
			// rebuilt from its first page instead of continuing from the current one.
			this.mCurrentPage = 1;
			this.requestData();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void initAdapter() {
		// Each row is bound from an MCHomeworkModel using homework_item_layout.
		this.adapter = new QuickAdapter<MCHomeworkModel>(this, R.layout.homework_item_layout) {
			@Override
			protected void convert(BaseAdapterHelper helper, final MCHomeworkModel item) {
				helper.setText(R.id.tjtime_label,
						getString(R.string.homework_commit_time, item.getStartDate(), item.getEndDate()));
				helper.setText(R.id.hptime_label,
						getString(R.string.homework_comment_time, item.getCommentStartDate(), item.getCommentEndDate()));
				// 获取各个组件
				TextView titleLabel = helper.getView(R.id.title_label);
				final TextView operateLabel = helper.getView(R.id.operate_lable);
				ImageView enterImg = helper.getView(R.id.enter_img);
				// 标题
				titleLabel.setText(item.getTitle());
				// The same row view can be rebound to another item, so colour, size, visibility
				// and the peer-review views are reset here before the status switch changes them.
				titleLabel.setTextColor(getResources().getColor(R.color.font_black_color));
				enterImg.setVisibility(View.VISIBLE);
				helper.setVisible(R.id.hp_img, false);
				helper.setVisible(R.id.hptime_label, false);
				operateLabel.setTextColor(getResources().getColor(R.color.theme_color));
				operateLabel.setTextSize(12);
				helper.getView(R.id.status_img).getBackground().setLevel(0);
				// 按照不同的状态处理
				switch (item.getLocalStatus()) {
				// 去完成
				case 0:
					// The status_img background is a level-based drawable. Level 0 is used for
					// states 0 to 3, level 1 for state 4 and level 2 for state 5.
					helper.getView(R.id.status_img).getBackground().setLevel(0);
					operateLabel.setText("去做作业");
					enterImg.setImageResource(R.drawable.homework_enter);
					break;
				case 1:
					helper.getView(R.id.status_img).getBackground().setLevel(0);
					operateLabel.setText("提交作业");
					enterImg.setImageResource(R.drawable.homework_enter);
					break;
				// 待批阅
				case 2:
					helper.getView(R.id.status_img).getBackground().setLevel(0);
					operateLabel.setText("待批改");
					enterImg.setImageResource(R.drawable.homework_enter);
					break;
				// 完成分数展示
				case 3:
					helper.getView(R.id.status_img).getBackground().setLevel(0);
					operateLabel.setText(item.getTotalScore());
					// A finished item shows its total score as the label text at size 36 and hides
					// the enter arrow.
					operateLabel.setTextSize(36);
					enterImg.setVisibility(View.INVISIBLE);
					break;
				// 去互评
				case 4:
					helper.getView(R.id.status_img).getBackground().setLevel(1);
					helper.setVisible(R.id.hp_img, true);
					helper.setVisible(R.id.hptime_label, true);
					operateLabel.setText("去互评");
					operateLabel.setTextColor(getResources().getColor(R.color.yellow_hp_color));
					enterImg.setImageResource(R.drawable.homework_hp_enter);
					// If getIsClick is false, the peer-review look set just above is overwritten
					// with the score display and the label is made non-focusable.
					if(!item.getIsClick()){
						operateLabel.setText(item.getTotalScore());
						operateLabel.setTextSize(36);
						operateLabel.setTextColor(getResources().getColor(R.color.theme_color));
						enterImg.setVisibility(View.INVISIBLE);
						operateLabel.setFocusable(false);
					}
					if(!item.getIsClick()){
						operateLabel.setText(item.getTotalScore());
						operateLabel.setTextSize(36);
						operateLabel.setTextColor(getResources().getColor(R.color.theme_color));
						enterImg.setVisibility(View.INVISIBLE);
						operateLabel.setFocusable(false);
					}
					break;
				// 未开放
				case 5:
					helper.getView(R.id.status_img).getBackground().setLevel(2);
					// isOverTime decides between the expired text and the not-yet-open text.
					if (item.isOverTime()) {
						operateLabel.setText("已过期");
					} else {
						operateLabel.setText("未到时间");
					}
					operateLabel.setTextColor(getResources().getColor(R.color.time_text_color));
					enterImg.setVisibility(View.INVISIBLE);
					titleLabel.setTextColor(getResources().getColor(R.color.font_gray_color));
					break;
				// State 6 only clears the label and keeps the defaults set before the switch.
				case 6:
					operateLabel.setText("");
					break;
				}

				// A new listener is attached on every bind, replacing the previous one, so each
				// click acts on the item bound last.
				operateLabel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Status 4 shows a dialog instead of opening the homework. Every other
						// status goes through gotoHomework, the same path as a row click.
						if (item.getLocalStatus() == 4) {
							createDialog.createOkDialog(MCHomeworkListActivity.this, "此功能暂时未开放\n请到PC端进行互评");
						} else {
							MCHomeworkCommon.gotoHomework(item, MCHomeworkListActivity.this);
						}
					}
				});
			}
		};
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
