/*
 * Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:analytics, a statistics
 * service): only the page calls that the course screens make. The served jars (7.5.4, 8.0.0) are
 * Java 6 classes without stack map frames; Robolectric's instrumentation raises their class version
 * to 51, where the verifier needs those frames (VerifyError in MobclickAgent.onResume), so neither
 * runs here. Pages are logged, nothing is sent.
 */
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {

    public static void onPageStart(String page) {
        Log.d("MobclickAgent", "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d("MobclickAgent", "page end " + page);
    }
}
