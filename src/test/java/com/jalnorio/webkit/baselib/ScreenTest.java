package com.jalnorio.webkit.baselib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnorio.webkit.baselib.activity.BaseActivity;
import com.jalnorio.webkit.baselib.constant.BaseConstants;
import com.jalnorio.webkit.baselib.fragment.BackBaseFragment;
import com.jalnorio.webkit.baselib.fragment.BaseFragment;
import com.jalnorio.webkit.baselib.fragment.SwipeBackFragment;
import com.jalnorio.webkit.baselib.manager.ScreenManager;
import com.jalnorio.webkit.baselib.widget.SwipeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Screens: an Activity from its layout, and ScreenManager pushing and pulling BaseFragment screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    /** The host's window: the two containers ScreenManager adds screens to. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            FrameLayout main = new FrameLayout(this);
            main.setId(R.id.viewContainer);
            FrameLayout live = new FrameLayout(this);
            live.setId(R.id.live_viewContainer);
            root.addView(main, new LinearLayout.LayoutParams(-1, -1, 1));
            root.addView(live, new LinearLayout.LayoutParams(-1, -1, 1));
            setContentView(root);
        }
    }

    public static class ToastScreen extends BaseFragment {
        @Override
        public int getContentLayout() {
            return R.layout.custom_toast;
        }
    }

    public static class SwipeScreen extends SwipeBackFragment {
        @Override
        public int getContentLayout() {
            return R.layout.mo_wtybaselibkit_dialog_app;
        }
    }

    public static class KeyScreen extends BackBaseFragment {
        int keyDowns;

        @Override
        public int getContentLayout() {
            return R.layout.custom_toast;
        }

        @Override
        public void fragmentOnKeyDown() {
            keyDowns++;
        }
    }

    public static class ToastActivity extends BaseActivity {
        TextView found;

        @Override
        public void onCreate() {
            found = (TextView) findViewById(R.id.tv_ct);
        }

        @Override
        public int setRootLayoutId() {
            return R.layout.custom_toast;
        }
    }

    private HostActivity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BaseConstants.fragmentManager = host.getFragmentManager();
        BaseConstants.mainActivity = host;
    }

    @After
    public void tearDown() {
        BaseConstants.fragmentManager = null;
        BaseConstants.mainActivity = null;
        BaseConstants.currentScreen = null;
        BaseConstants.isPause = false;
        BaseConstants.audioFragmentIsHidden = true;
    }

    private void idle() {
        host.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void baseActivityStartsWithItsLayout() {
        ToastActivity a = Robolectric.buildActivity(ToastActivity.class).setup().get();
        assertNotNull(a.found);
        assertSame(a.found, a.findViewById(R.id.tv_ct));
    }

    @Test
    public void pushedScreensShowTheirLayoutAndSwipeBackPullsTheTopOne() {
        Bundle args = new Bundle();
        args.putString("k", "v");
        ScreenManager.pushScreen(ToastScreen.class, args);
        idle();
        ToastScreen first = (ToastScreen) host.getFragmentManager().findFragmentByTag(ToastScreen.class.getName());
        assertEquals("v", first.getArguments().getString("k"));
        FrameLayout container = (FrameLayout) host.findViewById(R.id.viewContainer);
        assertSame(first.getView(), container.getChildAt(0));
        assertNotNull(first.getView().findViewById(R.id.tv_ct));

        ScreenManager.pushScreen(SwipeScreen.class, null);
        idle();
        SwipeScreen second = (SwipeScreen) BaseConstants.currentScreen;
        assertEquals(2, host.getFragmentManager().getBackStackEntryCount());
        // the screen's view is the swipe layout around its own layout
        assertTrue(second.getView() instanceof SwipeLayout);
        View content = ((SwipeLayout) second.getView()).getChildAt(0);
        assertNotNull(content.findViewById(R.id.dialog_ll_center_view));

        // drag from the left edge two thirds across and let go: the screen slides out and is pulled
        SwipeLayout swipe = (SwipeLayout) second.getView();
        int width = swipe.getWidth();
        assertTrue(width > 0);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 100, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 5 + i * width * 2 / 30f, 100, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 5 + width * 2 / 3f, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        idle();
        assertEquals(1, host.getFragmentManager().getBackStackEntryCount());
        assertSame(first, BaseConstants.currentScreen);
        assertEquals(null, host.getFragmentManager().findFragmentByTag(SwipeScreen.class.getName()));
    }

    @Test
    public void pullScreenRules() {
        ScreenManager.pushScreen(ToastScreen.class, null);
        ScreenManager.pushScreen(KeyScreen.class, null);
        idle();
        KeyScreen keys = (KeyScreen) BaseConstants.currentScreen;

        // any key but volume reaches the screen once per press (on key-down only)
        View root = keys.getView();
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(1, keys.keyDowns);

        // while paused, back leaves the stack as it is
        BaseConstants.isPause = true;
        ScreenManager.pullScreen();
        idle();
        assertEquals(2, host.getFragmentManager().getBackStackEntryCount());
        BaseConstants.isPause = false;

        // a shown audio player on top is detached, its entry stays
        host.getFragmentManager().beginTransaction()
                .add(R.id.viewContainer, new ToastScreen(), "com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment")
                .addToBackStack("com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment").commit();
        idle();
        BaseConstants.audioFragmentIsHidden = false;
        ScreenManager.pullScreen();
        idle();
        assertEquals(3, host.getFragmentManager().getBackStackEntryCount());
        assertTrue(host.getFragmentManager().findFragmentByTag("com.jalnorio.wtyvideoplayerkit.fragment.AudioPlayerFragment").isDetached());
    }
}
