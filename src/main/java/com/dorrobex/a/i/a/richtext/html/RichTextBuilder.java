package com.dorrobex.a.i.a.richtext.html;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.dorrobex.engine.AppContext;
import com.evdavex.core.util.StringUtils2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RichTextBuilder {

    // Elements which should be self-closed (<img/>):
    private final static String[] VOID_TAGS = {"img", "image", "input"};

    private String html;
    private ImageLoader imageGetter;
    private RichTextListener listener;

    RichTextBuilder(String html) {
        this.html = html;
    }

    private static Spanned parseHtml(String html, RichTextHtml.ImageFetcher imageGetter, RichTextHtml.CustomTagHandler tagHandler, RichTextHtml.SizeProvider sizeProvider) {
        if (!RichTextHtml.isSupported()) {
            html = closeVoidTags(html);
        }
        int flags = 63;
        return RichTextHtml.toSpanned( html, flags, imageGetter, tagHandler, sizeProvider);
    }

    private static String closeVoidTags(String html) {
        if (StringUtils2.isEmpty(html)) {
            return "";
        }
        for (String tag : VOID_TAGS) {
            String expr = "<" + tag + "([\\s\\S]*?).*?>";
            Pattern pattern = Pattern.compile(expr, Pattern.MULTILINE);
            Matcher matcher = pattern.matcher(html);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                String unclosedTag = matcher.group();
                if (!isSelfClosed(tag, unclosedTag)) {
                    String closeTag = unclosedTag.substring(0, unclosedTag.length() - 1) + "/>";
                    matcher.appendReplacement(sb, Matcher.quoteReplacement((closeTag == null) ? "" : closeTag));
                }
            }
            matcher.appendTail(sb);
            html = sb.toString();
        }
        return html;
    }

    private static boolean isSelfClosed(String tag, String unclosedTag) {
        String closeTag = "</" + tag + ">";
        return unclosedTag.endsWith(">") && unclosedTag.endsWith("/>") || unclosedTag.endsWith(closeTag);
    }

    final RichTextBuilder setImageGetter(ImageLoader imageGetter) {
        this.imageGetter = imageGetter;
        return this;
    }

    final RichTextBuilder setListener(RichTextListener listener) {
        this.listener = listener;
        return this;
    }

    public void render(TextView textView, AppContext context) {
        if (TextUtils.isEmpty(html)) {
            textView.setText("");
            return;
        }
        DrawableImageGetter optimizedImageGetter = new DrawableImageGetter(textView);
        optimizedImageGetter.setImageLoader(imageGetter);
        RichTextTagHandler richTagHandler = new RichTextTagHandler(context);
        TextViewSizeProvider sizeProvider = new TextViewSizeProvider(textView);

        Spanned spanned = parseHtml(html, optimizedImageGetter, richTagHandler, sizeProvider);
        Spannable spannable = (spanned instanceof SpannableStringBuilder) ? (SpannableStringBuilder) spanned : new SpannableStringBuilder(spanned);

        textView.setText(spannable);
    }

}
