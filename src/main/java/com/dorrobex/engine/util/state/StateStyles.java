package com.dorrobex.engine.util.state;

import android.view.View;

import com.dorrobex.engine.ApiCall;
import com.dorrobex.engine.AppContext;
import com.dorrobex.style.StyleDispatcher;

import java.util.Map;
import java.util.WeakHashMap;

/** The styles a view takes in a state: applied when the state's flag is set on it. */
public final class StateStyles {

    private static final Map<View, ApiCall[]> STYLES = new WeakHashMap<>();

    private StateStyles() {
    }

    public static void applyStateStyle(View view, int index, ApiCall style) {
        ApiCall[] styles = STYLES.get(view);
        if (styles == null) {
            styles = new ApiCall[StateIndexes.FLAGS.length];
            STYLES.put(view, styles);
        }
        styles[index] = style;
    }

    public static void setStateFlag(AppContext appContext, View view, boolean add, int stateFlag) {
        ApiCall[] styles = STYLES.get(view);
        for (int i = 0; add && styles != null && i < styles.length; i++) {
            if (StateIndexes.FLAGS[i] == stateFlag && styles[i] != null) {
                new StyleDispatcher(appContext).apply(view, styles[i]);
            }
        }
    }
}
