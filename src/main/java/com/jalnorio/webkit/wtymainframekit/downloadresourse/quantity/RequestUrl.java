/*
 * Holds the server base address and three learning-record endpoint URLs built from it, as mutable
 * static strings shared by callers.
 */
package com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity;

public class RequestUrl {
    //该地址可根据不同的服务器地址,各个学习空间可做相应的修改
    public static String WEBTRN_TEST_LOCAL_URL = "";
    /**
     * Built from the base once, when the class initializes, so assigning WEBTRN_TEST_LOCAL_URL
     * later does not change these three until updataUrl runs.
     */
    public static String QUERY_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL + "/u/scorm/queryVideoLearnRecord.json";
    public static String POST_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveVideoLearnDetailRecordForBatch.json";
    public static String POST_VIDEO_LEARNTIME_URL = WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveLearnTimeForBatch.json";

    /**
     * Rebuilds all three endpoints from the current base; call it right after assigning
     * WEBTRN_TEST_LOCAL_URL.
     */
    public static void updataUrl() {
        QUERY_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL + "/u/scorm/queryVideoLearnRecord.json";
        POST_VIDEO_LEARNRECORD_URL = WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveVideoLearnDetailRecordForBatch.json";
        POST_VIDEO_LEARNTIME_URL = WEBTRN_TEST_LOCAL_URL + "/u/scorm/saveLearnTimeForBatch.json";
    }
}
