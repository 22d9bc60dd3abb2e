package com.zaldevo.imooc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.imooc.ui.themeforum.FragmentThemeForumReply;
import com.zaldevo.imooc.ui.themeforum.ThemeForumInfoActivity;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.com.zaldevo.mooc.R;
import server.SiteServer;

/** A topic's replies (FragmentThemeForumReply in ThemeForumInfoActivity) from the server stand-in, page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoocApplication.class)
public class ForumReplyTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void answer(String json) throws Exception {
        File file = new File(tmp.getRoot(), "training-site.example/learning/forum/replyList");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void repliesLoadWithTheirCommentsAndAnEmptyNextPageKeepsThem() throws Exception {
        SiteServer site = SiteServer.start(tmp.getRoot());
        answer("{\"errorCode\":1,\"data\":[{\"id\":\"r1\",\"nickName\":\"李\",\"body\":\"第一条\",\"time\":\"03-01\","
                + "\"list\":[{\"id\":\"c1\",\"nickName\":\"王\",\"replyNickname\":\"李\",\"detail\":\"同意\"}]},"
                + "{\"id\":\"r2\",\"nickName\":\"赵\",\"body\":\"第二条\",\"isDigest\":true}]}");
        Intent intent = new Intent().putExtra("topicType", "0").putExtra("noteId", "t1").putExtra("courseId", "k1")
                .putExtra("forumState", "true").putExtra("hint", "还没有回帖");
        ActivityController<ThemeForumInfoActivity> screen = Robolectric.buildActivity(ThemeForumInfoActivity.class, intent).setup();
        ThemeForumInfoActivity activity = screen.get();
        MCPullToRefreshView refresh = (MCPullToRefreshView) activity.findViewById(R.id.listview);
        ListView list = (ListView) refresh.getChildAt(0);
        CourseScreensTest.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(site.requests().get(0), site.requests().get(0).contains("params.noteId=t1")
                && site.requests().get(0).contains("page.curPage=1"));
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals("第一条", ((TextView) list.getChildAt(0).findViewById(R.id.repyly)).getText().toString());
        ViewGroup comments = (ViewGroup) list.getChildAt(0).findViewById(R.id.froum_discuss);
        assertEquals("同意", ((TextView) comments.getChildAt(0).findViewById(R.id.forum_reply_context)).getText().toString());

        // the next page is asked for; an empty one keeps what is shown
        answer("{\"errorCode\":1005}");
        ((FragmentThemeForumReply) activity.getSupportFragmentManager()
                .getFragments().get(0)).onFooterRefresh(refresh);
        CourseScreensTest.await(() -> site.requests().size() == 2);
        assertTrue(site.requests().get(1), site.requests().get(1).contains("page.curPage=2"));
        assertEquals(2, list.getAdapter().getCount());

        // turned: the saved page is made again and asks for the same topic's replies
        screen.recreate();
        CourseScreensTest.await(() -> site.requests().size() == 3);
        assertTrue(site.requests().get(2), site.requests().get(2).contains("params.noteId=t1"));
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof FragmentThemeForumReply).count());
        site.stop();
    }
}
