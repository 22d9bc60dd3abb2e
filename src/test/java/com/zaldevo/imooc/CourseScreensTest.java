package com.zaldevo.imooc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.whatydb.dao.base.NoticDao;
import com.zaldevo.imooc.ui.homework.MCHomeworkListActivity;
import com.zaldevo.imooc.ui.notic.MCNoticeDetailActivity;
import com.zaldevo.imooc.ui.notic.MCNoticeListActivity;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;
import com.zaldevo.uikit.refreshview.MCPullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import server.SiteServer;

/** The course screens, opened as the host opens them, on the server stand-in answering from files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MoocApplication.class)
public class CourseScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SiteServer site;

    @Before
    public void setUp() throws Exception {
        site = SiteServer.start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** Writes the answer for http://training-site.example/learning/PATH. */
    void answer(String path, String json) throws Exception {
        File file = new File(tmp.getRoot(), "training-site.example/learning/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> type, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static ListView list(Activity activity) {
        return (ListView) ((MCPullToRefreshView) activity.findViewById(cn.com.zaldevo.mooc.R.id.mListView)).getChildAt(0);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String notice(String id, String top) {
        return "{\"id\":\"" + id + "\",\"title\":\"通知" + id + "\",\"note\":\"<p>内容</p>\",\"courseId\":\"c1\",\"userId\":\"u1\","
                + "\"userName\":\"王\",\"userLoginId\":\"w\",\"isTop\":\"" + top + "\",\"isValid\":\"1\",\"readCount\":2,"
                + "\"updateDate\":\"2026-03-02 09:30:00.0\",\"publishDate\":\"2026-03-01 08:00:00.0\"}";
    }

    @Test
    public void noticeListShowsCachesAndOpensTheNotice() throws Exception {
        answer("notice/list", "{\"errorCode\":1,\"data\":[" + notice("n1", "1") + "," + notice("n2", "0") + "]}");
        answer("notice/read", "{\"errorCode\":1}");
        MCNoticeListActivity activity = open(MCNoticeListActivity.class, "courseId", "c1");
        ListView list = list(activity);
        await(() -> list.getAdapter().getCount() == 2);
        assertTrue(site.requests().get(0), site.requests().get(0).contains("params.courseId=c1"));
        assertEquals(2, new NoticDao().queryAll().size());

        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MCNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        MCNotice opened = next.getParcelableExtra("MCNotice");
        assertEquals("n1", opened.getId());
        assertEquals(3, opened.getReadCount());
        await(() -> site.requests().size() == 2);
        assertTrue(site.requests().get(1), site.requests().get(1).contains("params.id=n1"));
    }

    @Test
    public void homeworkListPagesAndShowsEachState() throws Exception {
        answer("homework/list", "{\"errorCode\":1,\"data\":[{\"id\":\"h1\",\"title\":\"一\",\"status\":0},"
                + "{\"id\":\"h2\",\"title\":\"二\",\"status\":3,\"totalScore\":\"92\"},{\"id\":\"h3\",\"status\":5,\"isOverTime\":true}]}");
        MCHomeworkListActivity activity = open(MCHomeworkListActivity.class, "courseId", "c1");
        ListView list = list(activity);
        await(() -> list.getAdapter().getCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        assertEquals("去做作业", text(list.getChildAt(0), cn.com.zaldevo.mooc.R.id.operate_lable));
        assertEquals("92", text(list.getChildAt(1), cn.com.zaldevo.mooc.R.id.operate_lable));
        assertEquals("已过期", text(list.getChildAt(2), cn.com.zaldevo.mooc.R.id.operate_lable));

        // the next page is added, a refresh starts again from page 1
        activity.onFooterRefresh(activity.mListView);
        await(() -> list.getAdapter().getCount() == 6);
        assertTrue(site.requests().get(1), site.requests().get(1).contains("page.curPage=2"));
        activity.onHeaderRefresh(activity.mListView);
        await(() -> site.requests().size() == 3 && list.getAdapter().getCount() == 3);
        assertTrue(site.requests().get(2), site.requests().get(2).contains("page.curPage=1"));

        // an empty page 2 keeps the list; an empty page 1 and no network show the guidance
        answer("homework/list", "{\"errorCode\":1005}");
        activity.onFooterRefresh(activity.mListView);
        await(() -> site.requests().size() == 4);
        assertEquals(3, list.getAdapter().getCount());
        activity.onHeaderRefresh(activity.mListView);
        await(() -> list.getAdapter().getCount() == 0);
        ViewGroup guidance = (ViewGroup) activity.mListView.getChildAt(1);
        assertEquals(View.VISIBLE, guidance.getVisibility());
        assertEquals("作业列表为空", ((TextView) guidance.getChildAt(1)).getText().toString());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.onHeaderRefresh(activity.mListView);
        assertEquals(5, site.requests().size());
        assertEquals("网络不可用, 请检查网络", ((TextView) guidance.getChildAt(1)).getText().toString());
    }
}
