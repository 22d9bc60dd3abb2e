package com.dorrobex.engine.util;

import android.content.res.Resources;

import com.dorrobex.engine.ApiCall;

import java.util.HashMap;
import java.util.Map;

/**
 * Page pixels to screen pixels, inline style text to a style, and the app's style store: rules by
 * tag name, ".class" or "#id", each for one scope or (scope null) for all.
 */
public class PxConverter {

    private final Map<String, StyleRule> rules = new HashMap<>();

    public static float toPx(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int toPx(int value) {
        return Math.round(toPx((float) value));
    }

    /** "background-color: red; width: 10px" to {backgroundColor: "red", width: "10px"}. */
    public static ApiCall parseStyle(String cssText) {
        ApiCall style = new ApiCall();
        for (String declaration : cssText.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                String[] words = declaration.substring(0, colon).trim().split("-");
                StringBuilder name = new StringBuilder(words[0]);
                for (int i = 1; i < words.length; i++) {
                    name.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
                }
                style.put(name.toString(), declaration.substring(colon + 1).trim());
            }
        }
        return style;
    }

    public void addRule(String scope, String selector, StyleRule rule) {
        rules.put(scope == null ? selector : scope + " " + selector, rule);
    }

    /** The rule for the scope of the uri (its part before "#"), else the one for all. */
    private StyleRule find(String uri, String selector) {
        String scope = uri == null ? "" : uri.split("#")[0];
        StyleRule rule = rules.get(scope + " " + selector);
        return rule != null ? rule : rules.get(selector);
    }

    public StyleRule findTagRule(String uri, String tagName) {
        return find(uri, tagName);
    }

    public StyleRule findIdRule(String uri, String id) {
        return find(uri, "#" + id);
    }

    /** The rules of the classes in turn, merged: a later class wins. */
    public StyleRule findClassRule(String uri, String[] classNames) {
        ApiCall style = null, childStyle = null;
        ApiCall[] stateStyles = new ApiCall[0];
        for (String className : classNames) {
            StyleRule rule = find(uri, "." + className);
            if (rule == null) {
                continue;
            }
            style = merge(style, rule.getStyle());
            childStyle = merge(childStyle, rule.getChildStyle());
            for (int i = 0; rule.getStateStyle(i) != null || i < stateStyles.length; i++) {
                if (i >= stateStyles.length) {
                    stateStyles = java.util.Arrays.copyOf(stateStyles, i + 1);
                }
                stateStyles[i] = merge(stateStyles[i], rule.getStateStyle(i));
            }
        }
        return style == null && childStyle == null && stateStyles.length == 0 ? null : new StyleRule(style, childStyle, stateStyles);
    }

    private static ApiCall merge(ApiCall into, ApiCall from) {
        if (from == null) {
            return into;
        }
        ApiCall merged = from.createEmpty();
        if (into != null) {
            merged.putAll(into);
        }
        merged.putAll(from);
        return merged;
    }
}
