/*
 * Runs a multiple-choice self-test screen in one of two modes. Normally it fetches questions from
 * MCStudyService and lets the user answer them, with an optional countdown. When launched with
 * isComplete, it instead shows a finished test with the user's answers and the solutions. Each
 * question becomes one hand-built page view stored in pages, which ViewPagerAdapter serves to the
 * ViewPager by position, so pages and the adapter's question list must stay in the same order.
 * Answers live in each AnsOption's isCheck flag; a submit (button, warning dialog or time-out)
 * serializes them in checkMyPapers, sends them through saveTestAndGetResult and opens
 * MCTestResultActivity. That screen's result code then closes this one, switches it to answer
 * review through lookAnswer, or resets it for another attempt.
 */
package com.zaldevo.imooc.ui.selftesting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.utils.DensityUtil;
import com.zaldevo.imooc.logic.model.AnsOption;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestInfo;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.model.MCTestResultModel;
import com.zaldevo.imooc.logic.model.MCTestStatisticInfo;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import com.zaldevo.imooc.logic.utils.MyCountDownTimer;
import com.zaldevo.imooc.logic.utils.TimeFormatUtils;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.imooc.ui.view.base.MyOnClickListener;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;

public class MCTestDoActivity extends MCBaseActivity implements View.OnClickListener,MCAnalyzeBackBlock {

	/**
	 * Created only in requestData and reused by saveTestAndGetResult for the submission call.
	 */
	private MCStudyService service;
	private BaseTitleView titleView;
	private ViewPager vp;
	private ViewPagerAdapter adapter;
	
	private TextView tv_time;
	private TextView tv_progress;
	private ImageView iv_test_know;
	private RelativeLayout rl_guide;
	private ProgressBar pb;
	
	/**
	 * Read from the launch intent; when true the questions arrive already answered in the intent,
	 * so no request, countdown, submit button or option click listeners are set up.
	 */
	private boolean isComplete;
	/**
	 * Set when the result screen returns 202; option clicks are then ignored and the back action
	 * returns the score instead of asking for confirmation.
	 */
	private boolean isLookAns; //是否处于查看解析
	
	private View bottom_layout;
	
	private ArrayList<MCTestQuesModel> quesList;

	private MCTestModel mcTestModel;
	
	private MCCreateDialog createDialog = new MCCreateDialog();
	private MCCommonDialog exitDialog;
	private MCCommonDialog loadingDialog;
	private MCCommonDialog warningDialog;
	private int themeColor;
	/**
	 * Score string handed back by the result screen and passed on to the caller when the user
	 * leaves review mode.
	 */
	private String scoreFromResult;
	
	/**
	 * One root view per question, in question order; the adapter takes its count and items from
	 * here, and lookAnswer and setReset index it with the same position as the question list.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	private MyCountDownTimer countTimer;
	/**
	 * Remaining time in the unit MyCountDownTimer takes; -1 until read from the model, and any
	 * value of 0 or less means no countdown is shown.
	 */
	private long countdownTime = -1;
	/**
	 * Per-question results from the submission response, searched by question index in
	 * getResultModel.
	 */
	private List resultList;

	/**
	 * Written by checkBlank with the position of the first unanswered question.
	 */
	private int index = 0;
	private Handler mHandler = new Handler();
	private static final String TAG = "MCTestDoActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		themeColor = getResources().getColor(R.color.theme_color);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selftest_do);
		if(getIntent() != null){
			isComplete = getIntent().getBooleanExtra("isComplete", false);
			if(isComplete){
				quesList = getIntent().getParcelableArrayListExtra("MCTestQuesModelList");
			}
			// mcTestModel is dereferenced right away and again in initData, so the launching
			// intent must carry it.
			mcTestModel = getIntent().getParcelableExtra("MCTestModel");
			countdownTime = mcTestModel.getTxtLimitTime();
		}
		// initEvent and initData both use the views looked up in initView, so this order is
		// required.
		initView();
		initEvent();
		initData();
	}
	
	private void initView() {
		iv_test_know = findViewById(R.id.iv_test_know);
		titleView = findViewById(R.id.rl_titile);
		rl_guide = findViewById(R.id.rl_guide);
		tv_progress = findViewById(R.id.tv_progress);
		bottom_layout = findViewById(R.id.bottom_layout);
		tv_time = findViewById(R.id.tv_time);
		pb = findViewById(R.id.pb);
		vp = findViewById(R.id.test_vp);
		
	}

	private void initEvent() {
		iv_test_know.setOnClickListener(this);
		// Returning true from onTouch consumes the event before the ViewPager sees it, so paging
		// is blocked only while the overlay is visible.
		vp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//需求：当蒙板显示时，禁用viewPager的滑动
				if(rl_guide.getVisibility() == View.VISIBLE)
					return true;
				else
					return false;
			}
		});
		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The "% d" format pads single digits with a space to match the initial " 1/"
				// text: position 0 with 12 pages shows " 1/12", position 9 shows "10/12".
				if(position+1>= 10){
					tv_progress.setText((position + 1)+"/" + vp.getAdapter().getCount());
				}else {
					tv_progress.setText(String.format("% d", (position+1)) + "/" + vp.getAdapter().getCount());
				}
			}

		});
		// The title's back arrow shares onClick with the guide's dismiss image, which is also the
		// path the hardware back key takes.
		titleView.findViewById(R.id.left_img).setOnClickListener(this);
	}
	
	
	private void initData() {
		// The guide overlay is shown for a new attempt and hidden again below for a completed
		// test.
		rl_guide.setVisibility(View.VISIBLE); //初始化时显示引导页面
		titleView.setTitle(""+mcTestModel.getTitle());
		if(!isComplete){
			requestData(); //查看未做的自测
		}else{
			rl_guide.setVisibility(View.GONE);
			tv_progress.setText(" 1/" + quesList.size());
			setAdapter(quesList);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// countTimer is created only when a positive time limit was given, hence the null check.
		if(countTimer!=null)
		countTimer.cancel();
	}

	private void startCountDown() {
		//若时间是0，屏蔽掉倒计时
		if(countdownTime > 0) {
			tv_time.setVisibility(View.VISIBLE);
			// Ticks every 1000 units; with a limit of 60000 the label would step through 59000,
			// 58000 and so on, and onFinish submits the paper.
			countTimer = new MyCountDownTimer(countdownTime, 1000);
			countTimer.setListener(new MyCountDownTimer.onDownTimerEventListener() {
				@Override
				public void onTick() {
					// Keeps countdownTime in step with the timer so the label shows what is left;
					// onActivityResult resets this field when the test is redone.
					countdownTime -= 1000;
					tv_time.setText("\u5012\u8ba1\u65f6: " + TimeFormatUtils.formatTime(countdownTime));
				}

				@Override
				public void onFinish() {
					tv_time.setText("\u5012\u8ba1\u65f6: 00:00:00");
					// A time-out submits straight away, without the blank check or warning dialog
					// used by the submit button.
					TimeOutSubmit();
				}
			});
			countTimer.start();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_test_know) {
			rl_guide.setVisibility(View.GONE);
		} else if (id == R.id.left_img) {
			// A completed test just closes; a live test first checks whether any questions were
			// loaded at all.
			if(!isComplete){
				// No question list yet (request failed or still running) means there is nothing to
				// lose, so the screen closes without a dialog.
				if(adapter==null||adapter.getList()==null||adapter.getList().size()<=0){
					this.finish();
				}else {
					// In review mode the back action returns result 202 with the test id and the
					// score received from the result screen.
					if(isLookAns){
						Intent intent = new Intent();
						intent.putExtra("id", mcTestModel.getId());
						intent.putExtra("scoreFromResult", scoreFromResult);
						MCTestDoActivity.this.setResult(202,intent);
						this.finish();
					}else {
						// Both branches ask for confirmation; the message only differs by whether
						// any question is still unanswered.
						if(checkBlank()){
							showDialog(true);
						}else {
							showDialog(false);
						}
					}
				}
			}else {
				this.finish();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Routing the back key through the same view click keeps one exit path for both
			// buttons, and returning true stops the default finish.
			titleView.findViewById(R.id.left_img).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void requestData() {
		pb.setVisibility(View.VISIBLE);
		service = new MCStudyService();
		// This activity implements MCAnalyzeBackBlock and is passed in, so the question list
		// arrives in OnAnalyzeBackBlock.
		service.getTestQuestions(String.valueOf(mcTestModel.getId()), mcTestModel.getOpenCourseID(), mcTestModel.getQuestionCount(), this, this);
	}
	
	
	@Override
	public void OnAnalyzeBackBlock(int requestId, MCServiceResult result, List list) {
		pb.setVisibility(View.GONE);
		// The countdown starts only once the questions have arrived. On a network-failure or empty
		// result code only a toast is shown and pages stays empty, so the back action finishes
		// directly.
		if(result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS){
			startCountDown();
			tv_progress.setText(" 1/" + list.size());
			setAdapter(list);
		}else if(result.getResultCode() == MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
			MCToast.show(this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\u4e86,\u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5!",200);
		}else if(result.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY){
			MCToast.show(this,"\u83b7\u53d6\u6570\u636e\u5931\u8d25\u4e86,\u8bf7\u60a8\u7a0d\u540e\u91cd\u8bd5!",200);
		}
		
	}
	
	
	/**
	 * Appends one page per question to pages without clearing it; the adapter is built once, and
	 * later calls only notify it, so it keeps the list it was first given.
	 */
	private void setAdapter(List list) {
		for(int position = 0; position < list.size(); position++){
			pages.add(inflaterView(position, list));
		}
		if(adapter == null){
			adapter = new ViewPagerAdapter(list);
			vp.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
	
	private View inflaterView(final int position, final List list) {
		final MCTestQuesModel mcQuesModel = (MCTestQuesModel) list.get(position);

		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout level_root_View = new LinearLayout(this);
		level_root_View.setOrientation(LinearLayout.VERTICAL);
		
		//垂直线性布局里面加入类型介绍处的TextView
		LayoutParams params_4 = new  LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 40));
		TextView tv_4 = new TextView(this);
		tv_4.setLayoutParams(params_4);
		tv_4.setTextSize(15);
		tv_4.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.homework_left_green), null, null, null);
		tv_4.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
		MCTestInfo testInfo = mcTestModel.getTestInfo();
		// Without test or statistic info the header label stays empty but is still added to the
		// page.
		if(testInfo==null||testInfo.statisticInfo==null){
		}else {
			// The question type is compared case-insensitively with lower-case names, while the
			// statistic map is looked up with upper-case keys; a zero count leaves the label
			// empty.
			if (mcQuesModel.type.equalsIgnoreCase("danxuan")) {
				if(testInfo.statisticInfo.containsKey("DANXUAN")){
					MCTestStatisticInfo info = testInfo.statisticInfo.get("DANXUAN");
					if(info.count>0){
						tv_4.setText("\u5355\u9009\u9898"+" ( "+ "\u5171"+ info.count+ "\u9898,\u6bcf\u9898" + info.score + "\u5206 )"+" ");
					}
				}
			} else if (mcQuesModel.type.equalsIgnoreCase("panduan")) {
				if(testInfo.statisticInfo.containsKey("PANDUAN")){
					MCTestStatisticInfo info = testInfo.statisticInfo.get("PANDUAN");
					if(info.count>0){
						tv_4.setText("\u5224\u65ad\u9898"+" ( "+ "\u5171"+ info.count+ "\u9898,\u6bcf\u9898" + info.score + "\u5206 )"+" ");
					}
				}
			} else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
				if(testInfo.statisticInfo.containsKey("DUOXUAN")){
					MCTestStatisticInfo info = testInfo.statisticInfo.get("DUOXUAN");
					if(info.count>0){
						tv_4.setText("\u591a\u9009\u9898"+" ( "+ "\u5171"+ info.count+ "\u9898,\u6bcf\u9898" + info.score + "\u5206 )"+" ");
					}
				}
			}
		}
		
		tv_4.setTextColor(Color.parseColor("#616161"));
		tv_4.setBackgroundColor(Color.parseColor("#E5E5E5"));
		tv_4.setPadding(0, 8, 0, 8);
		tv_4.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		level_root_View.addView(tv_4);
		
		//设置题目
		ScrollView sv = new ScrollView(this);
		LayoutParams params_sv = new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The scroll view is the only weighted child of the vertical root, so it takes whatever
		// height the header, submit button and answer panel leave.
		params_sv.weight = 110;
		sv.setLayoutParams(params_sv );
		LinearLayout linearLayout = new LinearLayout(this);
		LayoutParams lparams5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lparams5.setMargins(25, 35, 30, 12);
		TextView tv_5 = new TextView(this);
		tv_5.setTextSize(18);
		tv_5.setTextColor(Color.parseColor("#000000"));
		// Question numbers shown to the user are 1-based, so position 0 is labelled "1. ".
		tv_5.setText((position+1) +". " + mcQuesModel.title );
		tv_5.setLayoutParams(lparams5);
		linearLayout.addView(tv_5);
		sv.addView(linearLayout);
		level_root_View.addView(sv);

		linearLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams lparams4 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		linearLayout.setLayoutParams(lparams4);

		Log.d("positionP:", "count:" + list.size() + ",position:" + position);
		//说明是最后一题了，添加“交卷”按钮
		if (((list.size() - 1) == position) && !isComplete) {
			LayoutParams params_3 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 45));
			params_3.leftMargin = 20;
			params_3.rightMargin = 20;
			params_3.bottomMargin = 50;
			Button bt_3 = new Button(this);
			bt_3.setText("\u4ea4\u5377");
			bt_3.setTextSize(18);
			bt_3.setId(R.id.bt_save);
			bt_3.setTextColor(Color.parseColor("#FFFFFF"));
			bt_3.setBackgroundColor(themeColor);
			bt_3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Unanswered questions trigger a confirmation dialog; a full paper is
					// submitted at once with a loading dialog.
					if (checkBlank()) {
						showSaveWarningDialog();
					} else {
						showSaveProgressDialog();
						checkMyPapers();
					}

				}
			});
			bt_3.setLayoutParams(params_3);
			level_root_View.addView(bt_3);
		}
		
		final LinearLayout linear_Answer = new LinearLayout(this);
		linear_Answer.setBackgroundColor(Color.WHITE);
		linear_Answer.setVisibility(View.GONE);
		linear_Answer.setMinimumHeight(280);
		linear_Answer.setOrientation(LinearLayout.VERTICAL);
		linear_Answer.setLayoutParams(params);
		//加入正确答案的TextView
		linear_Answer.setBackgroundColor(Color.parseColor("#F6F6F6"));
		// The panel id is the root view's hash code plus the position, and the two answer text
		// views below subtract fixed offsets from that sum; lookAnswer rebuilds the same ids from
		// pages.get(i), so those lookups only match while that exact view object stays in pages.
		linear_Answer.setId(level_root_View.hashCode() + position);
		LayoutParams params_Answer = new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_Answer.bottomMargin = 40;
		linear_Answer.setLayoutParams(params_Answer);
		LayoutParams params_Answer_1 = new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_Answer_1.setMargins(30, 25, 30, 15);
		final TextView tv_Answer_1 = new TextView(this);
		tv_Answer_1.setTextSize(15);
		Drawable failed_tip= getResources().getDrawable(R.drawable.test_key_r);
		failed_tip.setBounds(10, 10, 10, 10);
		tv_Answer_1.setCompoundDrawables(failed_tip, null, null, null);
		tv_Answer_1.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
		tv_Answer_1.setLayoutParams(params_Answer_1);
		tv_Answer_1.setId(level_root_View.hashCode() + position - 862083415);//固定偏移量，用于生成唯一id
		linear_Answer.addView(tv_Answer_1);
		//分割线操作
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
		View view = new View(this);
		lp.setMargins(85, 15, 30, 15);
		view.setBackgroundColor(Color.parseColor("#ffd0d6d9"));
		view.setLayoutParams(lp);
		linear_Answer.addView(view);
		
		LayoutParams params_Answer_2 = new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_Answer_2.setMargins(30, 15, 30, 5);
		TextView tv_Answer_2 = new TextView(this);
		tv_Answer_2.setTextColor(themeColor);
		Drawable right = getResources().getDrawable(R.drawable.test_key_l);
		right.setBounds(0, 0, 32, 32);
		tv_Answer_2.setCompoundDrawables(right, null, null, null);
		tv_Answer_2.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
		tv_Answer_2.setText("\u7b54\u6848\u89e3\u6790:");
		tv_Answer_2.setTextSize(15);
		tv_Answer_2.setLayoutParams(params_Answer_2);
		linear_Answer.addView(tv_Answer_2);
		
		LayoutParams params_Answer_3 = new  LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params_Answer_3.setMargins(80, 5, 10, 5);
		final TextView tv_Answer_3 = new TextView(this);
		tv_Answer_3.setTextSize(15);
		tv_Answer_3.setTextColor(Color.parseColor("#666666"));
		tv_Answer_3.setLayoutParams(params_Answer_3);
		tv_Answer_3.setId(level_root_View.hashCode() + position - 862069404);//固定偏移量，用于生成唯一id
		linear_Answer.addView(tv_Answer_3);
		level_root_View.addView(linear_Answer);
		
		//已完成的自测直接显示答案解析
		if(isComplete) {
			linear_Answer.setVisibility(View.VISIBLE);
			if (mcQuesModel.correctness == 1) {
				tv_Answer_1.setTextColor(themeColor);
				tv_Answer_1.setText("\u606d\u559c\u4f60,\u7b54\u5bf9\u4e86!");
				Drawable drawable = getResources().getDrawable(R.drawable.test_key_g);
				tv_Answer_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			} else {
				tv_Answer_1.setText("\u5f88\u9057\u61be,\u7b54\u9519\u4e86!" + "\u6807\u51c6\u7b54\u6848 : " + mcQuesModel.correctOption);
				tv_Answer_1.setTextColor(Color.parseColor("#D94D4D"));
				Drawable drawable = getResources().getDrawable(R.drawable.test_key_r);
				tv_Answer_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			}
			// A null or empty solution is replaced with a fixed placeholder message.
			if (mcQuesModel.solution == null || mcQuesModel.solution.equals("")) {
				tv_Answer_3.setText("\u6682\u65e0\u7b54\u6848\u89e3\u6790");
			} else {
				tv_Answer_3.setText(mcQuesModel.solution);
			}

		}
		
		// Builds one row per option inside the scroll content; a question with an empty option
		// list gets no rows.
		for(int m = 0;m < mcQuesModel.options.size(); m++){
			
			final AnsOption ansOption = mcQuesModel.options.get(m);
			LinearLayout linear_2 = new LinearLayout(this);
			LayoutParams lparams_2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linear_2.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(linear_2);
			
			LayoutParams lparams_3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			LinearLayout linear_3 = new LinearLayout(this);
			linear_3.setLayoutParams(lparams_3);
			linear_3.setMinimumHeight(115);
			linear_3.setOrientation(LinearLayout.HORIZONTAL);
			linear_3.setGravity(Gravity.CENTER_VERTICAL);
			linear_2.addView(linear_3);
			
			final TextView tv_3 = new TextView(this);
			tv_3.setText(ansOption.id);
			tv_3.setBackgroundResource(R.drawable.test_choice_w);
			tv_3.setTextColor(themeColor);
			tv_3.setGravity(Gravity.CENTER);
			// The tag is the option's hash code boxed as an Integer, and findViewWithTag compares
			// tags with equals, which lets the radio handler and setReset find each option's
			// marker from the option object.
			tv_3.setTag(mcQuesModel.options.get(m).hashCode());
			if(mcQuesModel.type.equalsIgnoreCase("danxuan")||mcQuesModel.type.equalsIgnoreCase("panduan"))
				tv_3.setBackgroundResource(R.drawable.test_radio_w);
			else if(mcQuesModel.type.equalsIgnoreCase("duoxuan"))
				tv_3.setBackgroundResource(R.drawable.test_choice_w);
			
			LayoutParams lparams6 = new LayoutParams(DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 20));
			lparams6.setMargins(25, 12, 12, 12);
			tv_3.setLayoutParams(lparams6);
			linear_3.addView(tv_3);
			final TextView tv_6 = new TextView(this);
			tv_6.setPadding(0, 30, 0, 30);
			tv_6.setText(mcQuesModel.options.get(m).content);
			tv_6.setTextSize(15);
			tv_6.setTextColor(Color.parseColor("#717171"));
			linear_3.addView(tv_6);

			
			LayoutParams lparams_4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparams_4.leftMargin = 7;
			// The marker has not been measured yet, so getMeasuredWidth returns 0 here and the
			// margin is just 39.
			lparams_4.rightMargin = tv_3.getMeasuredWidth() + 39;
			tv_6.setLayoutParams(lparams_4);
			
			LayoutParams lp_5 = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
			lp_5.setMargins(tv_3.getMeasuredWidth() + 39, 0, tv_3.getMeasuredWidth() + 39, 0);
			View view_5 = new View(MCTestDoActivity.this);
			view_5.setBackgroundColor(Color.parseColor("#ffd0d6d9"));
			linear_2.addView(view_5);
			view_5.setLayoutParams(lp_5);
			//选项的点击监听（单选、判断与多选的处理不同）
			if(!isComplete){
				// Click handling is only attached for live tests; completed tests only show the
				// stored answer.
				linear_2.setOnClickListener(new MyOnClickListener(m) {
					@Override
					public void onClick(View v) {
						if (isLookAns) {
							//若处于查看解析状态，不能作答
							return;
						}
						// Single-choice and true/false questions act as radio buttons. The clicked
						// option toggles and every other option is cleared in both the model and
						// its marker: with option 0 checked, clicking option 1 unchecks 0 and
						// checks 1, and clicking option 1 again leaves none checked.
						if (mcQuesModel.type.equalsIgnoreCase("danxuan") || mcQuesModel.type.equalsIgnoreCase("panduan")) {
							for (int j = 0; j < mcQuesModel.options.size(); j++) {
								getPosition();
								if (getPosition() == j) {
									//被点击的选项
									if (ansOption.isCheck) {
										//若该选项已经勾选
										ansOption.isCheck = false;
										tv_3.setTextColor(themeColor);
										tv_3.setBackgroundResource(R.drawable.test_radio_w);
									} else {
										//若未勾选
										ansOption.isCheck = true;
										tv_3.setTextColor(Color.parseColor("#ffffff"));
										tv_3.setBackgroundResource(R.drawable.test_radio_g);
									}
								} else {
									//把其他选项重置为未选择
									TextView tv = (TextView) level_root_View.findViewWithTag((mcQuesModel.options.get(j)).hashCode());
									tv.setTextColor(themeColor);
									tv.setBackgroundResource(R.drawable.test_radio_w);
									mcQuesModel.options.get(j).isCheck = false;
								}
							}
						} else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
							// Multi-choice options toggle independently of each other.
							if (ansOption.isCheck) {
								ansOption.isCheck = false;
								tv_3.setTextColor(themeColor);
								tv_3.setBackgroundResource(R.drawable.test_choice_w);
							} else {
								ansOption.isCheck = true;
								tv_3.setTextColor(Color.parseColor("#ffffff"));
								tv_3.setBackgroundResource(R.drawable.test_choice_g);
							}
						}
					}
				});
			} else {
				// Any option whose id occurs in the stored answer string is highlighted: an answer
				// of "AC" marks options A and C.
				String userAns = mcQuesModel.getUserAnswer() ;
				if(!TextUtils.isEmpty(userAns)) {
					if (userAns.contains(ansOption.id)) {
						tv_3.setTextColor(Color.parseColor("#FFFFFF"));
						if(mcQuesModel.type.equalsIgnoreCase("danxuan")||mcQuesModel.type.equalsIgnoreCase("panduan"))
							tv_3.setBackgroundResource(R.drawable.test_radio_g);
						else if(mcQuesModel.type.equalsIgnoreCase("duoxuan"))
							tv_3.setBackgroundResource(R.drawable.test_choice_g);
					}
				}
			}
		
		}
		return level_root_View;
	}
	
	private void showDialog(boolean first){
		String info;
		if(first){
			info = "\u4f60\u8fd8\u6709\u9898\u76ee\u672a\u505a,\u662f\u5426\u9000\u51fa?";
		}else{
			info = "\u5f53\u524d\u81ea\u6d4b\u8fd8\u672a\u63d0\u4ea4\uff0c\u662f\u5426\u9000\u51fa?";
		}
		// The cancelable flag and confirm listener are applied on the main handler 200 ms after
		// the dialog is created.
		exitDialog = createDialog.createOkCancelDialog(MCTestDoActivity.this, info);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				exitDialog.setCancelable(false);
				exitDialog.setCommitListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MCTestDoActivity.this.finish();
						}});

			}
		}, 200);

	}
	
	private void showSaveWarningDialog(){
		// Confirming this dialog submits the paper even though some questions are blank.
		warningDialog = createDialog.createOkCancelDialog(MCTestDoActivity.this,"\u8fd8\u6709\u9898\u672a\u505a,\u662f\u5426\u63d0\u4ea4?");
		warningDialog.setCancelable(false);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Confirm shows the loading dialog, builds and sends the answers, then closes this
				// warning.
				warningDialog.setCommitListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showSaveProgressDialog();
						checkMyPapers();
						warningDialog.dismiss();
					}
				});

			}
		}, 200);
		
	}

	/**
	 * Called from the countdown's onFinish and submits whatever has been answered so far.
	 */
	private void TimeOutSubmit(){
		showSaveProgressDialog();
		checkMyPapers();
	}

	
	private void showSaveProgressDialog(){
		loadingDialog = createDialog.createLoadingDialog(MCTestDoActivity.this, "\u4eb2,\u4f60\u7684\u8bd5\u5377\u6b63\u5728\u63d0\u4ea4\u4e2d,\n\u8bf7\u8010\u5fc3\u7b49\u5f85\u4e00\u4e0b\u4e0b~");
	}
	
	private void dismissLoadingDialog(){
		// Dismisses only a dialog that exists and is visible, so calling this twice or before any
		// submit does nothing.
		if(loadingDialog!=null&&loadingDialog.isVisible())
		loadingDialog.dismiss();
	}


	/**
	 * Returns true as soon as one question has no checked option and stops scanning there. The
	 * blank test runs at the last option, so a question with no options is never reported as
	 * blank.
	 */
	private boolean checkBlank(){
		ArrayList<MCTestQuesModel> list = (ArrayList<MCTestQuesModel>) adapter.getList();
		boolean hasBlank = false;
		for(int i=0;i<list.size()&&!hasBlank;i++){
			ArrayList<AnsOption> ansOptions = list.get(i).options;
			//默认没有勾选任何一个选项
			boolean hasSelected = false;
			for(int j=0;j<ansOptions.size();j++){
				//获取所有的选择项中是否有是被选中的
				if(ansOptions.get(j).isCheck) {
					hasSelected = true;
				}
				//检查到最后一个选项，还没有被选择
				if(j == ansOptions.size()-1) {
					if(!hasSelected){
						index = i;
						hasBlank = true;
					}
				}
			}
		}
		return hasBlank;
	}

	/**
	 * Builds "index:questionId:checkedIds" per question joined by "|"; for example, question 1 (id
	 * 11) with A and C checked and question 2 (id 12) unanswered gives "1:11:AC|2:12:".
	 */
	private void checkMyPapers(){
		//检验答题的数据，并交给后台
		ArrayList<MCTestQuesModel> list = (ArrayList<MCTestQuesModel>) adapter.getList();
		StringBuilder sb = new StringBuilder();
		for(MCTestQuesModel model : list){
			ArrayList<AnsOption> ansOptions = model.options;
			String ques_Result = "";
			for(int i=0;i<ansOptions.size();i++){
				if(ansOptions.get(i).isCheck){
					ques_Result = ques_Result + ansOptions.get(i).id;
				}
			}
			sb.append(model.index+":");
			sb.append(model.questionId+":");
			sb.append(ques_Result+"|");
		}
		//截断最后一个|
		if(sb.length()>0){
			// The loop leaves a "|" after every entry, so the last one is removed; an empty list
			// yields an empty string.
			sb.deleteCharAt(sb.length() - 1);
		}

		saveTestAndGetResult(sb.toString());

	}

	private void saveTestAndGetResult(final String answer){
		MCLog.i(TAG, answer);
		// Reuses the service created in requestData; the reply arrives in the anonymous callback
		// below.
		service.saveTestAndGetResult(mcTestModel.getId(), answer, 0, new MCAnalyzeBackBlock() {

			@Override
			public void OnAnalyzeBackBlock(int requestId, MCServiceResult result,
					List list) {
				dismissLoadingDialog();
				if(result.getResultCode() == MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE){
					MCToast.show(MCTestDoActivity.this, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff01");
				}else if(result.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS || (list!=null&&list.size()==0)){
					MCToast.show(MCTestDoActivity.this, "\u83b7\u53d6\u6570\u636e\u5931\u8d25\uff01");
				}else{
					// Cancels the timer only when a limit exists, because countTimer is created
					// only in that case.
					if(mcTestModel.getTxtLimitTime() > 0) {
						countTimer.cancel();
					}
					mcTestModel.setAnswer(answer);
					// Kept so lookAnswer can show per-question results if the user chooses review
					// on the result screen.
					resultList = list;
					Intent intent = new Intent(MCTestDoActivity.this, MCTestResultActivity.class);
					intent.putExtra("MCTestModel", mcTestModel);
					intent.putExtra("MCAdditionalData", (MCTestAdditionalData)result.getAddtionalData());
					// The result screen's reply is handled in onActivityResult by its result code.
					MCTestDoActivity.this.startActivityForResult(intent,0);
				}
			}
		},MCTestDoActivity.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 200 passes the result screen's data on to the caller, with the test id added, and closes
		// this screen.
		if(resultCode==200){
			if(data!=null){
				data.putExtra("id", mcTestModel.getId());
			}
			MCTestDoActivity.this.setResult(200,data);
			this.finish();
		}else if(resultCode==202){
			// 202 switches to review mode, filling and showing every answer panel, then reads the
			// score with "0" as the default.
			isLookAns = true;
			lookAnswer();
			if(data!=null)
			scoreFromResult = data.getExtras().getString("scoreFromResult","0");
		}else if(resultCode==205){//重做
			// 205 restores the full time limit, restarts the existing timer object when a limit
			// exists, and clears all selections.
			countdownTime = mcTestModel.getTxtLimitTime();
			if(countdownTime > 0) {
				tv_time.setText("\u5012\u8ba1\u65f6: " + TimeFormatUtils.formatTime(countdownTime));
				countTimer.start();
			}
			setReset();
		}
	}
	
	/**
	 * Clears every isCheck flag and resets each option marker to its unchecked background and
	 * theme color, using the tags set in inflaterView, then jumps to the first page without
	 * animation.
	 */
	private void setReset(){
		ArrayList<MCTestQuesModel> mcTestQuesModels = (ArrayList<MCTestQuesModel>) adapter.getList();
		for(int i=0;i<mcTestQuesModels.size();i++){
			for(int j=0;j<mcTestQuesModels.get(i).options.size();j++){
				mcTestQuesModels.get(i).options.get(j).isCheck = false;
				TextView tv = (TextView)pages.get(i).findViewWithTag(mcTestQuesModels.get(i).options.get(j).hashCode());
				if(mcTestQuesModels.get(i).type.equalsIgnoreCase("danxuan")||mcTestQuesModels.get(i).type.equalsIgnoreCase("panduan"))
					tv.setBackgroundResource(R.drawable.test_radio_w);
				else if(mcTestQuesModels.get(i).type.equalsIgnoreCase("duoxuan")) {
					tv.setBackgroundResource(R.drawable.test_choice_w);
				}
				tv.setTextColor(themeColor);
			}
		}
		vp.setCurrentItem(0,false);
	}
	
	/**
	 * Hides the bottom layout and shows each page's answer panel, filled from resultList, then
	 * returns to the first page.
	 */
	private void lookAnswer(){
		bottom_layout.setVisibility(View.GONE);
		ArrayList<MCTestQuesModel> mcTestQuesModels = (ArrayList<MCTestQuesModel>) adapter.getList();
		for(int i=0;i<mcTestQuesModels.size();i++){
			View view = pages.get(i);

			// Only the last page carries the submit button, so it is hidden there.
			if(i+1 == mcTestQuesModels.size()){
				view.findViewById(R.id.bt_save).setVisibility(View.GONE);
			}

			TextView tv_Answer_1 = view.findViewById(view.hashCode() + i - 862083415);
			Log.d("get-id", "code:"+view.hashCode()+i+"-862083415");
			View view_Answer_Visibility = view.findViewById(view.hashCode() + i);
			view_Answer_Visibility.setVisibility(View.VISIBLE);
			TextView tv_Answer = view.findViewById(view.hashCode() + i - 862069404);
			//获取试题结果
			MCTestResultModel resultModel =  getResultModel(i + 1);
			if(resultModel==null)
				continue;
			//判断试题的对错
			if(resultModel.getCorrectness() == 1){
				tv_Answer_1.setTextColor(themeColor);
				tv_Answer_1.setText("\u606d\u559c\u4f60,\u7b54\u5bf9\u4e86!");
				Drawable drawable = getResources().getDrawable(R.drawable.test_key_g);
				tv_Answer_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
						null);
			}else {
				tv_Answer_1.setText("\u5f88\u9057\u61be,\u7b54\u9519\u4e86!" + "\u6807\u51c6\u7b54\u6848 : " + resultModel.getCorrectOption());
				tv_Answer_1.setTextColor(Color.parseColor("#D94D4D"));
				Drawable drawable = getResources().getDrawable(R.drawable.test_key_r);
				tv_Answer_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
						null);

			}
			
			if(resultModel.getSolution() == null || resultModel.getSolution().equals("")){
				tv_Answer.setText("\u6682\u65e0\u7b54\u6848\u89e3\u6790");
			}else{
				tv_Answer.setText(resultModel.getSolution());
			}

		}
		vp.setCurrentItem(0,false);
	}
	
	/**
	 * Linear search of resultList for the entry whose question index equals i; returns null when
	 * resultList is null or has no match.
	 */
	private MCTestResultModel getResultModel(int i){
		MCTestResultModel resultModel= null;
		
		if(resultList!=null){
			for(int j=0;j<resultList.size();j++){
				resultModel = (MCTestResultModel) resultList.get(j);
				if(resultModel.getQuestionIndex()==i){
					return resultModel;
				}
			}
		}
		return null;
	}
	
	/**
	 * Serves the prebuilt views in pages; the question list it holds is used only by the activity
	 * through getList.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		List list;
		public ViewPagerAdapter(List list) {
			this.list = list;
		}

		public List getList(){
			return list;
		}
		
		@Override
		public int getCount() {
			// The page count comes from pages, not from the question list the adapter was created
			// with.
			return pages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Views are only detached on destroy; they stay in pages and are added back on
			// instantiate, so their state survives paging.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
	
	
}
