package com.zaldevo.imooc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldevo.imooc.logic.model.AnsOption;
import com.zaldevo.imooc.logic.model.MCNotice;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCUserModel;
import com.zaldevo.imooc.logic.service_.MCLearningRecordService;
import com.zaldevo.imooc.logic.service_.MCPersonService;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.upgrade.MCDownloadManager;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.base.define.MCBaseDefine.MCUpgradeType;
import com.zaldevo.imooc.logic.utils.OpenOtherUrlActivity;
import com.zaldevo.imooc.ui.mymooc.PicTxtWebviewActivity;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.ui.selftesting.MCTestDoActivity;
import com.zaldevo.imooc.ui.selftesting.MCTestResultActivity;
import com.zaldevo.imooc.logic.whatydb.dao.base.NoticDao;
import com.zaldevo.base.storage.MCUserDefaults;
import com.zaldevo.imooc.logic.db.AddressDBHandle;
import com.zaldevo.imooc.logic.model.MCAddressModel;
import com.zaldevo.imooc.logic.model.MCCourseTypeModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.ui.view.AllCourseTypeView;
import android.app.Application;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.Permission;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import static org.junit.Assert.assertNull;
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
import java.net.URLDecoder;
import java.time.Duration;
import java.util.List;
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
    public void noticeListWithoutANetworkShowsTheGuidance() throws Exception {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MCNoticeListActivity activity = open(MCNoticeListActivity.class, "courseId", "c1");
        ViewGroup guidance = (ViewGroup) activity.mListView.getChildAt(1);
        assertEquals("网络不可用, 请检查网络", ((TextView) guidance.getChildAt(1)).getText().toString());
        assertEquals(0, list(activity).getAdapter().getCount());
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
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.onHeaderRefresh(activity.mListView);
        assertEquals(5, site.requests().size());
        assertEquals("网络不可用, 请检查网络", ((TextView) guidance.getChildAt(1)).getText().toString());

        // a next page that could not load is asked for again
        activity.onFooterRefresh(activity.mListView);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        activity.onFooterRefresh(activity.mListView);
        await(() -> site.requests().size() == 6);
        assertTrue(site.requests().get(5), site.requests().get(5).contains("page.curPage=2"));
    }

    static final String QUESTIONS = "{\"errorCode\":1,\"data\":["
            + "{\"index\":1,\"questionId\":\"q1\",\"title\":\"1+1=?\",\"type\":\"danxuan\",\"options\":[{\"id\":\"A\",\"content\":\"2\"},{\"id\":\"B\",\"content\":\"3\"}]},"
            + "{\"index\":2,\"questionId\":\"q2\",\"title\":\"偶数\",\"type\":\"duoxuan\",\"options\":[{\"id\":\"A\",\"content\":\"1\"},{\"id\":\"B\",\"content\":\"2\"},{\"id\":\"C\",\"content\":\"4\"}]}]}";

    MCTestDoActivity openTest(long limit) throws Exception {
        answer("test/questions", QUESTIONS);
        answer("test/save", "{\"errorCode\":1,\"score\":\"80\",\"data\":[{\"questionIndex\":1,\"correctness\":1},"
                + "{\"questionIndex\":2,\"correctness\":0,\"correctOption\":\"BC\",\"solution\":\"2和4是偶数\"}]}");
        MCTestModel test = new MCTestModel();
        test.setId("t1");
        test.setTitle("第一章自测");
        test.setOpenCourseID("oc1");
        test.setQuestionCount("2");
        test.setTxtLimitTime(limit);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCTestDoActivity.class).putExtra("MCTestModel", test);
        MCTestDoActivity activity = Robolectric.buildActivity(MCTestDoActivity.class, intent).setup().get();
        android.support.v4.view.ViewPager pager = activity.findViewById(cn.com.zaldevo.mooc.R.id.test_vp);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        return activity;
    }

    /** Ticks the option (by its letter) of question index (0-based) as a tap on its row does. */
    @SuppressWarnings("unchecked")
    static void tick(MCTestDoActivity activity, int index, String letter) throws Exception {
        java.lang.reflect.Field f = MCTestDoActivity.class.getDeclaredField("pages");
        f.setAccessible(true);
        View page = ((List<View>) f.get(activity)).get(index);
        TextView option = findOption((ViewGroup) page, letter);
        ((View) option.getParent().getParent()).performClick();
    }

    static TextView findOption(ViewGroup group, String letter) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof TextView && v.getTag() != null && letter.equals(((TextView) v).getText().toString())) {
                return (TextView) v;
            }
            if (v instanceof ViewGroup) {
                TextView found = findOption((ViewGroup) v, letter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String sentAnswer(String request) throws Exception {
        for (String pair : request.substring(request.lastIndexOf(' ') + 1).split("&")) {
            if (pair.startsWith("params.answer=")) {
                return URLDecoder.decode(pair.substring("params.answer=".length()), "UTF-8");
            }
        }
        return null;
    }

    @Test
    public void selfTestSubmitsTheTickedOptionsAndShowsTheAnswers() throws Exception {
        MCTestDoActivity activity = openTest(0);
        assertTrue(site.requests().get(0), site.requests().get(0).contains("params.testId=t1"));
        // a single choice keeps only the last tick; a multiple choice keeps all
        tick(activity, 0, "B");
        tick(activity, 0, "A");
        tick(activity, 1, "B");
        tick(activity, 1, "C");
        activity.findViewById(cn.com.zaldevo.mooc.R.id.bt_save).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("1:q1:A|2:q2:BC", sentAnswer(site.requests().get(1)));
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(MCTestResultActivity.class.getName(), result.getComponent().getClassName());

        // "look at the answers" on the result screen marks each question
        MCTestResultActivity resultScreen = Robolectric.buildActivity(MCTestResultActivity.class, result).setup().get();
        assertEquals("80 分", text(resultScreen.getWindow().getDecorView(), cn.com.zaldevo.mooc.R.id.tv_score));
        resultScreen.findViewById(cn.com.zaldevo.mooc.R.id.bt_look).performClick();
        shadowOf(activity).receiveResult(result, shadowOf(resultScreen).getResultCode(), shadowOf(resultScreen).getResultIntent());
        java.util.ArrayList<View> right = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(right, "恭喜你,答对了!", View.FIND_VIEWS_WITH_TEXT);
        java.util.ArrayList<View> wrong = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(wrong, "标准答案 : BC", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, right.size());
        assertEquals(1, wrong.size());
    }

    @Test
    public void selfTestCountsDownAndSubmitsWhenTheTimeIsUp() throws Exception {
        MCTestDoActivity activity = openTest(3000);
        tick(activity, 1, "C");
        // each tick takes a second off, the first one at the start
        assertEquals("倒计时: 00:00:02", text(activity.getWindow().getDecorView(), cn.com.zaldevo.mooc.R.id.tv_time));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("倒计时: 00:00:01", text(activity.getWindow().getDecorView(), cn.com.zaldevo.mooc.R.id.tv_time));
        assertEquals(1, site.requests().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> site.requests().size() == 2);
        assertEquals("1:q1:|2:q2:C", sentAnswer(site.requests().get(1)));
    }

    @Test
    public void textLessonFetchesItsContentAndTheWebPageOpensInTheBrowser() throws Exception {
        answer("resource/detail", "{\"errorCode\":1,\"data\":{\"id\":\"r1\",\"content\":\"<p>第一课</p>\"}}");
        MCSectionModel section = new MCSectionModel();
        section.setId("r1");
        section.setOrgName("图文");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicTxtWebviewActivity.class).putExtra("section", section);
        PicTxtWebviewActivity lesson = Robolectric.buildActivity(PicTxtWebviewActivity.class, intent).setup().get();
        android.webkit.WebView page = lesson.findViewById(cn.com.zaldevo.mooc.R.id.wb_pictxt);
        await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("第一课"));
        assertTrue(site.requests().get(0), site.requests().get(0).contains("params.id=r1"));

        OpenOtherUrlActivity web = open(OpenOtherUrlActivity.class, "url", "http://pages.example/a.html");
        android.webkit.WebView other = web.findViewById(cn.com.zaldevo.mooc.R.id.wb_pictxt);
        assertEquals("http://pages.example/a.html", shadowOf(other).getLastLoadedUrl());
        web.findViewById(cn.com.zaldevo.mooc.R.id.more_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment more = (android.support.v4.app.DialogFragment)
                web.getSupportFragmentManager().findFragmentByTag("showMore");
        more.getView().findViewById(cn.com.zaldevo.mooc.R.id.tv_open).performClick();
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://pages.example/a.html", browser.getDataString());
    }

    @Test
    public void theWebPagesMoreMenuCopiesItsLink() throws Exception {
        OpenOtherUrlActivity web = open(OpenOtherUrlActivity.class, "url", "http://pages.example/a.html");
        web.findViewById(cn.com.zaldevo.mooc.R.id.more_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        web.getSupportFragmentManager().findFragmentByTag("showMore").getView().findViewById(cn.com.zaldevo.mooc.R.id.tv_copy).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://pages.example/a.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(web.getSupportFragmentManager().findFragmentByTag("showMore"));
    }

    @Test
    public void apkDownloadShowsProgressThenInstalls_aMissingFileIsTold() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // FileProvider keeps the roots it read first, which may be an earlier test's storage
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
        File apk = new File(tmp.getRoot(), "downloads.example/app.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[200_000]);
        android.app.Application app = RuntimeEnvironment.getApplication();
        MCDownloadManager manager = new MCDownloadManager(app);
        manager.download("http://downloads.example/app.apk", "app.apk", 1, MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE, null);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(200_000, new File(Contants.APK_PATH, "app.apk").length());

        manager.download("http://downloads.example/gone.apk", "gone.apk", 1, MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE, null);
        await(() -> "下载资源不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void personAndRecordServicesSendTheirFields_anUploadIsMultipart_theLogIsSentOnce() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        answer("user/info", "{\"errorCode\":1,\"data\":{\"uId\":\"u7\",\"trueName\":\"李雷\"}}");
        answer("user/saveHandImage", "{\"errorCode\":1,\"data\":{\"id\":\"p1\",\"url\":\"/p1.png\"}}");
        answer("record/save", "{\"errorCode\":1}");
        File weblog = new File(tmp.getRoot(), "weblog.example/2.was");
        weblog.getParentFile().mkdirs();
        Files.write(weblog.toPath(), "{\"errorCode\":1}".getBytes(StandardCharsets.UTF_8));
        java.util.List<Object> back = new java.util.concurrent.CopyOnWriteArrayList<>();
        new MCPersonService().getPersonDetail("u7", 11, 1101, 110101, (id, result, list) -> back.add(list.get(0)), app);
        await(() -> back.size() == 1);
        assertEquals("李雷", ((MCUserModel) back.get(0)).getTrueName());
        assertTrue(site.requests().get(0), site.requests().get(0).contains("prov_id=11&area_id=110101&country_id=1&city_id=1101"));

        File photo = tmp.newFile("head.png");
        Files.write(photo.toPath(), "PNGDATA".getBytes(StandardCharsets.UTF_8));
        new MCPersonService().saveHandImage(photo.getPath(), app, (id, result, list) -> back.add(result));
        await(() -> back.size() == 2);
        String upload = site.requests().get(1);
        assertTrue(upload, upload.contains("name=\"entity.file.file\"; filename=\"head.png\"") && upload.contains("PNGDATA"));
        assertTrue(upload, upload.contains("name=\"token\""));

        MCSectionModel section = new MCSectionModel();
        section.setId("s3");
        com.zaldevo.imooc.ui.showmooc.ShowMoocCommon.saveClickRecord(section, app);
        await(() -> site.requests().size() == 3);
        assertTrue(site.requests().get(2), site.requests().get(2).contains("recordType=0") && site.requests().get(2).contains("itemId=s3"));

        // the page log: each "@@" record is one info field; the file goes once it is sent
        File log = new File(app.getFilesDir(), "mooc.txt");
        Files.write(log.toPath(), "@@A|1|2@@B|3|4".getBytes(StandardCharsets.UTF_8));
        new MCLearningRecordService().recordJalnorioLog(app);
        await(() -> !log.exists());
        assertTrue(site.requests().get(3), site.requests().get(3).startsWith("POST http://weblog.example/2.was"));
        assertTrue(site.requests().get(3), site.requests().get(3).endsWith("&info=A%7C1%7C2&info=B%7C3%7C4"));
    }

    @Test
    public void runStatisticsReportTheInstallWithUserChannelAndScreen() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.zaldevo.base.storage.MCUserDefaults.getUserDefaults(app, Contants.USERINFO_FILE).putString(Contants.UID, "42");
        com.zaldevo.imooc.logic.manager.MCRunStartManager.installapp(app);
        await(() -> site.requests().size() == 1);
        String sent = site.requests().get(0);
        assertTrue(sent, sent.startsWith("POST http://training-site.example/runstat/install "));
        android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
        for (String field : new String[] {"uid=42", "channel=00-0", "platType=MC_PLAT_TYPE_ANDROID",
                "screen=" + dm.widthPixels + "x" + dm.heightPixels}) {
            assertTrue(sent, sent.contains(field));
        }
    }

    @Test
    public void courseTypesAreFetchedListedAndATapIsHandedOn() throws Exception {
        answer("course/types", "{\"errorCode\":1,\"data\":{\"categories\":[]}}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MCUserDefaults.getUserDefaults(activity, Contants.USERINFO_FILE).putString(Contants.UID, "42");
        AllCourseTypeView view = new AllCourseTypeView(activity);
        activity.setContentView(view);
        ListView list = (ListView) view.findViewById(cn.com.zaldevo.mooc.R.id.course_type_listview);
        await(() -> list.getAdapter() != null);
        assertTrue(site.requests().get(0), site.requests().get(0).startsWith("POST http://training-site.example/learning/course/types "));
        assertTrue(site.requests().get(0), site.requests().get(0).contains("params.uid=42"));
        // the view puts its three sample categories in place of the server's
        assertEquals(3, view.getCourseTypeListSize());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("金融类", ((TextView) row.findViewById(cn.com.zaldevo.mooc.R.id.course_name)).getText().toString());
        assertEquals("3门课程", ((TextView) row.findViewById(cn.com.zaldevo.mooc.R.id.course_num)).getText().toString());
        assertEquals(View.GONE, row.findViewById(cn.com.zaldevo.mooc.R.id.course_type_selected).getVisibility());

        Object[] tapped = new Object[2];
        view.setOnCourseTypeItemClick((key, model) -> { tapped[0] = key; tapped[1] = model; });
        list.performItemClick(row, 1, 1);
        assertEquals("categories", tapped[0]);
        assertEquals("2", ((MCCourseTypeModel) tapped[1]).getId());
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, row, list).findViewById(cn.com.zaldevo.mooc.R.id.course_type_selected).getVisibility());
        // the network goes and comes back: the categories are asked for again
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo active = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, android.net.NetworkInfo.State.DISCONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(connectivity).setActiveNetworkInfo(active);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> site.requests().stream().filter(sent -> sent.contains("/course/types ")).count() == 2);
        view.unRegisterReceiver();
    }

    @Test
    public void anUncaughtExceptionIsWrittenToAFilePostedAndMailed() throws Exception {
        answer("setting/crash", "{\"errorCode\":1,\"data\":{\"result\":1}}");
        Application app = RuntimeEnvironment.getApplication();
        ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Future<String> mail = receiveMail(smtp);
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getLocalPort()));
        Const.SENDMAIL = new String[] {"dev@example.org"};
        Const.COLLECTION_CRASH_COMPANY = true;
        // the handler ends the process after writing; here the exit is refused and its thread ends
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            crashing.start();
            crashing.join(20_000);
        } finally {
            System.setSecurityManager(null);
        }
        File[] crashes = app.getFilesDir().listFiles((dir, name) -> name.matches("crash\\d+\\.txt"));
        assertEquals(1, crashes.length);
        String report = new String(Files.readAllBytes(crashes[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.startsWith(app.getPackageName() + "\n35\n"));
        assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
        String message = mail.get(20, TimeUnit.SECONDS);
        assertTrue(message, message.contains("To: dev@example.org") && message.contains("java.lang.IllegalStateException: boom"));
        await(() -> site.requests().size() == 1);
        assertTrue(site.requests().get(0), site.requests().get(0).startsWith("POST http://training-site.example/learning/setting/crash ")
                && site.requests().get(0).contains("crashInfo.exceptionType=java.lang.IllegalStateException%3A+boom"));
    }

    /** A mail server on 127.0.0.1 that takes one message and gives its DATA. */
    static Future<String> receiveMail(ServerSocket server) {
        return Executors.newSingleThreadExecutor().submit(() -> {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                StringBuilder data = new StringBuilder();
                out.write("220 sink\r\n");
                out.flush();
                for (String line; (line = in.readLine()) != null && !line.equals("QUIT"); out.flush()) {
                    if (line.equals("DATA")) {
                        out.write("354 go\r\n");
                        out.flush();
                        while (!(line = in.readLine()).equals(".")) {
                            data.append(line).append('\n');
                        }
                    }
                    out.write("250 ok\r\n");
                }
                return data.toString();
            }
        });
    }

    static MCAddressModel address(int id, int pid, String name, String subname) {
        MCAddressModel address = new MCAddressModel();
        address.setId(id);
        address.setPid(pid);
        address.setName(name);
        address.setSubname(subname);
        return address;
    }

    @Test
    public void addressesAreKeptByTypeAndParentAndFoundByName() {
        Application app = RuntimeEnvironment.getApplication();
        AddressDBHandle db = new AddressDBHandle(app);
        db.saveProvince(address(11, 1, "北京市", "北京"));
        db.saveMultiCity(Arrays.asList(address(1101, 11, "东城区", "东城"), address(1102, 11, "西城区", "西城")));
        db.saveCity(address(3101, 31, "黄浦区", "黄浦"));

        List<MCAddressModel> cities = db.getAddress("city", 11);
        assertEquals(2, cities.size());
        assertEquals("西城区", cities.get(1).getName());
        assertEquals(11, db.getAddressSubName("province", "北京").getId());
        assertEquals(3101, db.getAddressName("city", "黄浦区").getId());
        assertNull(db.getAddressName("province", "黄浦区"));
        assertEquals(4, db.isAddressData(app).size());
        db.deleteAddress(app);
        assertEquals(0, db.getMsgAddress().size());
    }

    @Test
    public void homeworkSearchFindsCoursesAndOpensTheirHomework() throws Exception {
        answer("homework/my", "{\"errorCode\":1,\"data\":[{\"courseId\":\"c2\",\"courseName\":\"大学英语\",\"count\":2}]}");
        com.zaldevo.imooc.ui.homework.MCMyHomeWorkSearchActivity search =
                Robolectric.buildActivity(com.zaldevo.imooc.ui.homework.MCMyHomeWorkSearchActivity.class).setup().get();
        search.et_search_content.setText("英语");
        search.findViewById(cn.com.zaldevo.mooc.R.id.search_tv).performClick();
        ListView list = list(search);
        await(() -> list.getAdapter().getCount() == 1);
        assertTrue(site.requests().get(0), site.requests().get(0).contains("params.name=%E8%8B%B1%E8%AF%AD"));
        list.measure(0, 0);
        list.layout(0, 0, 320, 400);
        assertEquals("2 个作业", text(list.getChildAt(0), cn.com.zaldevo.mooc.R.id.course_num));
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(MCHomeworkListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c2", next.getStringExtra("courseId"));
    }
}
