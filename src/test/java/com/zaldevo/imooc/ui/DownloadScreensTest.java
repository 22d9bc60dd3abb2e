package com.zaldevo.imooc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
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
import java.nio.file.Files;

import cn.com.zaldevo.mooc.R;

/** J6: my downloads (XLFragmentChangeActivity type=download) on the main frame's download table and queue. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoocApplication.class)
public class DownloadScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MCDownloadVideoNode section(String course, String id, String name, int chapter, int seq, long size, long done, String file) {
        MCDownloadVideoNode node = new MCDownloadVideoNode(RuntimeEnvironment.getApplication());
        node.setCourseId(course);
        node.setCourseName("课程一");
        node.setChapter_seq(chapter);
        node.setSection_seq(seq);
        node.setSectionId(id);
        node.setSectionName(name);
        node.setNodeType(MCDownloadNodeType.MC_VIDEO_TYPE);
        node.fileSize = size;
        node.downloadSize = done;
        node.filename = file;
        ContentValues values = new ContentValues();
        for (String[] column : new String[][]{{"courseId", course}, {"courseName", "课程一"}, {"sectionId", id},
                {"sectionName", name}, {"type", "1"}, {"filename", file}}) {
            values.put(column[0], column[1]);
        }
        values.put("chapter_seq", chapter);
        values.put("section_seq", seq);
        values.put("fileSize", size);
        values.put("downloadSize", done);
        RuntimeEnvironment.getApplication().getContentResolver().insert(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, values);
        return node;
    }

    @Test
    public void cachedCourseListsItsSectionsInOrderAndOpensTheFinishedOne() throws Exception {
        // the host resumes its entrance first: the main frame's delegate sets up the download table and queue
        MainFrameHost host = new MainFrameHost(tmp.newFolder("site"));
        File video = tmp.newFile("b.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4});
        MCDownloadVideoNode done = section("c1", "s2", "第二章 视频", 2, 1, 4, 4, video.getPath());
        section("c1", "s1", "第一章 视频", 1, 2, 4, 1, null);
        section("c2", "s3", "已删除的视频", 1, 1, 4, 4, tmp.getRoot() + "/gone.mp4"); // its file is gone: not listed
        MCDownloadQueue.getInstance().addTask(new MCDownloadTask(done)); // finished in this run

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
        // sorted by chapter, then section: chapter 1 first though it was saved second
        assertEquals("第一章 视频", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("第二章 视频", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent play = shadowOf(sections).getNextStartedActivity();
        assertEquals(OfflinePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("filename"));
        controller.pause().stop().destroy(); // leaving unregisters its local receiver once
        host.site.stop();
    }
}
