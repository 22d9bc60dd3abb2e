package com.dorrobex.engine.util.state;

/** The view states that a rule can style, by index: 0 disabled. */
public final class StateIndexes {

    static final int[] FLAGS = {-android.R.attr.state_enabled};

    private StateIndexes() {
    }

    public interface Callback {
        void onIndex(int index);
    }

    public static void forEach(Callback callback) {
        for (int i = 0; i < FLAGS.length; i++) {
            callback.onIndex(i);
        }
    }
}
