/*
 * Shows a course section's text-with-pictures content in a WebView. If the section passed in the
 * "section" extra already has a note, that note is rendered at once. Otherwise the resource is
 * fetched by section id through MCCourseService behind a loading dialog, and OnAnalyzeBackBlock
 * renders the first returned resource's content. The title bar shows the section's org name, and
 * the WebView is torn down in onDestroy.
 */
package com.zaldevo.imooc.ui.mymooc;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.imooc.logic.model.MCResourceModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.service_.MCCourseServiceInterface;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.dialog.MCLoadDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**
 * 课文界面Activity
 */
public class PicTxtWebviewActivity extends MCBaseActivity implements
MCAnalyzeBackBlock {

	private MCSectionModel section;

	private WebView wb_pictxt;

	private MCCourseServiceInterface mCourseService;

	private Dialog dialog_loading;

	private Animation hyperspaceJumpAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_txt);
		wb_pictxt = findViewById(R.id.wb_pictxt);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Without extras, section stays null and the getNote call below throws, so the
			// "section" extra is required.
			section = (MCSectionModel) bundle.getSerializable("section");
		}
		if (TextUtils.isEmpty(section.getNote())) {
			mCourseService = new MCCourseService();
			// 加载动画效果
			hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
					R.anim.dialog_loading_anim);
			dialog_loading = MCLoadDialog.createLoadingDialog(this,
					this.getString(R.string.choice_dialog_loading),
					R.drawable.icon, hyperspaceJumpAnimation);
			// With an empty id the dialog is created but not shown, no request is made and the
			// page stays blank.
			if (!TextUtils.isEmpty(section.getId())) {
				mCourseService.getResouce(section.getId(), this, this);
				dialog_loading.show();
			}
		} else {
			WebViewUtil.loadContentWithPic(section.getNote(), wb_pictxt, this);
		}
		BaseTitleView rl_titile = findViewById(R.id.rl_titile);
		rl_titile.setTitle(section.getOrgName());
	}

	@Override
	public void OnAnalyzeBackBlock(int templateId, MCServiceResult result,
			List list) {
		// This callback follows only the request made in onCreate, where dialog_loading was
		// created.
		dialog_loading.dismiss();
		if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
			// Only the first resource is used; a successful but empty list leaves the page blank
			// with no toast.
			if (list != null && list.size() > 0) {
				MCResourceModel resouce = (MCResourceModel) list.get(0);
				if (resouce != null) {
					String html = resouce.getContent();

					WebViewUtil.loadContentWithPic(html, wb_pictxt, this);
				}
			}
		} else if (result.getResultCode() != MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY
				&& result.isExposedToUser()) {
			MCToast.show(PicTxtWebviewActivity.this, "暂无内容");
		} else {
			MCToast.show(PicTxtWebviewActivity.this, "暂无内容");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WebViewUtil.DestoryWebView(wb_pictxt);
	}

}
