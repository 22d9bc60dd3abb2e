package com.jalnorio.webkit.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.i.KeyBackEventHandler;
import com.jalnorio.webkit.baselib.utils.BaseTools;
import com.jalnorio.webkit.baselib.utils.VideoToastUtils;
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
import org.robolectric.shadows.ShadowToast;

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
    public void playerHintShowsAtTheTopAtMostOnceIn3s() {
        // player hint near the top, at most one in 3 s, none while an error is shown
        VideoToastUtils.getInstance().showBottomToast(activity, "网络已切换");
        Toast shown = ShadowToast.getLatestToast();
        assertEquals("网络已切换", ((TextView) shown.getView().findViewById(R.id.tv_ct)).getText().toString());
        assertEquals(Gravity.TOP, shown.getGravity());
        VideoToastUtils.getInstance().showBottomToast(activity, "again");
        assertEquals(1, ShadowToast.shownToastCount());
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
