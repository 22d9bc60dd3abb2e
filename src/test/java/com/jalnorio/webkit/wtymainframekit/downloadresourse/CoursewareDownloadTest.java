package com.jalnorio.webkit.wtymainframekit.downloadresourse;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.jalnorio.download.DownloadService;
import com.jalnorio.webkit.wtymainframekit.MainFrameHost;
import com.jalnorio.webkit.wtymainframekit.R;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownLoadCenterActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.activity.DownloadDetailActivity;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadHelper;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.db.DBCommon;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Through jsmethod_downloadFile: a lesson of two resource groups downloaded, recorded and listed; a document downloaded. */
@RunWith(RobolectricTestRunner.class)
public class CoursewareDownloadTest {
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><presentation>"
            + "<properties><video>video.mp4</video><screen>screen.mp4</screen><title>第一讲</title></properties>"
            + "<chapters><chapter id=\"c1\"><title>导论</title><time>00:00:00</time></chapter></chapters>"
            + "<slides><slide id=\"s1\"><title>封面</title><time>00:00:40</time><thumb/><file/></slide></slides>"
            + "</presentation>";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MainFrameHost host;

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void bothGroupsAreFetchedRecordedAndTheLessonListed() throws Exception {
        File site = folder.getRoot();
        StringBuilder groups = new StringBuilder();
        for (String n : new String[]{"1", "2"}) {
            // the cloud's files by path: the presentation, the video and screen addresses, the media, the subtitles
            MainFrameHost.serve(site, "cloud.example/api/downloadbyte/course/lesson" + n + "/Data/jalnorioPresentation.xml",
                    XML.getBytes(StandardCharsets.UTF_8));
            for (String media : new String[]{"video", "screen"}) {
                MainFrameHost.serve(site, "cloud.sdk.example/api/play/video/uri/course/lesson" + n + "/" + media + ".mp4",
                        ("{\"videoURL\":\"http://media.example/lesson" + n + "/" + media + ".mp4\"}").getBytes(StandardCharsets.UTF_8));
                MainFrameHost.serve(site, "media.example/lesson" + n + "/" + media + ".mp4", (media + n).getBytes(StandardCharsets.UTF_8));
            }
            MainFrameHost.serve(site, "cloud.example/course/lesson" + n + "/data/video.srt", ("字幕" + n).getBytes(StandardCharsets.UTF_8));
            groups.append(n.equals("1") ? "" : ",").append("{\"id\":\"res-").append(n)
                    .append("\",\"subtitleURL\":\"http://cloud.example/course/lesson").append(n)
                    .append("/data/video.srt\",\"title\":\"第").append(n).append("部分\",\"type\":\"threeVideo\",\"origin\":\"1\",")
                    .append("\"couldAddress\":{\"cloudPath\":\"/course/lesson").append(n)
                    .append("\",\"cloudSiteCode\":\"site\",\"cloudUserName\":\"user1\",\"dirId\":\"\",\"metaId\":\"\"}}");
        }
        host = new MainFrameHost(site);
        host.startMainFrame();
        // the phone is on its mobile network: the page lets downloads go on there
        host.call("changeWifiStatus", "{\"status\":true}");
        host.call("downloadFile", "{\"title\":\"第一讲\",\"type\":\"courseware\",\"imageURL\":\"\",\"id\":\"sec-9\","
                + "\"courseID\":\"course-9\",\"resourceAddress\":[" + groups + "]}");
        DownloadDetailActivity detail = host.openStarted(DownloadDetailActivity.class);
        ResDownloadManager manager = ResDownloadManager.getInstanceManager(host.app);
        host.await("the lesson downloaded", () -> manager.isDownloaded("{}", "sec-9"));
        host.await("the detail's preview button", () ->
                "预   览".equals(((TextView) detail.findViewById(R.id.tv_function)).getText().toString()));

        // one sfpdownloadinfo row a group, each with its own files on disk
        Cursor c = host.app.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_SFPDOWNLOADINFO, null,
                "parentid=?", new String[]{"sec-9"}, null);
        assertEquals(2, c.getCount());
        while (c.moveToNext()) {
            String n = c.getString(c.getColumnIndex("sectionId")).substring("res-".length());
            assertEquals("第" + n + "部分", c.getString(c.getColumnIndex("filename")));
            assertEquals("video" + n, read(c, "videoTaskId"));
            assertEquals("screen" + n, read(c, "screenTaskId"));
            assertEquals("字幕" + n, read(c, "subtitleTaskId"));
            assertEquals(XML, read(c, "xmlTaskId"));
        }
        c.close();

        // the offline centre lists the lesson under courseware
        host.call("openOfflineCenterKit", "{}");
        DownLoadCenterActivity center = host.openStarted(DownLoadCenterActivity.class);
        RecyclerView list = center.findViewById(R.id.recyclerView);
        host.await("the offline centre's list", () -> list.getChildCount() == 2);
        assertEquals("电子课件", ((TextView) list.getChildAt(0).findViewById(R.id.tv_download_title)).getText().toString());
        assertEquals("第一讲", ((TextView) list.getChildAt(1).findViewById(R.id.tv_download_item)).getText().toString());
    }

    @Test
    public void aDocumentIsDownloadedUnderItsName() throws Exception {
        MainFrameHost.serve(folder.getRoot(), "files.example/res/syllabus.pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        host = new MainFrameHost(folder.getRoot());
        host.startMainFrame();
        host.call("changeWifiStatus", "{\"status\":true}");
        host.call("downloadFile", "{\"title\":\"Syllabus\",\"type\":\"doc\",\"imageURL\":\"\",\"id\":\"doc-1\","
                + "\"courseID\":\"course-9\",\"resourceURL\":\"http://files.example/res/syllabus.pdf\"}");
        host.openStarted(DownloadDetailActivity.class);
        host.await("the document downloaded", () -> ResDownloadManager.getInstanceManager(host.app).isDownloaded("{}", "doc-1"));
        Cursor c = host.app.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO, null,
                "sectionId=?", new String[]{"doc-1"}, null);
        c.moveToNext();
        assertEquals("syllabus.pdf", new File(c.getString(c.getColumnIndex("localPath"))).getName());
        c.close();
    }

    /** The content of the file that the download task named in the row's column wrote. */
    private static String read(Cursor row, String column) throws Exception {
        DownloadService helper = MCDownloadHelper.getInstance();
        File file = new File(helper.getHttpFilePath(helper.getDownloadTaskById(row.getString(row.getColumnIndex(column)))));
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
