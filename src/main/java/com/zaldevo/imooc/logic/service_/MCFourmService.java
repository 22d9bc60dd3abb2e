package com.zaldevo.imooc.logic.service_;

import android.content.Context;

import com.zaldevo.imooc.logic.model.MCThemeForumreply;
import com.zaldevo.imooc.logic.utils.RequestUrl;

import java.util.HashMap;
import java.util.Map;

/**
 * 主题讨论(论坛)的Service
 */
public class MCFourmService extends MCBaseService implements MCFourmServiceInterface {

    @Override
    public void getRepylyListByNoteId(String courseId, String noteId, int page, int pageSize, String topicType,
                                      MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = pageParams(page, pageSize);
        params.put("params.courseId", courseId);
        params.put("params.noteId", noteId);
        params.put("params.topicType", topicType);
        post(RequestUrl.getInstance().GET_FORUM_REPLY_LIST, params, MCThemeForumreply.class, resultBack, context);
    }

    @Override
    public void saveOrDeleteZan(String id, String curNum, String noteId, String parentId, String type,
                                MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.id", id);
        params.put("params.curNum", curNum);
        params.put("params.noteId", noteId);
        params.put("params.parentId", parentId);
        params.put("params.type", type);
        post(RequestUrl.getInstance().SAVE_OR_DELETE_ZAN, params, MCThemeForumreply.class, resultBack, context);
    }

    @Override
    public void sendComment(String noteId, String parentId, String comment, MCAnalyzeBackBlock resultBack, Context context) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("params.noteId", noteId);
        params.put("params.parentId", parentId);
        params.put("params.body", comment);
        post(RequestUrl.getInstance().SEND_FORUM_COMMENT, params, MCThemeForumreply.class, resultBack, context);
    }
}
