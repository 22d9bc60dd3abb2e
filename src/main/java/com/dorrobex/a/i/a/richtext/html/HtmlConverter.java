package com.dorrobex.a.i.a.richtext.html;

import android.text.Html;
import android.text.Spanned;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * HTML to styled text as android.text.Html reads it (tags it doesn't know go to the tag
 * handler), with each image's width and height attributes, read with the given XMLReader, passed
 * to the image fetcher in pixels (-1 when not given).
 */
class HtmlConverter {

    private final String html;
    private final RichTextHtml.ImageFetcher imageFetcher;
    private final RichTextHtml.CustomTagHandler tagHandler;
    private final RichTextHtml.SizeProvider sizeProvider;
    private final XMLReader xmlReader;
    private final int flags;

    HtmlConverter(String html, RichTextHtml.ImageFetcher imageFetcher, RichTextHtml.CustomTagHandler tagHandler,
                  RichTextHtml.SizeProvider sizeProvider, XMLReader xmlReader, int flags) {
        this.html = html;
        this.imageFetcher = imageFetcher;
        this.tagHandler = tagHandler;
        this.sizeProvider = sizeProvider;
        this.xmlReader = xmlReader;
        this.flags = flags;
    }

    Spanned convert() {
        final List<String[]> images = readImages();
        return Html.fromHtml(html, flags, source -> {
            for (Iterator<String[]> it = images.iterator(); it.hasNext(); ) {
                String[] image = it.next();
                if (source.equals(image[0])) {
                    it.remove();
                    return imageFetcher.fetch(source, dimension(image[1]), dimension(image[2]));
                }
            }
            return imageFetcher.fetch(source, -1, -1);
        }, tagHandler);
    }

    /** {src, width, height} of each image in turn. */
    private List<String[]> readImages() {
        final List<String[]> images = new ArrayList<>();
        if (xmlReader == null) {
            return images;
        }
        xmlReader.setContentHandler(new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if ("img".equalsIgnoreCase(localName)) {
                    images.add(new String[] {attributes.getValue("src"), attributes.getValue("width"), attributes.getValue("height")});
                }
            }
        });
        try {
            xmlReader.parse(new InputSource(new StringReader(html)));
        } catch (Exception e) {
            // the images read so far keep their sizes
        }
        return images;
    }

    /** Pixels of "12", "12px" or "1.5em" (of the text size); -1 when not given or unreadable. */
    private float dimension(String value) {
        if (value == null) {
            return -1;
        }
        if (value.trim().endsWith("em")) {
            try {
                return Float.parseFloat(value.trim().replace("em", "")) * sizeProvider.getTextSize();
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return RichTextHtml.parseDimension(value);
    }
}
