package com.tencent.imsdk.core;

import android.content.Context;

import com.tencent.imsdk.utils.QualityReportHelper;

/**
 * Stand-in for the IM SDK's core state (the SDK's core is not served; it logs users in to the IM
 * service): the context and users it keeps, and the quality report worker. No user logs in here,
 * so {@link #getAnyOnlineUser()} stays null.
 */
public class IMContext {
    private static final IMContext INSTANCE = new IMContext();
    private Context context;
    private QualityReportHelper.ReportWorker reportWorker;

    public static IMContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public IMUser getAnyOnlineUser() {
        return null;
    }

    public synchronized QualityReportHelper.ReportWorker getReportWorker() {
        if (reportWorker == null) {
            reportWorker = new QualityReportHelper.ReportWorker();
            reportWorker.setDaemon(true);
            reportWorker.start();
        }
        return reportWorker;
    }
}
