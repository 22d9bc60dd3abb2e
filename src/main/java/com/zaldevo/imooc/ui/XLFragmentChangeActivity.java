/*
 * Shows one of three personal list screens, picked by the "type" string extra: questions, notes or
 * downloads. onCreate titles the bar, sets the right image, then adds the matching fragment into
 * question_content.
 */
package com.zaldevo.imooc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.ui.download.DownloadFragment;
import com.zaldevo.imooc.ui.note.MCAllNoteMenuFragment;
import com.zaldevo.imooc.ui.question.MCAllQuestionMenuFragment;
import com.zaldevo.imooc.ui.search.MCMyNoteSearchActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;

/**
 * 我的答疑/我的笔记/我的缓存切换fragment的activity
 */
public class XLFragmentChangeActivity extends FragmentActivity {
	private BaseTitleView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xl_question_activity);
		titleView = this.findViewById(R.id.question_base_title);
		String type = getIntent().getStringExtra("type");
		// Any type other than the three handled values adds no fragment and leaves the title bar
		// unset.
		if (type.equals("question")) {
			titleView.setTitle("我的答疑");
			titleView.setRightImgVisible(true);
			// commitAllowingStateLoss does not throw if the activity state was already saved, but
			// the added fragment may then be lost on restore.
			if (savedInstanceState == null) {
				this.getSupportFragmentManager().beginTransaction()
						.add(R.id.question_content, new MCAllQuestionMenuFragment())
						.commitAllowingStateLoss();
			}
		} else if (type.equals("note")) {
			titleView.setTitle("我的笔记");
			// Only the note screen gets a right-image listener; tapping it opens the note search
			// activity.
			titleView.setRigImageListener(new BaseTitleView.RightClickListener() {

				@Override
				public void onRightViewClick() {
					startActivity(new Intent(XLFragmentChangeActivity.this,
							MCMyNoteSearchActivity.class));
				}
			});
			titleView.setRightImgVisible(true);
			if (savedInstanceState == null) {
				this.getSupportFragmentManager().beginTransaction()
						.add(R.id.question_content, new MCAllNoteMenuFragment()).commitAllowingStateLoss();
			}
		}else if (type.equals("download")) {
			titleView.setTitle("我的缓存");
			// The download screen hides the right image because it has no action for it.
			titleView.setRightImgVisible(false);
			if (savedInstanceState == null) {
				this.getSupportFragmentManager().beginTransaction()
						.add(R.id.question_content, new DownloadFragment()).commitAllowingStateLoss();
			}
		}
	}

}
