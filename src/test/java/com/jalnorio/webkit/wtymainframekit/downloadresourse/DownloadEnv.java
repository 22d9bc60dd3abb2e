package com.jalnorio.webkit.wtymainframekit.downloadresourse;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.manager.ThreadManager;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.config.ConstantConfig;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.MoocContentProvider;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.NFDownloadService;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.quantity.VideoConfig;
import com.jalnorio.webkit.wtymainframekit.utils.SharedPreferencesUtil;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.function.BooleanSupplier;

/**
 * The state the download package runs in, set up the way the app sets it (MainFrameDelegate.onActivityResume
 * on start, ApiMainModule.jsmethod_downloadFile), with the provider and the bound download service given the
 * way Robolectric stands in for the system.
 */
final class DownloadEnv {
    Activity main;
    Application app;
    ServiceController<NFDownloadService> service;

    /** The engine's window resumed: MainFrameDelegate.onActivityResume's download part on a first start. */
    static DownloadEnv start() throws Exception {
        // the app's singletons and static state outlive a test in Robolectric's shared class loader
        MainFrameHost.resetProcessState();
        DownloadEnv env = new DownloadEnv();
        env.main = Robolectric.buildActivity(Activity.class).setup().get();
        env.app = env.main.getApplication();
        ThreadManager.init();
        BaseConstants.mContext = env.main;
        BaseConstants.mainActivity = env.main;
        VideoConfig.packageName = env.main.getPackageName();
        VideoConfig.mContext = env.app;
        MoocContentProvider.initMatchUri();
        Robolectric.setupContentProvider(MoocContentProvider.class, VideoConfig.packageName);
        SharedPreferencesUtil.saveBooleanData(env.main, ConstantConfig.ALLOWSWITCH, true);
        SharedPreferencesUtil.saveBooleanData(env.main, ConstantConfig.WIFISWITCH, true);
        SharedPreferencesUtil.saveIntData(env.main, ConstantConfig.CONTINUE_SWITCH, 2);

        // bindService(NFDownloadService) answered the way the system would: with the service's binder
        Intent bind = new Intent(env.app, NFDownloadService.class);
        env.service = Robolectric.buildService(NFDownloadService.class, bind).create();
        shadowOf(env.app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(env.app, NFDownloadService.class), env.service.get().onBind(bind));
        MCDownloadTask.downloadTask = null;
        MCDownloadHelper.getInstance();
        env.await(() -> MCDownloadHelper.getInstance() != null);
        return env;
    }

    void stop() {
        service.destroy();
    }

    /** Waits for a condition while the main looper runs what the download threads post to it. */
    void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The resource JSON that ApiMainModule.jsmethod_downloadFile builds for a file without resource groups. */
    static String downloadFileJson(String id, String courseId, String title, String type, String url) {
        ResDownloadBean bean = new ResDownloadBean();
        bean.setTitle(title);
        bean.setType(type);
        bean.setImageURL("");
        bean.setResourceURL(url);
        bean.setId(id);
        bean.setCourseID(courseId);
        return DataFactory.objToJson(bean);
    }

    /** One column of the downloadinfo row of a section, as ApiMainModule.jsmethod_getLocalFileInfo reads it. */
    String column(String sectionId, String column) {
        Cursor c = app.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                DBCommon.DownloadColumns.projects, "sectionId=?", new String[]{sectionId}, null);
        try {
            return c.moveToNext() ? c.getString(c.getColumnIndex(column)) : null;
        } finally {
            c.close();
        }
    }
}
