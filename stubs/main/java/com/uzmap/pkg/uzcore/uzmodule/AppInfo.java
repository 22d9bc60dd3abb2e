package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the engine's view of the app's configuration: the feature values of the app's own
 * config file, assets/widget/config.xml ({@code <feature name="F"><param name="k" value="v"/>}).
 */
public class AppInfo {
    private final Map<String, String> values = new HashMap<>();

    public AppInfo(Context context) {
        try (InputStream in = context.getAssets().open("widget/config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    feature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature != null) {
                    values.put(feature + "/" + parser.getAttributeValue(null, "name"),
                            parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("widget/config.xml", e);
        }
    }

    /** The value of a feature's parameter, or null when the config has none. */
    public String getFeatureValue(String feature, String param) {
        return values.get(feature + "/" + param);
    }
}
