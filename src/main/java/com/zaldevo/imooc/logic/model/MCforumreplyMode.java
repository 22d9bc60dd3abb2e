package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * 主题讨论回帖下的回复
 */
public class MCforumreplyMode extends MCDataModel {
    private String id;
    private String parentId;
    private String nickName;
    private String detail;
    private String postTime;
    private String picFileUrl;
    private String replyNickname;
    private String temp_draft;
    private boolean onlyReply;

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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getPicFileUrl() {
        return picFileUrl;
    }

    public void setPicFileUrl(String picFileUrl) {
        this.picFileUrl = picFileUrl;
    }

    public String getReplyNickname() {
        return replyNickname;
    }

    public void setReplyNickname(String replyNickname) {
        this.replyNickname = replyNickname;
    }

    public String getTemp_draft() {
        return temp_draft;
    }

    public void setTemp_draft(String temp_draft) {
        this.temp_draft = temp_draft;
    }

    public boolean isOnlyReply() {
        return onlyReply;
    }

    public void setOnlyReply(boolean onlyReply) {
        this.onlyReply = onlyReply;
    }

    //回帖下的一条回复: 键同字段名
    @Override
    public MCDataModel modelWithData(Object data) {
        JSONObject json = (JSONObject) data;
        MCforumreplyMode model = new MCforumreplyMode();
        model.id = json.optString("id");
        model.parentId = json.optString("parentId");
        model.nickName = json.optString("nickName");
        model.detail = json.optString("detail");
        model.postTime = json.optString("postTime");
        model.picFileUrl = json.optString("picFileUrl");
        model.replyNickname = json.optString("replyNickname");
        model.onlyReply = json.optBoolean("onlyReply");
        return model;
    }
}
