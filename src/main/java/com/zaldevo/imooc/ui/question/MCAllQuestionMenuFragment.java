package com.zaldevo.imooc.ui.question;

import com.zaldevo.imooc.ui.base.MCBaseV4Fragment;

/**
 * 我的答疑的列表页(XLFragmentChangeActivity 的一个页)
 */
public class MCAllQuestionMenuFragment extends MCBaseV4Fragment {
}
