package com.zaldevo.base.define;

/**
 * 基础类型定义
 */
public class MCBaseDefine {

    //课程内容类型
    public enum MCMediaType {
        MC_VIDEO_TYPE("视频"),
        MC_PROGRAMME_TYPE("图文"),
        MC_DOC_TYPE("文档"),
        MC_RESOURCE_TYPE("资源"),
        MC_COURSEWARE_TYPE("课件"),
        MC_HOMEWORK_TYPE("作业"),
        MC_TOPIC_TYPE("主题讨论"),
        MC_EVALUATION_TYPE("测评"),
        MC_LINK_TYPE("链接");

        private String info;

        private MCMediaType(String info) {
            this.info = info;
        }

        //类型名称(显示在章节条目名前)
        public String typeInfo() {
            return info;
        }
    }

    //性别
    public enum MCGender {
        MC_GENDER_UNKNOWN,
        MC_GENDER_MALE,
        MC_GENDER_FEMALE
    }

    //用户类型
    public enum MCUserType {
        MC_USER_TYPE_NORMAL,
        MC_USER_TYPE_TEACHER
    }

    //推送消息类型
    public enum MCPushType {
        MC_PUSH_TYPE_SYSTEM,
        MC_PUSH_TYPE_FRIENDMSG,
        MC_PUSH_TYPE_NEWUSERREGIST,
        MC_PUSH_TYPE_FRIENDREQUEST,
        MC_PUSH_TYPE_COURSEUPDATE
    }

    //升级类型
    public enum MCUpgradeType {
        MC_UPGRADE_TYPE_NO_UPGRADE,
        MC_UPGRADE_TYPE_NEED_UPGRADE,
        MC_UPGRADE_TYPE_MUST_UPGRADE
    }
}
