package com.dorrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.dorrobex.a.i.a.richtext.RichTextAttrHandler;
import com.dorrobex.a.i.a.richtext.RichTextComponent;
import com.dorrobex.a.i.a.richtext.RichTextView;
import com.dorrobex.bridge.base.AbstractBridge;
import com.dorrobex.bridge.base.ApiRequest;
import com.dorrobex.bridge.base.ApiResult;
import com.dorrobex.bridge.base.ApiValue;
import com.dorrobex.core.script.binding.Bridge;
import com.dorrobex.corner.drawable.CornerDrawable;
import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.engine.util.PxConverter;
import com.dorrobex.engine.util.StyleRule;
import com.dorrobex.engine.view.widget.text.TextLabel;
import com.dorrobex.layout.FlexLayout;
import com.dorrobex.style.StyleDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The UI library's jobs as the README's example runs them: rich text, flex layout, styles, corners, bridge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiLibraryTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AppContext app = new AppContext(activity);
    private final FlexLayout page = new FlexLayout(activity);

    {
        activity.setContentView(page);
    }

    private static ApiCall call(String key, Object value) {
        ApiCall call = new ApiCall();
        call.put(key, value);
        return call;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private RichTextView richText(String html) {
        RichTextComponent component = new RichTextComponent(app);
        RichTextView view = (RichTextView) component.onCreateView(new ApiCall());
        ((RichTextAttrHandler) component.getComponentState(view)).applyAttributes(view, call("nodes", html));
        page.addView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void richTextBecomesSpansWithItsImagesLoaded() throws Exception {
        File png = File.createTempFile("image", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RichTextView view = richText("<p>Hello <b>world</b> <a href=\"https://example.org/\">more</a>"
                + "<img src=\"" + png + "\" width=\"40\" height=\"20\"></p>");
        Spanned text = (Spanned) view.getText();
        assertTrue(text.toString().startsWith("Hello world more"));
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("world", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        assertEquals("https://example.org/", text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
        Drawable image = text.getSpans(0, text.length(), ImageSpan.class)[0].getDrawable();
        await(() -> image.getLevel() == 1);
        assertEquals(PxConverter.toPx(40f), image.getBounds().width(), 0.5f);
        assertEquals(PxConverter.toPx(20f), image.getBounds().height(), 0.5f);
    }

    @Test
    public void richTextReportsUnknownTagsAndShowsAPlaceholderForAMissingImage() throws Exception {
        RichTextView view = richText("<marquee>moving</marquee><img src=\"/no/such.png\"><img src=\"ftp://host/a.png\">");
        assertTrue(ShadowLog.getLogsForTag("dorrobex").stream()
                .anyMatch(log -> log.msg.equals("Unsupported tag with rich-text: marquee")));
        Spanned text = (Spanned) view.getText();
        ImageSpan[] images = text.getSpans(0, text.length(), ImageSpan.class);
        await(() -> images[0].getDrawable().getLevel() == 1);
        assertEquals(Math.round(48 * activity.getResources().getDisplayMetrics().density), images[0].getDrawable().getBounds().width());
        // a source it can't load is not asked for
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, images[1].getDrawable().getLevel());
    }

    @Test
    public void flexContainerLaysItsChildrenOut() {
        FlexLayout row = new FlexLayout(activity);
        row.setFlexDirection(2);
        row.setAlignItems(2);
        row.setPaddingLeft(10f);
        row.setPaddingTop(10f);
        View[] views = new View[4];
        FlexLayout.FlexLayoutParams[] params = {new FlexLayout.FlexLayoutParams(50, 20),
                new FlexLayout.FlexLayoutParams(0, 30), new FlexLayout.FlexLayoutParams(30, 40), new FlexLayout.FlexLayoutParams(20, 20)};
        params[1].setFlexGrow(1);
        params[2].setMarginLeft(5f);
        params[3].setPositionType(2);
        params[3].setPositionRight(0f);
        params[3].setPositionBottom("10%");
        for (int i = 0; i < views.length; i++) {
            views[i] = new View(activity);
            row.addView(views[i], params[i]);
        }
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        row.layout(0, 0, 300, 100);
        assertEquals(50, row.getMeasuredHeight());
        assertEquals(10, views[0].getLeft());
        assertEquals(20, views[0].getTop());
        assertEquals(60, views[1].getLeft());
        assertEquals(205, views[1].getWidth());
        assertEquals(270, views[2].getLeft());
        assertEquals(10, views[2].getTop());
        assertEquals(280, views[3].getLeft());
        assertEquals(25, views[3].getTop());
        // display none: the others take its room
        params[0].setDisplay(1);
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 300, 100);
        assertEquals(10, views[1].getLeft());
        assertEquals(255, views[1].getWidth());
    }

    @Test
    public void flexContainerWrapsAndNests() {
        FlexLayout wrap = new FlexLayout(activity);
        wrap.setFlexDirection(2);
        wrap.setFlexWrap(1);
        wrap.setJustifyContent(1);
        FlexLayout inner = new FlexLayout(activity);
        inner.setPaddingLeft(5f);
        View[] views = {new View(activity), new View(activity), new View(activity)};
        wrap.addView(views[0], new FlexLayout.FlexLayoutParams(65, 10));
        wrap.addView(inner, new FlexLayout.FlexLayoutParams(-2, -2));
        inner.addView(views[1], new FlexLayout.FlexLayoutParams(30, 15));
        wrap.addView(views[2], new FlexLayout.FlexLayoutParams(80, 10));
        wrap.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wrap.layout(0, 0, 100, wrap.getMeasuredHeight());
        assertEquals(25, wrap.getMeasuredHeight());
        assertEquals(0, views[0].getLeft());
        assertEquals(65, inner.getLeft());
        assertEquals(35, inner.getWidth());
        assertEquals(5, views[1].getLeft());
        assertEquals(10, views[2].getLeft());
        assertEquals(15, views[2].getTop());
    }

    @Test
    public void styleAppliesToAView() {
        TextLabel label = new TextLabel(activity);
        page.addView(label);
        ApiCall unused = new StyleDispatcher(app).apply(label, call("style",
                "width: 100px; margin-left: 10px; color: #ff0000; background-color: #00ff00; border-width: 2px; opacity: 0.5; line-height: 3; "
                        + "transition: opacity 200ms linear"));
        // the opacity is animated, not set at once
        assertEquals(1f, label.getAlpha(), 0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(Math.round(PxConverter.toPx(10f)), label.getLeft());
        assertEquals(Math.round(PxConverter.toPx(100f)), label.getWidth());
        assertEquals(Color.RED, label.getCurrentTextColor());
        assertEquals(0.5f, label.getAlpha(), 0f);
        CornerDrawable background = (CornerDrawable) label.getBackground();
        assertEquals(Color.GREEN, background.getBackgroundColor());
        assertEquals(Math.round(PxConverter.toPx(2f)), background.getBorderWidths()[0]);
        assertEquals("3", unused.getString("lineHeight"));
        assertEquals(1, unused.keySet().size());
    }

    @Test
    public void classRulesStatesAndParents() {
        TextLabel label = new TextLabel(activity);
        FlexLayout box = new FlexLayout(activity);
        page.addView(label);
        page.addView(box);
        StyleDispatcher styles = new StyleDispatcher(app);
        app.getStyleStore().addRule(null, ".button", new StyleRule(PxConverter.parseStyle("height: 40px"), null,
                PxConverter.parseStyle("opacity: 0.3")));
        ApiCall attributes = call("class", "button");
        attributes.put("disabled", true);
        styles.apply(label, attributes);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Math.round(PxConverter.toPx(40f)), label.getHeight());
        assertFalse(label.isEnabled());
        assertEquals(0.3f, label.getAlpha(), 0f);
        // display none by a class, then moved into a parent found by its id
        app.getStyleStore().addRule(null, ".gone", new StyleRule(PxConverter.parseStyle("display: none"), null));
        styles.apply(label, call("class", "gone"));
        assertEquals(View.GONE, label.getVisibility());
        styles.apply(box, call("id", "box"));
        ApiCall move = call("parent", "box");
        move.put("index", 0);
        styles.apply(label, move);
        assertSame(box, label.getParent());
        try {
            styles.apply(label, call("parent", "nowhere"));
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Can not find view parent with id nowhere"));
        }
    }

    private static Bitmap draw(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 100, 60);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void cornerDrawableDrawsFillCornersAndBorders() {
        CornerDrawable rounded = new CornerDrawable(Color.BLUE);
        rounded.setUniformRadii(20);
        Bitmap bitmap = draw(rounded);
        assertEquals(Color.BLUE, bitmap.getPixel(50, 30));
        assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
        // borders of different widths: drawn as a nine-patch
        CornerDrawable bordered = new CornerDrawable(Color.WHITE);
        bordered.setBorderColor(Color.RED);
        bordered.setBorderWidthValue(0, 10);
        bordered.setBorderWidthValue(1, 2);
        bordered.setBorderWidthValue(2, 2);
        bordered.setBorderWidthValue(3, 2);
        bitmap = draw(bordered);
        assertEquals(Color.RED, bitmap.getPixel(5, 30));
        assertEquals(Color.RED, bitmap.getPixel(50, 1));
        assertEquals(Color.WHITE, bitmap.getPixel(50, 30));
        assertEquals(Color.RED, bitmap.getPixel(99, 30));
    }

    @Test
    public void bridgeDispatchesByIdAndName() {
        List<String> calls = new ArrayList<>();
        ApiResult result = new ApiResult() { };
        ApiValue value = new ApiValue() { };
        ApiRequest request = new ApiRequest() { };
        Bridge bridge = new AbstractBridge() {
            public Object getById(int targetId) { return "object " + targetId; }
            public Object getByName(String targetName) { return "object " + targetName; }
            public Object lookup(String tagId, String targetId) { return tagId + "/" + targetId; }
            public void assign(String tagId, String targetId) { calls.add("assign " + tagId + "=" + targetId); }
            public ApiResult dispatch(ApiRequest r) { return r == request ? result : null; }
            public Object dispatchById(int targetId, ApiRequest r) { return r == request ? "call " + targetId : null; }
            public Object dispatchNamed(String tagId, String targetId, ApiRequest r) { return r == request ? tagId + "." + targetId : null; }
            public void storeValue(String name, Object v, boolean global) { calls.add(name + "=" + v + (global ? " global" : "")); }
            public ApiValue buildValue(ApiRequest r) { return r == request ? value : null; }
        };
        assertSame(result, bridge.dispatch(request));
        assertEquals("call 7", bridge.dispatchById(7, request));
        assertEquals("page.button", bridge.dispatchNamed("page", "button", request));
        assertSame(value, bridge.buildValue(request));
        assertEquals("object 3", bridge.fetchById(3));
        assertEquals("object title", bridge.fetchByName("title"));
        assertEquals("page/title", bridge.fetchLookup("page", "title"));
        bridge.assignValue("page", "title");
        bridge.putValue("count", 2, true);
        assertEquals(List.of("assign page=title", "count=2 global"), calls);
    }
}
