package com.dorrobex.a.i.a.richtext.html;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import com.dorrobex.engine.util.DimensionParser;
import com.dorrobex.engine.util.DimensionValue;
import com.dorrobex.engine.util.PxConverter;
import com.evdavex.core.util.HtmlSupport;

import org.xml.sax.XMLReader;

public class RichTextHtml {

    /**
     * 解析尺寸字符串并换算为像素，无法解析时返回 -1
     */
    public static float parseDimension(String value) {
        float floatValue = -1;
        try {
            DimensionValue size = DimensionParser.parse(value);
            if (size != null) {
                if ( 1 == size.getUnit()) {
                    return PxConverter.toPx(size.floatValue());
                } else if ( 3 == size.getUnit()) {
                    return size.floatValue();
                }
            }
            Float ret = Float.parseFloat(value.replace("px", ""));
            floatValue = ret >= 0 ? PxConverter.toPx(ret) : floatValue;
        } catch (Exception ignored) {
        }
        return floatValue;
    }

    /**
     * 将 HTML 解析为 Spanned
     *
     * @param flag 解析标志
     */
    public static Spanned toSpanned(String html, int flag, ImageFetcher imageEvent, CustomTagHandler tagHandler, SizeProvider sizeProvider) {

        XMLReader xmlReader = HtmlSupport.createXmlReader();

        HtmlConverter mHtmlParser = new HtmlConverter(html, imageEvent, tagHandler, sizeProvider, xmlReader, flag);

        Spanned spanned = mHtmlParser.convert();

        return spanned;
    }

    public static boolean isSupported() {
        return HtmlSupport.isSupported();
    }

    public interface SizeProvider {
        float getTextSize();
    }

    public interface ImageFetcher extends Html.ImageGetter {
        Drawable fetch(String source, float maxWidth, float percent);
    }

    public interface CustomTagHandler extends Html.TagHandler {
        void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    }

}
