package com.zaldevo.imooc.ui.search;

import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 我的笔记的搜索页
 */
public class MCMyNoteSearchActivity extends MCBaseActivity {
}
