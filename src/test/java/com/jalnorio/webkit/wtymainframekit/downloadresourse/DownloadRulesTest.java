package com.jalnorio.webkit.wtymainframekit.downloadresourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadQueue;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadTask;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.base.MCDownloadVideoNode;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadNodeType;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.define.MCBaseDefine.MCDownloadStatus;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.model.ResDownloadBean;
import com.jalnorio.webkit.wtymainframekit.downloadresourse.download.service_.ResDownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The rules the download jobs rest on: how a resource gets its node type, and the queue's transitions. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {
    private DownloadEnv env;
    private MCDownloadQueue queue;

    @Before
    public void setUp() throws Exception {
        env = DownloadEnv.start();
        queue = MCDownloadQueue.getInstance();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private static MCDownloadNodeType typeOf(String type, String url, boolean groups) {
        ResDownloadBean bean = new ResDownloadBean();
        bean.setType(type);
        bean.setResourceURL(url);
        if (groups) {
            bean.setResourceAddress(Collections.singletonList(new ResDownloadBean.ResourceAddressBean()));
        }
        // the bean travels as JSON between the module, the screens and the service
        return MCBaseDefine.setType(DataFactory.getInstanceByJson(ResDownloadBean.class,
                DataFactory.objToJson(bean)));
    }

    @Test
    public void nodeTypeFromResourceAndFromTheTypeColumn() {
        // courseware arrives as "threeVideo" (jsmethod_downloadFile) or with resource groups
        assertEquals(MCDownloadNodeType.MC_SFP_TYPE, typeOf("threeVideo", null, false));
        assertEquals(MCDownloadNodeType.MC_SFP_TYPE, typeOf("video", null, true));
        // a named type wins over the address
        assertEquals(MCDownloadNodeType.MC_VIDEO_TYPE, typeOf("video", "http://h/a.pdf", false));
        assertEquals(MCDownloadNodeType.MC_AUDIO_TYPE, typeOf("audio", "http://h/a", false));
        assertEquals(MCDownloadNodeType.MC_DOC_TYPE, typeOf("doc", "http://h/a", false));
        // otherwise the file's extension, without query and case
        assertEquals(MCDownloadNodeType.MC_VIDEO_TYPE, typeOf("", "http://h.example/v/seg.JSON?token=a.pdf", false));
        assertEquals(MCDownloadNodeType.MC_AUDIO_TYPE, typeOf(null, "http://h/a/b.mp3", false));
        assertEquals(MCDownloadNodeType.MC_DOC_TYPE, typeOf("file", "http://h/a/b.docx", false));
        // no extension in the file name (the host has dots) and unknown kinds: other resources
        assertEquals(MCDownloadNodeType.MC_RESOURCE_TYPE, typeOf("file", "http://1.2.3.4/download", false));
        assertEquals(MCDownloadNodeType.MC_RESOURCE_TYPE, typeOf("file", "http://h/a.zip", false));

        // the type column holds value(): each reads back as itself, anything else as no type
        for (MCDownloadNodeType type : MCDownloadNodeType.values()) {
            assertSame(type, MCDownloadNodeType.initWithString(String.valueOf(type.value())));
        }
        assertNull(MCDownloadNodeType.initWithString("0"));
        assertNull(MCDownloadNodeType.initWithString(null));
        // the row written on insert (1) reads as waiting; downloaded is the value isDownloaded looks for
        assertEquals(1, MCDownloadStatus.initWithType(MCDownloadStatus.MC_DOWNLOAD_WAITING));
        assertEquals(3, MCDownloadStatus.initWithType(MCDownloadStatus.MC_DOWNLOADED));
    }

    private MCDownloadTask task(String sectionId, long fileSize, long downloadSize) {
        MCDownloadVideoNode node = new MCDownloadVideoNode(env.app);
        node.setSectionId(sectionId);
        node.setSectionName(sectionId);
        node.setCourseId("course");
        node.setNodeType(MCDownloadNodeType.MC_DOC_TYPE);
        // nothing listens there: the downloads themselves fail, the queue's bookkeeping is what is checked
        node.setDownloadUrl("http://127.0.0.1:9/" + sectionId + ".pdf");
        node.setFilename(sectionId + ".pdf");
        node.setFileSize(fileSize);
        node.setDownloadSize(downloadSize);
        node.saveInitVideoNodeToDB(null, null);
        node.updateDownloadSizeInDB();
        return new MCDownloadTask(node);
    }

    private String state(MCDownloadTask t) {
        return queue.isTaskDownloading(t) ? "downloading" : queue.isTaskWaiting(t) ? "waiting"
                : queue.isTaskPause(t) ? "pause" : queue.isTaskDownloaded(t) ? "downloaded" : "none";
    }

    @Test
    public void queueRunsFiveAtOnceAndMovesTasksBetweenStates() {
        List<MCDownloadTask> tasks = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            tasks.add(task("s" + i, 0, 0));
            queue.addTask(tasks.get(i));
        }
        MCDownloadTask over = task("done", 10, 10);
        queue.addTask(over);
        assertEquals("downloaded", state(over));
        assertEquals("waiting", state(tasks.get(0)));
        queue.notifyChanged();
        for (int i = 0; i < 7; i++) {
            assertEquals("s" + i, i < 5 ? "downloading" : "waiting", state(tasks.get(i)));
        }
        // adding a queued task again keeps its state
        queue.addTask(tasks.get(0));
        assertEquals("downloading", state(tasks.get(0)));

        // a pause, a failure and a completion each free a place for the next waiting task
        queue.insertTaskFromDownloadingToPause("s0");
        assertEquals("pause", state(tasks.get(0)));
        assertEquals("downloading", state(tasks.get(5)));
        queue.failedTask(tasks.get(1));
        assertEquals("pause", state(tasks.get(1)));
        assertEquals("downloading", state(tasks.get(6)));
        queue.completeTask(tasks.get(2));
        assertEquals("downloaded", state(tasks.get(2)));
        assertEquals(String.valueOf(MCDownloadStatus.initWithType(MCDownloadStatus.MC_DOWNLOADED)),
                env.column("s2", "download_status"));
        assertTrue(ResDownloadManager.getInstanceManager(env.main).isDownloaded("{\"id\":\"s2\"}", ""));
        // completing twice or completing nothing changes nothing
        queue.completeTask(tasks.get(2));
        queue.completeTask(null);
        assertEquals("downloaded", state(tasks.get(2)));
        queue.insertTaskFromPauseToDownloading("s0");
        assertEquals("downloading", state(tasks.get(0)));

        // everything downloading stops when space or network runs out, and goes on afterwards
        queue.pauseDownLoadingTask();
        for (int i : new int[]{0, 3, 4, 5, 6}) {
            assertEquals("s" + i, "pause", state(tasks.get(i)));
        }
        queue.resumeDownLoadingTask();
        for (int i : new int[]{0, 3, 4, 5, 6}) {
            assertEquals("s" + i, "downloading", state(tasks.get(i)));
        }
        assertEquals("pause", state(tasks.get(1)));

        // deleting a section removes the task and its record
        queue.deleteTaskBySectionId("s3");
        assertEquals("none", state(tasks.get(3)));
        assertFalse(MCDownloadQueue.mDownloadTasks.containsKey("s3"));
        assertNull(env.column("s3", "sectionId"));
    }

    @Test
    public void initQueueRestoresUnfinishedDownloadsAndRecordsTheirEnd() {
        task("unfinished", 100, 40).getNode().updateStatusInDB(MCDownloadStatus.initWithType(MCDownloadStatus.MC_DOWNLOADING));
        task("finished", 100, 100).getNode().updateStatusInDB(MCDownloadStatus.initWithType(MCDownloadStatus.MC_DOWNLOADED));
        queue.initQueue();

        MCDownloadTask restored = MCDownloadQueue.mDownloadTasks.get("unfinished");
        assertEquals("downloading", state(restored));
        assertEquals("unfinished.pdf", restored.getNode().getFilename());
        assertEquals(40, restored.getNode().getDownloadSize());
        assertFalse(MCDownloadQueue.mDownloadTasks.containsKey("finished"));
        // a second start does not make a second task for the same section
        queue.initQueue();
        assertSame(restored, MCDownloadQueue.mDownloadTasks.get("unfinished"));

        // when the download service reports the end, the restored task is recorded as downloaded
        restored.getListener().finishDownload(restored.getNode());
        assertEquals("downloaded", state(restored));
        assertEquals("3", env.column("unfinished", "download_status"));
    }
}
