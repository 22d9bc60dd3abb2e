/*
 * Parses a push message whose JSON is an array and reads only its first element. Of the model's
 * fields, modelWithData stores only sender, which holds just the uid. id, type and content stay
 * unset. convertIntToType maps numeric codes 0 to 4 onto MCPushType values.
 */
package com.zaldevo.imooc.logic.model;

import com.zaldevo.base.define.MCBaseDefine.MCPushType;
import com.zaldevo.base.model.MCDataModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MCPushModel extends MCDataModel implements Serializable {

    private String id;
    private MCPushType type;
    private String content;
    private MCUserModel sender;

    /**
     * Example: 3 gives MC_PUSH_TYPE_FRIENDREQUEST. Any code outside 0 to 4, such as -1 or 7, falls
     * back to MC_PUSH_TYPE_SYSTEM.
     */
    protected MCPushType convertIntToType(int theType) {
        switch (theType) {
            case 0:
                return MCPushType.MC_PUSH_TYPE_SYSTEM;
            case 1:
                return MCPushType.MC_PUSH_TYPE_FRIENDMSG;
            case 2:
                return MCPushType.MC_PUSH_TYPE_NEWUSERREGIST;
            case 3:
                return MCPushType.MC_PUSH_TYPE_FRIENDREQUEST;
            case 4:
                return MCPushType.MC_PUSH_TYPE_COURSEUPDATE;
            default:
                return MCPushType.MC_PUSH_TYPE_SYSTEM;
        }
    }

    public String getContent() {
        return content;
    }

    public MCUserModel getSender() {
        return sender;
    }

    public MCPushType getType() {
        return type;
    }

    @Override
    public MCPushModel modelWithData(Object responseObject) {

        MCPushModel model = null;
        // responseObject must not be null, because toString() runs before the length check. An
        // empty string returns null.
        String json = responseObject.toString();
        if (json != null && json.length() > 0) {
            model = new MCPushModel();
            try {
                JSONArray jsonArray = new JSONArray(json);
                // An empty array throws here, and the catch then returns a model with no sender.
                JSONObject jsonObj = jsonArray.getJSONObject(0);

                if (jsonObj.has("kind")) {
                    jsonObj.getString("kind");
                }
                if (!jsonObj.has("data")) {
                    // Without "data" the model is returned with every field null.
                    return model;
                }
                JSONObject data = jsonObj.getJSONObject("data");
                // content and type are read but not stored on the model
                data.getString("content");

                // getString throws if content, type or uid is missing, so any of these being
                // absent leaves sender unset.
                data.getString("type");

                String uid = data.getString("uid");
                MCUserModel user = new MCUserModel();
                user.setId(uid);
                model.setSender(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSender(MCUserModel sender) {
        this.sender = sender;
    }

    public void setType(MCPushType type) {
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
