package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题讨论的一条回帖
 */
public class MCThemeForumreply extends MCDataModel {
    private String id;
    private String parentId;
    private String body;
    private String nickName;
    private String time;
    private String handIamgeUrl;
    private boolean digest;
    private boolean otherUserZambia;
    private String otherZambiaNames;
    private boolean comment;
    private List<MCforumreplyMode> list = new ArrayList<MCforumreplyMode>();
    private Boolean zambia = false;
    private String curNum;
    private String tempDraft;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHandIamgeUrl() {
        return handIamgeUrl;
    }

    public void setHandIamgeUrl(String handIamgeUrl) {
        this.handIamgeUrl = handIamgeUrl;
    }

    public boolean isDigest() {
        return digest;
    }

    public void setDigest(boolean digest) {
        this.digest = digest;
    }

    public boolean isOtherUserZambia() {
        return otherUserZambia;
    }

    public void setOtherUserZambia(boolean otherUserZambia) {
        this.otherUserZambia = otherUserZambia;
    }

    public String getOtherZambiaNames() {
        return otherZambiaNames;
    }

    public void setOtherZambiaNames(String otherZambiaNames) {
        this.otherZambiaNames = otherZambiaNames;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public List<MCforumreplyMode> getList() {
        return list;
    }

    public void setList(List<MCforumreplyMode> list) {
        this.list = list;
    }

    public Boolean getZambia() {
        return zambia;
    }

    public void setZambia(Boolean zambia) {
        this.zambia = zambia;
    }

    public String getCurNum() {
        return curNum;
    }

    public void setCurNum(String curNum) {
        this.curNum = curNum;
    }

    public String getTempDraft() {
        return tempDraft;
    }

    public void setTempDraft(String tempDraft) {
        this.tempDraft = tempDraft;
    }

    //一条回帖: 键同字段名; 有回复(list)即有评论, 有点赞人(otherZambiaNames)即有人赞过
    @Override
    public MCDataModel modelWithData(Object data) {
        JSONObject json = (JSONObject) data;
        MCThemeForumreply model = new MCThemeForumreply();
        model.id = json.optString("id");
        model.parentId = json.optString("parentId");
        model.body = json.optString("body");
        model.nickName = json.optString("nickName");
        model.time = json.optString("time");
        model.handIamgeUrl = json.optString("handIamgeUrl");
        model.digest = json.optBoolean("isDigest");
        model.otherZambiaNames = json.optString("otherZambiaNames");
        model.otherUserZambia = model.otherZambiaNames.length() > 0;
        model.zambia = json.optBoolean("zambia");
        model.curNum = json.optString("curNum");
        JSONArray replies = json.optJSONArray("list");
        for (int i = 0; replies != null && i < replies.length(); i++) {
            model.list.add((MCforumreplyMode) new MCforumreplyMode().modelWithData(replies.optJSONObject(i)));
        }
        model.comment = model.list.size() > 0;
        return model;
    }
}
