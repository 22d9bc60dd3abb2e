package com.zaldevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.base.utils.ParseXMLUtil;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The rules the services rest on: server answers read into result codes; resource URLs of a presentation. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoocApplication.class)
public class ResultRulesTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void code(MCResultCode expected, int errorcode, String json) {
        MCServiceResult r = MCServiceResult.resultWithData(json);
        assertEquals(json, expected, r.getResultCode());
        assertEquals(json, errorcode, r.getErrorcode());
    }

    @Test
    public void serverAnswersGiveResultCodes() {
        code(MCResultCode.MC_RESULT_CODE_SUCCESS, 1, "{\"errorCode\":1}");
        code(MCResultCode.MC_RESULT_CODE_SUCCESS, 1000, "{\"errorCode\":\"1000\"}");
        code(MCResultCode.MC_RESULT_CODE_EMPTY, 1005, "{\"errorCode\":1005}");
        code(MCResultCode.MC_RESULT_CODE_FAILURE, 0, "{\"errorCode\":0}");
        code(MCResultCode.MC_RESULT_CODE_FAILURE, 0, "{\"errorCode\":\"unknow\"}");
        code(MCResultCode.MC_RESULT_CODE_FAILURE, 0, "{}");
        // login answers carry no errorCode
        code(MCResultCode.MC_RESULT_CODE_SUCCESS, 1, "{\"loginStatus\":1}");
        code(MCResultCode.MC_RESULT_CODE_FAILURE, 0, "{\"loginStatus\":0,\"loginTip\":\"密码错误\"}");
        code(MCResultCode.MC_RESULT_CODE_SUCCESS, 1, "{\"loginStatus\":0,\"loginTip\":\"本用户名有多个站点\"}");
        // other codes stay without a result code; 2000-4000 are told to the user
        MCServiceResult other = MCServiceResult.resultWithData("{\"errorCode\":2001,\"errorDesc\":\"x\"}");
        assertNull(other.getResultCode());
        assertTrue(other.isExposedToUser());
        assertFalse(MCServiceResult.resultWithData("{\"errorCode\":4001}").isExposedToUser());
        assertTrue(MCServiceResult.resultWithData("{\"errorCode\":4009}").isReNickName());
        // not JSON at all
        code(null, 0, "<html>");

        MCServiceResult stamped = MCServiceResult.resultWithData(
                "{\"errorCode\":1,\"timestamp\":1700000000000,\"ext\":{\"timestamp\":1700000000001}}");
        assertNotNull(stamped.getTimestamp());
        assertNotNull(stamped.getExtraResult());
        assertNull(MCServiceResult.resultWithData("{\"errorCode\":1}").getExtraResult());
    }

    @Test
    public void slidePicturesOfAnHttpsPresentationKeepItsAddress() throws Exception {
        File xml = tmp.newFile("jalnorioPresentation.xml");
        Files.write(xml.toPath(), ("<presentation><properties><video>v.mp4</video><screen>s.mp4</screen>"
                + "<title>t</title></properties><chapters/><slides>"
                + "<slide id=\"s1\"><title>a</title><time>00:00:10</time><thumb>thumb/1.jpg</thumb><file>f/1.png</file></slide>"
                + "</slides></presentation>").getBytes(StandardCharsets.UTF_8));
        List<MCXmlSectionModel> list = new ArrayList<>();
        String base = "https://cloud.example/api/downloadFile?token=u1/site&path=/course/";
        // no login token saved: the URLs stay without one
        ParseXMLUtil.parsePresentation_new(base, xml.getAbsolutePath(), "", list);

        assertEquals(2, list.size());
        assertEquals(base + "thumb/1.jpg", list.get(1).getThumbImage());
        assertEquals(base + "f/1.png", list.get(1).file);
        assertEquals(10_000, list.get(0).getTime());
    }
}
