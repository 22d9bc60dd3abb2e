package com.uzmap.pkg.uzcore.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.base.web.ResultCallback;
import com.uzmap.pkg.uzcore.PageWebView;
import com.uzmap.pkg.uzcore.uzmodule.param.FrameGroupParam;
import com.uzmap.pkg.uzcore.uzmodule.param.FrameParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The frame group widget: which pages load when, as the engine's subclass would see it. */
@RunWith(RobolectricTestRunner.class)
public class PageContainerTest {
    private final List<String> log = new ArrayList<>();

    private class Frame extends PageFrame {
        private final PageWebView page;

        Frame(Context context, FrameParam param) {
            super(context);
            page = new PageWebView(context, param.url);
            addView(page);
        }

        @Override
        public void callJs(String url, String data) {
            log.add("load " + url + " " + data);
            setReady(true);
        }

        @Override
        public PageWebView getContentView() {
            return page;
        }

        @Override
        public String getName() {
            return page.getWindowName();
        }

        @Override
        public String getUrl() {
            return page.getWindowName();
        }

        @Override
        public boolean isLoaded() {
            return isReady();
        }

        @Override
        public void setActive(boolean pulling) {
        }

        @Override
        public void loadContent(PageWebView cView, String url) {
        }

        @Override
        public void execScript(String script, ResultCallback callback) {
            log.add("script " + script);
        }

        @Override
        public void showView(View v, boolean front, boolean focus) {
        }

        @Override
        public void reload() {
            log.add("reload " + getName());
        }
    }

    private class Group extends PageContainer {
        Group(Context context) {
            super(context);
        }

        @Override
        public PageFrame createPage(FrameParam item) {
            return new Frame(getContext(), item);
        }

        @Override
        public void scrollToPage(int oldPage, int pageIndex, long timeMills) {
            log.add("scroll " + oldPage + "->" + pageIndex);
        }

        void load(FrameGroupParam param) {
            loadModel(param);
        }
    }

    private Group open(int preload) {
        Activity activity = Robolectric.buildActivity(EntranceActivity.class).setup().get();
        Group group = new Group(activity);
        ((FrameLayout) activity.findViewById(android.R.id.content)).addView(group);
        group.load(new FrameGroupParam(Arrays.asList(new FrameParam("a.html", "1"),
                new FrameParam("b.html", "2"), new FrameParam("c.html", "3")), preload, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return group;
    }

    @Test
    public void withoutPreloadEachPageLoadsWhenFirstShown() {
        Group group = open(0);
        assertEquals(Arrays.asList("load a.html 1", "scroll 0->0"), log);

        log.clear();
        group.selectPage(2, null, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        group.selectPage(0, "a.html", false, true);   // a loaded page with its own name: reloaded
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load c.html 3", "scroll 0->2", "scroll 2->0", "reload a.html"), log);
        assertEquals(Arrays.asList("a.html", "c.html"), group.getLoadedNames());
        assertSame(group.getPage(2), group.findPageByName("c.html"));
    }

    @Test
    public void withPreloadPagesLoadAsTheyAreLaidOut() {
        Group group = open(1);
        assertEquals(Arrays.asList("load a.html 1", "load b.html 2", "scroll 0->0"), log);

        log.clear();
        group.selectPage(1, "go()", false, false);    // another name: run as a script
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("load c.html 3", "scroll 0->1", "script go()"), log);
    }

    @Test
    public void aNewModelTakesThePlaceOfTheOld() {
        Group group = open(0);
        log.clear();
        group.load(new FrameGroupParam(Arrays.asList(new FrameParam("d.html", "4"), new FrameParam("e.html", "5")), 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("load d.html 4", "scroll 0->0"), log);
        assertEquals(Arrays.asList("d.html"), group.getLoadedNames());
    }
}
