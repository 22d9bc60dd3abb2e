package com.jalnorio.webkit.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.KeyBackEventHandler;
import com.jalnorio.webkit.baselib.manager.statusbar.StatusBarFontHelper;
import com.jalnorio.webkit.baselib.utils.BarUtils;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.CustomToast;
import com.jalnorio.webkit.baselib.utils.DataFactory;
import com.jalnorio.webkit.baselib.utils.HiddenAnimUtils;
import com.jalnorio.webkit.baselib.utils.ToastUtils;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
import com.jalnorio.webkit.baselib.utils.WaitingDialogUtils;
import com.jalnorio.webkit.baselib.widget.CheckTextView;
import com.jalnorio.webkit.baselib.widget.CheckTextViewGroup;
import com.jalnorio.webkit.baselib.widget.SwipeWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Rules of the baselib helpers the screens and players rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaselibRulesTest {
    private Activity activity;

    static class Section {
        String sectionId;
        int seq;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseConstants.mContext = activity;
        BaseConstants.mainActivity = activity;
    }

    @After
    public void tearDown() {
        BaseConstants.mContext = null;
        BaseConstants.mainActivity = null;
        BaseConstants.errorInfo = "";
        BaseTools.getInstance().keyBackEventHandler = null;
    }

    @Test
    public void jsonAndUrlDecoding() {
        Section s = DataFactory.getInstanceByJson(Section.class, "{\"sectionId\":\"s9\",\"seq\":3}");
        assertEquals("s9", s.sectionId);
        assertEquals(3, s.seq);
        assertNull(DataFactory.getInstanceByJson(Section.class, "{\"sectionId\":"));
        assertNull(DataFactory.getInstanceByJson(Section.class, null));

        List<Section> list = DataFactory.jsonToArrayList("[{\"seq\":1},{\"seq\":2}]", Section.class);
        assertEquals(2, list.size());
        assertEquals(2, list.get(1).seq);
        assertNull(DataFactory.jsonToArrayList(null, Section.class));
        assertNull(DataFactory.jsonToArrayList("{\"seq\":1}", Section.class));

        s.sectionId = "a\"b";
        assertEquals("a\"b", DataFactory.getInstanceByJson(Section.class, DataFactory.objToJson(s)).sectionId);

        assertEquals("http://m.example/a b/课.mp4", DataFactory.toURLDecoded("http%3A%2F%2Fm.example%2Fa%20b%2F%E8%AF%BE.mp4"));
        assertEquals("100%", DataFactory.toURLDecoded("100%"));
    }

    @Test
    public void toasts() {
        // player hint near the top, at most one in 3 s, none while an error is shown
        VideoToastUtils.getInstance().showBottomToast(activity, "网络已切换");
        Toast shown = ShadowToast.getLatestToast();
        assertEquals("网络已切换", ((TextView) shown.getView().findViewById(R.id.tv_ct)).getText().toString());
        assertEquals(Gravity.TOP, shown.getGravity());
        VideoToastUtils.getInstance().showBottomToast(activity, "again");
        assertEquals(1, ShadowToast.shownToastCount());

        // ToastUtils: posted to the main thread, with the gravity and colours set before
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.setMsgColor(Color.YELLOW);
        ToastUtils.showShort("获取视频信息失败");
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_ct);
        assertEquals("获取视频信息失败", message.getText().toString());
        assertEquals(Color.YELLOW, message.getCurrentTextColor());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());

        // CustomToast: centred only in full screen
        CustomToast.INSTANCE.showToast(activity, "当前视频不允许拖动哦~", true);
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
        CustomToast.INSTANCE.showToast(activity, "当前视频不允许拖动哦~", false);
        assertTrue(ShadowToast.getLatestToast().getGravity() != Gravity.CENTER);
    }

    @Test
    public void hiddenAnimOpensToTheGivenDpAndClosesToGone() {
        View panel = new View(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        activity.setContentView(root);
        panel.setVisibility(View.GONE);

        HiddenAnimUtils.newInstance(activity, panel, 70).openAnim(panel);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals((int) (70 * density + 0.5f), panel.getLayoutParams().height);

        HiddenAnimUtils.newInstance(activity, panel, 70).closeAnimate(panel, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, panel.getLayoutParams().height);
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void answerChoicesSingleAndMultiple() {
        final List<String> commits = new ArrayList<>();
        CheckTextViewGroup group = new CheckTextViewGroup(activity);
        group.setCheckedListener(new CheckTextViewGroup.CheckedListener() {
            @Override
            public void commitResult(boolean noEmpty, String resultStr) {
                commits.add(noEmpty + ":" + resultStr);
            }
        });
        group.setChooseModelAndContent(true, new String[]{"A", "B", "C"});
        List<CheckTextView> boxes = new ArrayList<>();
        collect(group, boxes);
        assertEquals(3, boxes.size());
        boxes.get(1).performClick();
        boxes.get(2).performClick();
        assertEquals("C", group.getCheckResult());
        assertEquals(Color.WHITE, boxes.get(2).getCurrentTextColor());
        assertEquals(0xFF444444, boxes.get(1).getCurrentTextColor());

        group.setChooseModelAndContent(false, new String[]{"A", "B", "C"});
        boxes.clear();
        collect(group, boxes);
        boxes.get(0).performClick();
        boxes.get(2).performClick();
        assertEquals("A|C", group.getCheckResult());
        boxes.get(0).performClick();
        boxes.get(2).performClick();
        assertEquals("", group.getCheckResult());
        assertEquals("[true:B, true:C, true:A, true:A|C, true:C, false:]", commits.toString());
    }

    private static void collect(View v, List<CheckTextView> out) {
        if (v instanceof CheckTextView) {
            out.add((CheckTextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void statusBarTextDarkOrLight() {
        View decor = activity.getWindow().getDecorView();
        BarUtils.setStatusBarLightMode(activity, true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        BarUtils.setStatusBarLightMode(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // neither MIUI nor Flyme here: the system flag does it
        StatusBarFontHelper.setStatusBarMode(activity, true);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        StatusBarFontHelper.setStatusBarMode(activity, false);
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void loadingDialogShowsItsMessageUntilClosed() {
        Dialog dialog = WaitingDialogUtils.createLoadingDialog(activity, "请稍候...");
        assertTrue(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("请稍候...", ((TextView) dialog.findViewById(R.id.tv_loading_msg)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        WaitingDialogUtils.closeDialog(dialog);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webPageBackKey() {
        final List<Integer> handled = new ArrayList<>();
        BaseTools.getInstance().setKeyBackEventHandler(new KeyBackEventHandler() {
            @Override
            public void setOnKeyDown() {
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                handled.add(keyCode);
                return true;
            }
        });
        SwipeWebView web = new SwipeWebView(activity, null);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // portrait: the main frame's handler gets the back key
        assertFalse(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, handled.size());

        // landscape phone: back only turns the screen to portrait
        RuntimeEnvironment.setQualifiers("+land");
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, handled.size());
    }
}
