package com.zaldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.sun.net.httpserver.HttpServer;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.base.utils.CommonUtils;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The three-screen presentation XML read into section models, as the players ask for it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoocApplication.class)
public class SFPNodesTest {
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<presentation>"
            + "<properties><video>video.mp4</video><screen>screen.mp4</screen><title>第一讲</title></properties>"
            + "<chapters>"
            + "<chapter id=\"c1\"><title>导论</title><time>00:00:00</time></chapter>"
            + "<chapter id=\"c2\"><title>正文</title><time>00:01:05.5</time></chapter>"
            + "</chapters>"
            + "<slides>"
            + "<slide id=\"s1\"><title>封面</title><time>00:00:40</time><thumb>thumb/1.jpg</thumb><file>file/1.png</file></slide>"
            + "<slide id=\"s2\"><title>目录</title><time>01:00:20</time><thumb>thumb/2.txt</thumb></slide>"
            + "</slides>"
            + "</presentation>";

    private final List<String> paths = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private String base;
    private Context context;

    private int index;
    private MCServiceResult result;
    private List<MCXmlSectionModel> list;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] body = XML.getBytes(StandardCharsets.UTF_8);
            if (!ex.getRequestURI().getPath().endsWith("/Data/jalnorioPresentation.xml")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        context = RuntimeEnvironment.getApplication();
        // the login token that the network configuration hands to the resource URLs
        MCUserDefaults.getUserDefaults(context, Contants.USERINFO_FILE).putString(Contants.LOGINTYPE, "tok1");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void fetch(boolean isCache, int i, String url) throws InterruptedException {
        result = null;
        new MCCourseService().getSFPNodesFromPresentation(isCache, i, "user1", url, new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(int requestId, MCServiceResult r, List l) {
                index = requestId;
                result = r;
                list = l;
            }
        }, context);
        long end = System.currentTimeMillis() + 20_000;
        while (result == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void nodesFromTheServerAndFromTheDownloadedFile() throws Exception {
        fetch(false, 3, base + "/课程/Data/jalnorioPresentation.xml");

        assertEquals(3, index);
        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, result.getResultCode());
        assertEquals("[/课程/Data/jalnorioPresentation.xml]", paths.toString());
        assertEquals(5, list.size());
        MCXmlSectionModel parent = list.get(0);
        assertTrue(parent.isParent());
        assertEquals("video.mp4", parent.getVideoUrl());
        assertEquals("screen.mp4", parent.getScreenUrl());
        assertEquals("第一讲", parent.getTitle());
        assertEquals(40_000 + 3_620_000, parent.getTime());
        assertEquals(1, parent.thumb_count);
        assertEquals(1, parent.file_count);

        MCXmlSectionModel chapter = list.get(2);
        assertTrue(chapter.isChapter);
        assertFalse(chapter.isParent());
        assertEquals("c2", chapter.elementId);
        assertEquals("正文", chapter.getTitle());
        assertEquals("00:01:05.5", chapter.getStrTime());
        assertEquals(65_500, chapter.getTime());
        assertEquals(parent, chapter.getParentModel());

        MCXmlSectionModel slide = list.get(3);
        assertFalse(slide.isChapter);
        assertEquals("s1", slide.elementId);
        assertEquals("封面", slide.getTitle());
        assertEquals(40_000, slide.getTime());
        // resource URLs are forced to https and carry the login token
        String https = "https://127.0.0.1:" + server.getAddress().getPort() + "/课程/";
        assertEquals(https + "thumb/1.jpg?token=tok1", slide.getThumbImage());
        assertEquals(https + "file/1.png?token=tok1", slide.file);
        assertTrue(slide.isVideo_Image);
        // no picture: no thumb URL, only the name
        assertNull(list.get(4).getThumbImage());
        assertEquals("thumb/2.txt", list.get(4).thumbName);

        // the XML was kept under the cloud user's folder; played from the cache it reads the same
        File saved = new File(CommonUtils.basePath + "/user1/data/jalnorioPresentation.xml");
        assertEquals(XML, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        fetch(true, 0, saved.getAbsolutePath());
        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, result.getResultCode());
        assertEquals(5, list.size());
        assertEquals(3_660_000, list.get(0).getTime());
        assertEquals("/thumb/1.jpg?token=tok1", list.get(3).getThumbImage());
        assertEquals(1, paths.size());
    }

    @Test
    public void missingPresentationGivesAnEmptyList() throws Exception {
        // the players fall back on the item's own video URLs when the list is empty
        fetch(false, 1, base + "/course/Data/other.xml");
        assertEquals(1, index);
        assertEquals(MCResultCode.MC_RESULT_CODE_SUCCESS, result.getResultCode());
        assertTrue(list.isEmpty());
    }
}
