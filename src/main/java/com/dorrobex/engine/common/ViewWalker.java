package com.dorrobex.engine.common;

import android.view.View;
import android.view.ViewGroup;

/** Visits a view and all views under it of one type. */
public final class ViewWalker {

    private ViewWalker() {
    }

    public abstract static class Visitor<T> {
        private final Class<T> type;

        public Visitor(Class<T> type) {
            this.type = type;
        }

        public abstract void visit(T view);
    }

    public static <T> void walk(View view, Visitor<T> visitor) {
        if (visitor.type.isInstance(view)) {
            visitor.visit(visitor.type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                walk(((ViewGroup) view).getChildAt(i), visitor);
            }
        }
    }
}
