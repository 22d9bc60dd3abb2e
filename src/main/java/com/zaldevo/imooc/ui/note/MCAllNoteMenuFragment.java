package com.zaldevo.imooc.ui.note;

import com.zaldevo.imooc.ui.base.MCBaseV4Fragment;

/**
 * 我的笔记的列表页(XLFragmentChangeActivity 的一个页)
 */
public class MCAllNoteMenuFragment extends MCBaseV4Fragment {
}
