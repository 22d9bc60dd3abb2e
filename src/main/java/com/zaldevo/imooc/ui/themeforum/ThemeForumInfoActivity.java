package com.zaldevo.imooc.ui.themeforum;

import android.os.Bundle;
import android.os.Handler;

import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 主题帖的回帖页(extras topicType, noteId, courseId, forumState "true" 可回复, hint 没有回帖时的提示)
 */
public class ThemeForumInfoActivity extends MCBaseActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重建时片段由系统恢复
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    new FragmentThemeForumReply(getIntent().getStringExtra("topicType"), getIntent().getStringExtra("noteId"),
                            getIntent().getStringExtra("courseId"), Boolean.parseBoolean(getIntent().getStringExtra("forumState")),
                            getIntent().getStringExtra("hint"))).commit();
        }
    }

    //回帖页的延时动作在这里执行
    public Handler getHandler() {
        return handler;
    }
}
