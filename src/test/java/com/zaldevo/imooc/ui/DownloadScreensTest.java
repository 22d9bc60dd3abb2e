package com.zaldevo.imooc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;
import com.zaldevo.imooc.ui.download.DownloadSectionsActivity;
import com.zaldevo.imooc.ui.download.OfflinePlayerActivity;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

import cn.com.zaldevo.mooc.R;

/** My downloads (XLFragmentChangeActivity type=download) on the main frame's download table and queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoocApplication.class)
public class DownloadScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Inserts an unfinished row of a lesson, as the course screens save one they start. */
    private void section(String course, String id, String name, int chapter, int seq, long size, long done) {
        ContentValues values = new ContentValues();
        for (String[] column : new String[][]{{"courseId", course}, {"courseName", "课程一"}, {"sectionId", id},
                {"sectionName", name}, {"type", "1"}}) {
            values.put(column[0], column[1]);
        }
        values.put("chapter_seq", chapter);
        values.put("section_seq", seq);
        values.put("fileSize", size);
        values.put("downloadSize", done);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values);
    }

    /** The page's downloadFile of a lesson on the main frame's queue, until it is downloaded; the file's path. */
    private static String download(MainFrameHost host, String id, String course, String title, String url) throws Exception {
        String item = "{\"id\":\"" + id + "\",\"courseID\":\"" + course + "\",\"title\":\"" + title
                + "\",\"type\":\"video\",\"resourceURL\":\"" + url + "\"}";
        host.call("downloadFile", item);
        host.openStarted(DownloadDetailActivity.class);
        ResDownloadManager manager = ResDownloadManager.getInstanceManager(host.app);
        host.await("the download of " + id, () -> manager.isDownloaded(item, id));
        return MCDownloadHelper.getInstance().getHttpFilePath(
                MCDownloadHelper.getInstance().getDownloadTaskById(manager.getTaskNode(item, id).getTaskId()));
    }

    @Test
    public void cachedCourseListsItsSectionsInOrderAndOpensTheFinishedOne() throws Exception {
        // the host resumes its entrance first: the main frame's delegate sets up the download table and queue
        File site = tmp.newFolder("site");
        MainFrameHost.serve(site, "media.example/b.mp4", new byte[]{1, 2, 3, 4});
        MainFrameHost.serve(site, "media.example/gone.mp4", new byte[]{5, 6});
        MainFrameHost host = new MainFrameHost(site);
        host.startMainFrame();
        section("c1", "s1", "第一章 视频", 1, 2, 4, 1);
        String lesson = download(host, "s2", "c1", "第二章 视频", "http://media.example/b.mp4");
        new File(download(host, "s3", "c2", "已删除的视频", "http://media.example/gone.mp4")).delete(); // its file is gone: not listed

        Activity tabs = Robolectric.buildActivity(XLFragmentChangeActivity.class,
                new Intent().putExtra("type", "download")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView courses = (ListView) ((MCPullToRefreshView) tabs.findViewById(R.id.mListView)).getChildAt(0);
        assertEquals(1, courses.getAdapter().getCount());
        shadowOf(courses).performItemClick(0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DownloadSectionsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("c1", open.getStringExtra("courseId"));

        ActivityController<DownloadSectionsActivity> controller = Robolectric.buildActivity(DownloadSectionsActivity.class, open).setup();
        DownloadSectionsActivity sections = controller.get();
        ListView list = (ListView) sections.findViewById(R.id.mListView);
        shadowOf(list).populateItems();
        // sorted by chapter, then section: the page's download (chapter 0) first though it was saved second
        assertEquals("第二章 视频", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("第一章 视频", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent play = shadowOf(sections).getNextStartedActivity();
        assertEquals(OfflinePlayerActivity.class.getName(), play.getComponent().getClassName());
        // the player plays the lesson's file, which the queue keeps under its task's folder
        ViewGroup player = Robolectric.buildActivity(OfflinePlayerActivity.class, play).setup().get().findViewById(android.R.id.content);
        assertEquals(lesson, shadowOf((VideoView) player.getChildAt(0)).getVideoPath());
        controller.pause().stop().destroy(); // leaving unregisters its local receiver once
        host.close();
    }
}
