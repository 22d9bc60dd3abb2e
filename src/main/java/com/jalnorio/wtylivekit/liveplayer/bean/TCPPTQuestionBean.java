package com.jalnorio.wtylivekit.liveplayer.bean;

import java.io.Serializable;

/**
 * 课堂答题的题目：{"code":200,"data":{"cmd":..,"question":{...}}}
 */
public class TCPPTQuestionBean implements Serializable {
    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int cmd;
        private QuestionBean question;

        public QuestionBean getQuestion() {
            return question;
        }

        public void setQuestion(QuestionBean question) {
            this.question = question;
        }

        public static class QuestionBean implements Serializable {
            private String productCode;
            private String roomCode;
            private String loginId;
            private String nickName;
            private int timePoint;
            /**
             * 1选择题 2简答题
             */
            private int type;
            /**
             * 正确答案，多个以|分隔
             */
            private String rightAnswer;
            /**
             * 限时（秒），0不限时
             */
            private int limitTime;
            private int id;
            private int createTime;
            /**
             * 选项，以|分隔
             */
            private String items;

            public int getType() {
                return type;
            }

            public String getRightAnswer() {
                return rightAnswer;
            }

            public int getLimitTime() {
                return limitTime;
            }

            public int getId() {
                return id;
            }

            public String getItems() {
                return items;
            }

            public void setProductCode(String productCode) {
                this.productCode = productCode;
            }

            public void setRoomCode(String roomCode) {
                this.roomCode = roomCode;
            }

            public void setLoginId(String loginId) {
                this.loginId = loginId;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public void setTimePoint(int timePoint) {
                this.timePoint = timePoint;
            }

            public void setType(int type) {
                this.type = type;
            }

            public void setRightAnswer(String rightAnswer) {
                this.rightAnswer = rightAnswer;
            }

            public void setLimitTime(int limitTime) {
                this.limitTime = limitTime;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setCreateTime(int createTime) {
                this.createTime = createTime;
            }

            public void setItems(String items) {
                this.items = items;
            }
        }
    }
}
