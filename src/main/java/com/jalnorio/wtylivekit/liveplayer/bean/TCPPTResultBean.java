package com.jalnorio.wtylivekit.liveplayer.bean;

import java.io.Serializable;

/**
 * 课堂答题的结果：{"code":200,"data":{"cmd":..,"result":{"answer":"..","rightAnswer":".."}}}
 */
public class TCPPTResultBean implements Serializable {
    private int code;
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int cmd;
        private ResultBean result;

        public ResultBean getResult() {
            return result;
        }

        public static class ResultBean implements Serializable {
            private String answer;
            private String rightAnswer;

            public String getAnswer() {
                return answer;
            }

            public String getRightAnswer() {
                return rightAnswer;
            }
        }
    }
}
